/*
 * Mutable holder for one step of single-key matching. Setters fill in the candidate remote, its
 * id, the step index, the key name and its code. count, rId and reverse have setters only, and
 * within this class they are read back only by toString.
 */
package com.zalsatec.ykds.ctrl.osm;

import com.zalsatec.ykds.ctrl.model.Key;
import com.zalsatec.ykds.ctrl.model.RemoteControl;

/**
 * 单键对比匹配的当前结果：候选遥控器、第几步（-1 表示结束）、本步的按键及其码
 */
public class OSMResult {
    private int count;
    private RemoteControl control;
    private String rId;
    /**
     * Starts at 0 for a new result and changes only through setIndexStep.
     */
    private int indexStep = 0;
    private Key code;
    private String key;
    /**
     * Defaults to false; in this class only toString reads it.
     */
    private boolean reverse;

    public void setCount(int count) {
        this.count = count;
    }

    public RemoteControl getControl() {
        return control;
    }

    public void setControl(RemoteControl control) {
        this.control = control;
    }

    public void setrId(String rId) {
        this.rId = rId;
    }

    public int getIndexStep() {
        return indexStep;
    }

    public void setIndexStep(int indexStep) {
        this.indexStep = indexStep;
    }

    public Key getCode() {
        return code;
    }

    public void setCode(Key code) {
        this.code = code;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    @Override
    public String toString() {
        return "OSMResult [count=" + count + ", rId=" + rId + ", indexStep=" + indexStep + ", key=" + key
                + ", reverse=" + reverse + "]";
    }
}
