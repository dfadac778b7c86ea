/*
 * Lets subclasses run a Runnable on the main thread by posting it to a main-looper Handler.
 */
package com.cyvavex;

import android.os.Handler;
import android.os.Looper;

public abstract class BaseCyvaVex {
    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    protected Object lock = new Object();


    protected void runOnUiThread(Runnable runnable){
        mUIHandler.post(runnable);
    }
}
