/*
 * Single callback that passes the clicked View together with its int position.
 */
package com.zalsatec.ykds.ctrl.iclass;

import android.view.View;

public interface OnSceneItemClickListener {
    void onSceneSelect(View view, int pos);
}
