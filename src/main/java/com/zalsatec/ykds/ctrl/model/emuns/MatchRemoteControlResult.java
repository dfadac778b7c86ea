/*
 * Gson result of a one-key match, adding sm and the candidate list rs to the fields of
 * BaseTResult. Both are read-only here. If the JSON omits them, sm is 0 and rs is null, so callers
 * must check rs before use.
 */
package com.zalsatec.ykds.ctrl.model.emuns;

import com.google.gson.annotations.Expose;
import com.zalsatec.ykds.ctrl.model.BaseTResult;
import com.zalsatec.ykds.ctrl.model.emuns.key.MatchRemoteControl;

import java.util.List;

/**
 * 一键匹配的候选遥控器列表；sm 为 1 时直接采用第一个
 */
public class MatchRemoteControlResult extends BaseTResult {
    @Expose
    private int sm;
    @Expose
    private List<MatchRemoteControl> rs;

    public int getSm() {
        return sm;
    }

    public List<MatchRemoteControl> getRs() {
        return rs;
    }

    @Override
    public String toString() {
        return "MatchRemoteControlResult [sm=" + sm + ", rs=" + rs + "]";
    }
}
