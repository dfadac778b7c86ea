/*
 * Keeps one app-wide countdown in static fields: startCountDown schedules a Timer that lowers TIME
 * each second, and isCounting() is true only while the flag is set and TIME is above 0. Calls made
 * while counting are ignored, and at 0 the task cancels the timer, clears the flag and restores
 * TIME to CD_TIME.
 */
package com.zalsatec.ykds.ctrl.model;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownTime {
    public static final int CD_TIME = 120;
    public static int TIME = CD_TIME;//计时时长
    public static Timer timer;

    public static boolean isCounting = false;

    public static boolean isCounting() {
        return isCounting && TIME > 0;
    }

    public static void resetTime() {
        TIME = CD_TIME;
    }

    public static void startCountDown() {
        if (isCounting)
            return;
        isCounting = true;
        if (timer != null) {
            timer.purge();
            timer.cancel();
        }
        timer = new Timer();
        // Delay 0 makes the first tick immediate, so starting from 120 the 120th tick, about 119
        // seconds after start, brings TIME to 0.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                TIME--;
                if (TIME <= 0) {
                    timer.purge();
                    timer.cancel();
                    isCounting = false;
                    resetTime();
                }
            }
        }, 0, 1000);
    }
}
