/*
 * Gson wrapper for the remote controls of one brand, holding a total count and a results list.
 */
package com.zalsatec.ykds.ctrl.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 某品牌下的遥控器列表
 */
public class BrandnameRemoteControl {
    /**
     * total can be set but not read back here, and nothing ties it to results.size().
     */
    @Expose
    private int total;
    @Expose
    private List<RemoteControl> results;

    public void setTotal(int total) {
        this.total = total;
    }

    public List<RemoteControl> getResults() {
        return results;
    }

    public void setResults(List<RemoteControl> results) {
        this.results = results;
    }
}
