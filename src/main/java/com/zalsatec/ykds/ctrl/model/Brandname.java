/*
 * Gson wrapper for the brand list under the key results, with a setter so code can replace the
 * list.
 */
package com.zalsatec.ykds.ctrl.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 服务器下发的品牌列表
 */
public class Brandname {
    @Expose
    private List<Results> results;

    public List<Results> getResults() {
        return results;
    }

    public void setResults(List<Results> results) {
        this.results = results;
    }
}
