package com.brivezo.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivezo.net.result.HttpResult;

/**
 * This class is the base classes for all other response handlers
 *  it will be available to a asynchronous request class to send(success or error) result
 */
public abstract class AsyncHttpResponseHandler {

    /**
     * what codes that handleMessage uses to pick a callback. They must stay distinct.
     */
    protected static final int MSG_START = 1000;
    protected static final int MSG_CACHE_DATA = 1001;
    protected static final int MSG_FINISH = 1002;
    protected static final int MSG_CANCEL = 1003;

    /**
     * This is null when the constructing thread has no Looper. Every message is then handled at
     * once on the sending thread.
     */
    private Handler handler;

    /**
     * Create a new AsyncHttpResponseHandler
     */
    public AsyncHttpResponseHandler() {
        // In case there is no looper associated with this thread, we will not be able to use the
        // internal handler, messages are handled directly in the calling thread instead.
        if (Looper.myLooper() != null)
            handler = new InternalHandler(this);
    }

    /**
     * This abstract interface is called if request success to do something in immediately
     * you can use it as a cache
     * @param result the HttpResult which load from local cache
     */
    public abstract void onFetchCache(HttpResult result);

    /**
     * This abstract interface is called if request failure or success to do some final thing
     *
     * @param result result, object got from downloading http,
     */
    public abstract void onFinish(HttpResult result);

    /**
     * This method will be called before HttpRequest execute. <br>
     * You can do same thing before http download, for example you can show a ProgressDialog
     */
    public abstract void onStart();

    /**
     * This method is called when the request has been cancelled
     */
    public abstract void onCancel(int currentStatus);

    /**
     * Send a cancel message. The message will be send when the request get cancelled
     */
    public void sendCancelMessage(int currentStatus) {
        // The status travels boxed in obj and is unboxed as an Integer in handleMessage.
        sendMessage(obtainMessage(MSG_CANCEL, currentStatus));
    }

    /**
     * Send a cache message. The message will be send when the request
     * successful to get a HttpResult from local cache.
     *
     * @param result this result is from local cache
     */
    public void sendCacheMessage(HttpResult result) {
        sendMessage(obtainMessage(MSG_CACHE_DATA, result));
    }

    /**
     * Send a finish message. The message will be send when the request has finished.
     *
     * @param result Result object (typically HttpResult )
     */
    public void sendFinishMessage(HttpResult result) {
        sendMessage(obtainMessage(MSG_FINISH, result));
    }

    /**
     * Send a start message. The message will be send when the request get started.
     */
    public void sendStartMessage() {
        // A start message carries no payload, so obj is null.
        sendMessage(obtainMessage(MSG_START, null));
    }

    /**
     * Dispatch a received message to the matching callback
     *
     * @param msg message
     */
    protected void handleMessage(Message msg) {
        // Any what code other than the four constants is ignored.
        if (msg.what == MSG_START) {
            // start message
            onStart();
        } else if (msg.what == MSG_CACHE_DATA) {
            // cache message
            Object response = msg.obj;
            // obj must be an HttpResult or null, or this cast throws ClassCastException.
            HttpResult result = (HttpResult) response;
            onFetchCache(result);
        } else if (msg.what == MSG_FINISH) {
            // finish message
            Object response = msg.obj;
            HttpResult result = (HttpResult) response;
            onFinish(result);
        } else if (msg.what == MSG_CANCEL) {
            // we receive cancel status code
            Object response = msg.obj;
            // obj must be a non-null Integer, since unboxing null throws NullPointerException.
            int status = (Integer) response;
            onCancel(status);
        }
    }

    /**
     * Use Handler to send a message
     *
     * @param msg msg to be send
     */
    protected void sendMessage(Message msg) {
        // With a handler, the callback runs later on the constructor's Looper thread. Without one,
        // it runs before this method returns.
        if (handler != null) {
            handler.sendMessage(msg);
        } else {
            handleMessage(msg);
        }
    }

    /**
     * Returns a Message object to be used in sendMessage This is used when use
     * a Handler to send a message
     *
     * @return new Message
     */
    protected Message obtainMessage(int responseMessage, Object response) {
        Message message;
        // A handler-obtained message targets that handler. The fallback takes a pooled Message and
        // fills in what and obj itself.
        if (handler != null) {
            message = handler.obtainMessage(responseMessage, response);
        } else {
            message = Message.obtain();
            message.what = responseMessage;
            message.obj = response;
        }
        return message;
    }

    /**
     * This class is a super simple handler for callback
     * this handler will do nothing
     * Use this handler is fast establishment
     */
    public static class SimpleHttpResponseHandler extends AsyncHttpResponseHandler {

        /**
         * All four callbacks do nothing. Subclasses override only the ones they need.
         */
        @Override
        public void onFetchCache(HttpResult result) {
        }

        @Override
        public void onFinish(HttpResult result) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onCancel(int currentStatus) {
        }

    }

    /**
     * Customs Handler, forwarding messages to the AsyncHttpResponseHandler
     */
    static class InternalHandler extends Handler {
        private AsyncHttpResponseHandler responseHandler;

        public InternalHandler(AsyncHttpResponseHandler responseHandler) {
            this.responseHandler = responseHandler;
        }

        @Override
        public void handleMessage(Message msg) {
            // The constructor does not check for null, so the owner is checked here before
            // forwarding.
            if (responseHandler != null) {
                responseHandler.handleMessage(msg);
            }
        }
    }
}
