/*
 * Receives the tapped Expression, or a delete event with its flag.
 */
package com.brivezo.lib.face;

public interface IOnClickFaceListener {
    void onClickFace(Expression item);

    void onDeleteFace(boolean isDeleteButton);
}
