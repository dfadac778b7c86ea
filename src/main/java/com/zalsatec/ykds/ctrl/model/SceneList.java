/*
 * Gson wrapper for an array of SceneListResult under the key result.
 */
package com.zalsatec.ykds.ctrl.model;

import com.google.gson.annotations.Expose;

/**
 * 云端情景列表
 */
public class SceneList {
    @Expose
    private SceneListResult[] result;

    public SceneListResult[] getResult() {
        return result;
    }
}
