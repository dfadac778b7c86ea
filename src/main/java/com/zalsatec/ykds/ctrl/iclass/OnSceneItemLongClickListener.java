/*
 * Same View-and-position shape as the plain scene click callback, but for long presses.
 */
package com.zalsatec.ykds.ctrl.iclass;

import android.view.View;

public interface OnSceneItemLongClickListener {
    void onSceneLongClick(View view, int pos);
}
