/*
 * Each constant carries a fixed delay in milliseconds, read back through getTime().
 */
package com.zalsatec.ykds.ctrl.model.emuns;

/**
 * 各类驱动连续发码的间隔（毫秒）
 */
public enum RepeatTime {
    ARM(300), BLUETOOTH(500), AUDIO(800);

    private final int time;

    RepeatTime(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }
}
