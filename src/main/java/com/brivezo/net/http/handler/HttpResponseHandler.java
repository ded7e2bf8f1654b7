/*
 * Turns a finished HttpResponse into a success or failure callback. The callback runs on the
 * Looper of the thread that built the handler, or runs at once on the calling thread when that
 * thread had no Looper. sendFinishMessage treats status 0 as success and asks the subclass's
 * performSuccessResult to parse it; a parse exception or a nonzero status becomes a failure
 * message. dispatchMessage passes each outcome through the registered interceptors in the order
 * they were added, and the first one that returns true stops the callback. A null parsed result is
 * a success only when the callback's type argument is Void; otherwise it is reported as failure
 * code -200.
 */
package com.brivezo.net.http.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.brivezo.core.R;
import com.brivezo.net.Callback;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.net.response.IResponseInterceptor;
import com.brivezo.util.TextUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 基本的HTTP响应处理类，在创建时所在线程的Looper上回调处理结果。
 * @param <T> 解析返回的数据类型。
 */
public abstract class HttpResponseHandler<T> {

    /**
     * Values for Message.what; dispatchMessage ignores any other value.
     */
    protected static final int MSG_SUCCEED = 1;
    protected static final int MSG_FAILED  = 2;

	protected Context mContext;
	protected Callback<T> mCallback;
	
	/**
	 * Stays null when the constructing thread had no Looper, and sendMessage then dispatches
	 * inline instead of posting.
	 */
	private Handler handler;
	
	public HttpResponseHandler(Context context, Callback<T> callback) {
		this.mContext = context;
		this.mCallback = callback;
		
		// Looper.myLooper() is null on a thread that never prepared a Looper, so no handler is
		// created there.
		if(Looper.myLooper() != null) {
			handler = new InternalHandler(this);
		}
	}
	
	/**
	 * With a null callback nothing is parsed or sent. The response must be non-null. A parse
	 * exception sends the raw response as a failure, so onFailure then sees its status, which is
	 * 0.
	 */
	public void sendFinishMessage(HttpResponse response) {
		if(mCallback != null) {
			if(0 == response.status) {
				try {
					T result = performSuccessResult(response, false);
					sendMessage(obtainMessage(MSG_SUCCEED, new ResponseData(result, response)));
				} catch (Exception e) {
					sendMessage(obtainMessage(MSG_FAILED, response));
				}
			} else {
				sendMessage(obtainMessage(MSG_FAILED, response));
			}
		}
	}
	
	/**
	 * Without a handler, interceptors and callbacks run synchronously on whatever thread called
	 * sendFinishMessage.
	 */
	protected void sendMessage(Message msg) {
		if(handler != null) {
			handler.sendMessage(msg);
		} else {
			dispatchMessage(msg);
		}
	}
	
	/**
	 * Only handler.obtainMessage sets a target; the bare Message.obtain() path is used only for
	 * the inline dispatch in sendMessage.
	 */
	protected Message obtainMessage(int responseMsg, Object response) {
		Message msg = null;
		if(handler != null) {
			msg = handler.obtainMessage(responseMsg, response);
		} else {
			msg = Message.obtain();
			msg.what = responseMsg;
			msg.obj = response;
		}
		return msg;
	}

    //*********************************** Interceptors ***********************************//
    private List<IResponseInterceptor> interceptors;

    /**
     * Creates the list on first use. The same interceptor added twice is consulted twice.
     */
    public HttpResponseHandler addInterceptor(IResponseInterceptor interceptor) {
        if(interceptors == null) {
            interceptors = new ArrayList<>();
        }
        interceptors.add(interceptor);
        return this;
    }

    public HttpResponseHandler addInterceptors(IResponseInterceptor... interceptor) {
        if(interceptors == null) {
            interceptors = new ArrayList<>();
        }
        interceptors.addAll(Arrays.asList(interceptor));
        return this;
    }

