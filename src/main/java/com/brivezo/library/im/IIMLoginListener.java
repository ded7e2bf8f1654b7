/*
 * Callback pair that receives the outcome of an IM login attempt.
 */
package com.brivezo.library.im;

/**
 * 参见 {@link IMManager#loginIMServer(String, String, IIMLoginListener)} 方法
 */
public interface IIMLoginListener {

    void onIMLoginSucceed();

    void onIMLoginFailed();
}
