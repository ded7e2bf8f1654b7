/*
 * Stand-in for ShareSDK (cn.sharesdk, not served on Maven Central): receives the outcome of a
 * Platform's authorize() or share(), on the main thread.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