    /**
     * Interceptors run in the order they were added. The first one that returns true consumes the
     * result, and notifySuccess is skipped.
     */
    private void applySuccessInterceptors(@NonNull T result, HttpResponse response) {
        if(interceptors == null || interceptors.size() == 0) {
            notifySuccess(result, response);
        } else {
            // 任一拦截器处理后不再回调
            for(IResponseInterceptor interceptor : this.interceptors) {
                if(interceptor.onInterceptSuccess(mContext, response)) {
                    return;
                }
            }
            notifySuccess(result, response);
        }
    }

    /**
     * Uses the same short-circuit rule as the success path, but calls onInterceptFailure.
     */
    private void applyFailureInterceptors(int statusCode, HttpResponse response) {
        if(interceptors == null || interceptors.size() == 0) {
            notifyFailure(statusCode, response);
        } else {
            // 任一拦截器处理后不再回调
            for(IResponseInterceptor interceptor : this.interceptors) {
                if(interceptor.onInterceptFailure(mContext, response)) {
                    return;
                }
            }
            notifyFailure(statusCode, response);
        }
    }

    //*********************************** Callbacks ***********************************//
    private void notifySuccess(@NonNull T result, HttpResponse response) {
        mCallback.onSuccess(result, response);
    }

    /**
     * An empty server message is replaced with the default network-error string resource, so
     * onFailure always receives text.
     */
    private void notifyFailure(int statusCode, HttpResponse response) {
        String message = response.message;
        if(TextUtil.isEmpty(message)) {
            message = TextUtil.getString(mContext, R.string.network_unable_default);
        }
        mCallback.onFailure(statusCode, message, response);
    }

    /**
     * The message comes either from the handler's Looper or inline from sendMessage. The callback
     * is checked again because it is read here at delivery time.
     */
    private void dispatchMessage(Message msg) {
		if (mCallback != null) {
			int what = msg.what;
			if(what == MSG_SUCCEED) {
                ResponseData data = (ResponseData)msg.obj;
                if(data.data != null) {
                    applySuccessInterceptors(data.data, data.response);
                } else {
                    try {
                        // A null result is still accepted as success when the callback's type
                        // argument is Void, because there is no body to parse.
                        Type type = getActualType();
                        if (type == Void.class)
                            applySuccessInterceptors(data.data, data.response);
                        else
                            applyFailureInterceptors(-200, data.response);
                    } catch (Exception e1) {
                        // If getActualType throws, for example because the callback's class has no
                        // parameterized superclass, the result is reported as failure -200.
                        applyFailureInterceptors(-200, data.response);
                    }
                }
            }
            else if (what == MSG_FAILED){
                HttpResponse response = (HttpResponse) msg.obj;
                applyFailureInterceptors(response.status, response);
			}
		}
	}
	
	/**
	 * 解析返回结果并封装相应的实体对象
	 * @param response 返回的响应
	 * @param fromCache 是否是缓存返回
	 */
	protected abstract T performSuccessResult(HttpResponse response, boolean fromCache);

    /**
     *
     * @return 实体类的类型
     */
	protected Type getActualType() throws Exception{
        // Reads the first type argument of the callback class's generic superclass. Example: for
        // an anonymous subclass of a generic base declared with VideoSet as its argument, this
        // returns VideoSet. When the superclass is not parameterized, the cast throws.
        return ((ParameterizedType) (mCallback.getClass().getGenericSuperclass())).getActualTypeArguments()[0];
    }

    /**
     * Carries the parsed result together with the raw response, so a single MSG_SUCCEED message
     * holds both.
     */
    class ResponseData {
        T data;
        HttpResponse response;
        ResponseData(T data, HttpResponse response) {
            this.data = data;
            this.response = response;
        }
    }

    /**
     * A static nested class, so it reaches the response handler only through its field and
     * forwards every message to dispatchMessage on the Looper's thread.
     */
    static class InternalHandler extends Handler {

        private HttpResponseHandler responseHandler;

        public InternalHandler(HttpResponseHandler responseHandler) {
            // Binds to the constructing thread's Looper, which the outer constructor has already
            // checked is non-null.
            super(Looper.myLooper());
            this.responseHandler = responseHandler;
        }

        @Override
        public void handleMessage(Message msg) {
            if(responseHandler != null) {
                responseHandler.dispatchMessage(msg);
            }
        }
    }
}
