/*
 * Gson model of the connection-type catalogue: a version string, a total count, a shop URL and a
 * list of Contype entries, each with an optional nested Help block. Every top-level field has a
 * setter, so code can build or patch a catalogue as well as parse one. total is stored
 * independently of result, and nothing here keeps it equal to result.size().
 */
package com.zalsatec.ykds.ctrl.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 服务器下发的全部连接方式（控制器），本地缓存于 allcontype.txt
 */
public class AllConType {
    /**
     * version is kept as a string, so any ordering or comparison between versions is left to
     * callers.
     */
    @Expose
    private String version;
    /**
     * If the JSON has no total key, this reads 0.
     */
    @Expose
    private int total;
    @Expose
    private String shopUrl;
    /**
     * If the key is missing, this stays null rather than empty, so callers that iterate it need a
     * null check.
     */
    @Expose
    private List<Contype> result;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }

    public List<Contype> getResult() {
        return result;
    }

    public void setResult(List<Contype> result) {
        this.result = result;
    }

    /**
     * 一种连接方式：drive 为驱动（0 手机红外，1 声波，2 声波二，3 Wi-Fi，4 蓝牙）
     */
    public static class Contype {
        @Expose
        private int id;
        /**
         * An absent key leaves 0, the same as an explicit 0, so the two cases cannot be told
         * apart.
         */
        @Expose
        private int drive;
        @Expose
        private String name;
        @Expose
        private String picUrl;
        /**
         * desc and study have setters but no getters in this class; outside Gson, their values can
         * only be reached by reflection.
         */
        @Expose
        private String desc;
        @Expose
        private boolean study;
        /**
         * Gson matches this field by its exact name, so the JSON key must be spelt KJShopUrl with
         * the capital letters.
         */
        @Expose
        private String KJShopUrl;
        /**
         * The JSON key is this exact field name, so renaming the field would stop Gson from
         * filling it.
         */
        @Expose
        private int acitveNum;
        @Expose
        private String activeSrc;
        /**
         * This is null when the JSON carries no help object.
         */
        @Expose
        private Help help;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getDrive() {
            return drive;
        }

        public void setDrive(int drive) {
            this.drive = drive;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setStudy(boolean study) {
            this.study = study;
        }

        public String getKJShopUrl() {
            return KJShopUrl;
        }

        public void setKJShopUrl(String KJShopUrl) {
            this.KJShopUrl = KJShopUrl;
        }

        public int getAcitveNum() {
            return acitveNum;
        }

        public void setAcitveNum(int acitveNum) {
            this.acitveNum = acitveNum;
        }

        public String getActiveSrc() {
            return activeSrc;
        }

        public void setActiveSrc(String activeSrc) {
            this.activeSrc = activeSrc;
        }

        public Help getHelp() {
            return help;
        }

        public void setHelp(Help help) {
            this.help = help;
        }

        /**
         * 连接说明文字与图片
         */
        public static class Help {
            /**
             * Holds the help text and the key desc_img, which maps one-to-one onto its field
             * because the underscore is kept.
             */
            @Expose
            private String helpDesc;
            @Expose
            private String desc_img;

            /**
             * Help has no no-arg constructor, so Gson allocates instances without running this
             * constructor; any key missing from the JSON leaves its field null.
             */
            public Help(String helpDesc, String desc_img) {
                this.helpDesc = helpDesc;
                this.desc_img = desc_img;
            }

            public String getHelpDesc() {
                return helpDesc;
            }

            public String getDesc_img() {
                return desc_img;
            }
        }
    }
}
