/*
 * Gson result adding two read-only strings to BaseTResult; each is null when the JSON leaves it
 * out.
 */
package com.zalsatec.ykds.ctrl.model.emuns;

import com.google.gson.annotations.Expose;
import com.zalsatec.ykds.ctrl.model.BaseTResult;

/**
 * 一键匹配尚未确定：需再学下一个按键 next_cmp_key；rid 为目前最接近的遥控器。code 为 10001 时表示无匹配。
 */
public class OneKeyMatchKey extends BaseTResult {
    @Expose
    private String next_cmp_key;
    @Expose
    private String rid;

    public String getNext_cmp_key() {
        return next_cmp_key;
    }

    public String getRid() {
        return rid;
    }
}
