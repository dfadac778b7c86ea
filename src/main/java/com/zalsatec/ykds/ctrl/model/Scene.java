/*
 * LitePal entity for a scene that is also Serializable, holding id, scene_id, name, all_name and
 * scene_type.
 */
package com.zalsatec.ykds.ctrl.model;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * 情景（LitePal，经 Intent 以 Serializable 传递）
 */
public class Scene extends DataSupport implements Serializable {
    /**
     * The fixed serialVersionUID keeps serialized scenes readable across compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;
    /**
     * id is the primary key LitePal assigns and has no setter, while scene_id is a separate number
     * set by code, so the two need not match.
     */
    private int id;
    private int scene_id;
    private String name;
    private String all_name;
    private int scene_type;

    public int getId() {
        return id;
    }

    public int getScene_id() {
        return scene_id;
    }

    public void setScene_id(int scene_id) {
        this.scene_id = scene_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAll_name() {
        return all_name;
    }

    public void setAll_name(String all_name) {
        this.all_name = all_name;
    }

    public int getScene_type() {
        return scene_type;
    }

    public void setScene_type(int scene_type) {
        this.scene_type = scene_type;
    }
}
