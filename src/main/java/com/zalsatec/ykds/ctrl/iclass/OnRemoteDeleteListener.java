/*
 * Single callback that reports a deletion by its int position only, not by object.
 */
package com.zalsatec.ykds.ctrl.iclass;

public interface OnRemoteDeleteListener {
    void onDelete(int pos);
}
