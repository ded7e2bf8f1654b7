/*
 * Runs APIRequest work on a shared cached thread pool in three steps. createTask wraps a request
 * as the current task, addTask builds the pool, queue and future map on demand and queues that
 * task, and startTask dispatches one queued task. Futures of dispatched tasks are kept so stopTask
 * and releaseTask can cancel them. releaseTask drops the pool and collections, so the next addTask
 * starts fresh.
 */
package com.brivezo.net.bak;

import com.brivezo.net.request.APIRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 线程池创建类
 */
class ThreadPoolTask {

    private static volatile ThreadPoolTask instance = null;
    /**
     * 任务队列
     */
    private ConcurrentLinkedQueue<TaskRunnable> taskQueue = null;
    /**
     * TaskUnit执行列表
     */
    private ConcurrentMap<Future, TaskRunnable> runningTasks = null;
    /**
     * 请求任务
     */
    private TaskRunnable task;

    private ExecutorService executor = null;

    private Object lock = new Object();

    private boolean waiting = true;

    private boolean running = true;

    public static ThreadPoolTask getInstance(){
        if (instance == null){
            synchronized (ThreadPoolTask.class) {
                if (instance == null) {
                    instance = new ThreadPoolTask();
                }
            }
        }
        return instance;
    }

    public void createTask(APIRequest request){
        task = new TaskRunnable(request);
    }

    /**
     * 执行请求
     */
    public void addTask(){
        if (executor == null){
            executor = Executors.newCachedThreadPool();
            wakeWaiters();
        }
        //如果队列和task没有初始化
        if (taskQueue == null){
            taskQueue = new ConcurrentLinkedQueue<>();
        }
        if (runningTasks == null){
            runningTasks = new ConcurrentHashMap<>();
        }
        taskQueue.offer(task);
        wakeWaiters();
        running = true;
    }

    public void startTask(){
        // Does nothing until addTask has run since creation or since the last releaseTask.
        if (executor != null && taskQueue != null && runningTasks != null){
            // Each call dispatches at most one queued task: a pool thread polls the queue and
            // submits what it takes as a second task on the same pool.
            executor.execute(new Runnable() {
                @Override
                public void run(){
                    //如果没有中断
                    if (running){
                        TaskRunnable take = null;
                        synchronized (lock){
                            take = taskQueue.poll();
                            if (take == null){
                                // An empty queue sets waiting, so the next wakeWaiters call will
                                // notify.
                                waiting = true;
                            }
                        }
                        if (take != null){
                                /*runningTasks用于记录Executor中所有未执行完毕的任务，以便统一取消*/
                            runningTasks.put(executor.submit(take), take);
                        }
                    }
                }
            });
        }
    }

    public void stopTask(){
        if (runningTasks != null){
            // Only sets cancel flags, which a TaskRunnable checks when it starts, so requests
            // already running go on.
            for (TaskRunnable TaskUnit : runningTasks.values()){
                TaskUnit.setCancleTaskUnit(true);
            }
        }
    }

    public void releaseTask(){
        running = false;
        if (runningTasks != null){
            for (TaskRunnable TaskUnit : runningTasks.values()){
                TaskUnit.setCancleTaskUnit(true);
            }
        }
        ConcurrentMap<Future, TaskRunnable> list = runningTasks;
        if (list != null){
            for (Map.Entry<Future, TaskRunnable> entry : list.entrySet()){
                Future item = entry.getKey();
                if (item != null){
                    // Interrupts running tasks and removes each entry. The pool is then shut down
                    // and every field cleared, so addTask must run again before startTask does
                    // anything.
                    item.cancel(true);
                    runningTasks.remove(item);
                }
            }
        }
        if (executor != null){
            executor.shutdown();
        }
        executor = null;
        runningTasks = null;
        taskQueue = null;
    }

    public void reloadTask(){
        if (this.executor == null){
            executor = java.util.concurrent.Executors.newCachedThreadPool();
        }
        // Submits the current task straight to the pool, bypassing the queue and the future map,
        // so stopTask and releaseTask cannot cancel it.
        executor.submit(task);
    }


    private void wakeWaiters(){
        synchronized (lock){
            if (waiting){
                lock.notifyAll();
                waiting = !waiting;
            }
        }
    }
}
