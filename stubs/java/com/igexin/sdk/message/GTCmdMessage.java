/*
 * Stand-in for the Getui push SDK (com.igexin.sdk, not served on Maven Central): the receipt of a
 * command sent to the push service (the app only logs it).
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
    private final String action;
    private final boolean success;

    public GTCmdMessage(String action, boolean success) {
        this.action = action;
        this.success = success;
    }

    @Override
    public String toString() {
        return "GTCmdMessage{action=" + action + ", success=" + success + "}";
    }
}
