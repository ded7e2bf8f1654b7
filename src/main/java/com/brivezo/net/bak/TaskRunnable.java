/*
 * Wraps an APIRequest as a Runnable for the thread pool; run executes the request unless the
 * cancel flag was already set.
 */
package com.brivezo.net.bak;

import com.brivezo.net.request.APIRequest;

/**
 * 任务执行单元
 */
class TaskRunnable implements Runnable {

    private APIRequest request;
    private boolean cancled = false;
    private boolean finished = false;

    public TaskRunnable(APIRequest request){
        this.request = request;
    }

    @Override
    public void run(){
        // The flag is read once here, so cancelling later does not stop a request already running.
        if (!cancled){
            execute();
        }
    }

    //执行前预处理
    private void prepare(){

    }
    //执行
    private void execute(){
        request.run();
    }
    //执行结束
    private void finish(){

    }

    public void setCancleTaskUnit(boolean cancle){
        this.cancled = cancle;
    }
}
