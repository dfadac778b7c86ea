/*
 * Receives infrared-learning progress: a status code plus learned data or message.
 */
package com.clj.fastble.callback;

/**
 * 红外学习回调：showWhat 为学习状态，object 为学到的数据或提示
 */
public interface BleStudyCallBack {
    void onStudy(int showWhat, Object object);
}
