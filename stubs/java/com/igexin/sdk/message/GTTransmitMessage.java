/*
 * Stand-in for the Getui push SDK (com.igexin.sdk, not served on Maven Central): a transmitted
 * (pass-through) message; its payload is the bytes that the push server sent.
 */
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private final String messageId;
    private final byte[] payload;

    public GTTransmitMessage(String messageId, byte[] payload) {
        this.messageId = messageId;
        this.payload = payload;
    }

    public String getMessageId() {
        return messageId;
    }

    public byte[] getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return "GTTransmitMessage{messageId=" + messageId + ", payload="
                + (payload == null ? "null" : payload.length + " bytes") + "}";
    }
}
