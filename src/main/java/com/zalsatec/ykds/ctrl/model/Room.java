/*
 * Describes a room by type, name, selection flag, image url and a drawable resource id, which
 * getImgId derives from the Chinese room name. Three constructors call getImgId on the name. The
 * constructor that takes isSelected does not, so its image stays room_default whatever the name
 * is. Because getImgId switches on the name, passing a null name to any of the three deriving
 * constructors throws NullPointerException.
 */
package com.zalsatec.ykds.ctrl.model;

import com.suncamgle.live.R;

public class Room {

    private int type;
    private String name;
    private boolean isSelected = false;
    /**
     * Falls back to room_default until a constructor or setImgResources replaces it.
     */
    private int imgResources = R.drawable.room_default;
    /**
     * Only the constructor with a url argument overwrites this, and it stores whatever it is
     * given, including null. The other constructors keep "".
     */
    private String url = "";

    public Room(int type, String name, String url) {
        this.url = url;
        this.type = type;
        this.name = name;
        this.imgResources = getImgId(true, name);
    }

    public Room(int type, String name) {
        this.type = type;
        this.name = name;
        this.imgResources = getImgId(true, name);
    }

    /**
     * type is left at 0 and url at "".
     */
    public Room(String name) {
        this.name = name;
        this.imgResources = getImgId(true, name);
    }

    /**
     * getImgId is not called here, so imgResources remains room_default even for a known name such
     * as "客厅". A null name is also accepted without error.
     */
    public Room(int type, String name, boolean isSelected) {
        this.type = type;
        this.name = name;
        this.isSelected = isSelected;
    }

    public int getImgResources() {
        return imgResources;
    }

    public void setImgResources(int imgResources) {
        this.imgResources = imgResources;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    /**
     * Matches the whole name exactly and case-sensitively, with no trimming, so " 客厅" with a
     * leading space falls through to room_default. A null name makes the String switch throw
     * NullPointerException. Several names share one drawable: "卧室", "主卧", "次卧" and "保姆房" all give
     * room_bedroom. "一楼", "二楼", "三楼", "四楼", "楼下" and "楼梯" give room_down_stair, and only "楼上"
     * gives room_up_stair.
     */
    public static int getImgId(boolean isChinese, String name) {

        int resId = R.drawable.room_default;
        switch (name) {

            //进门口
            case "门口":
                resId = R.drawable.room_door;
                break;
            //客厅
            case "客厅":
                resId = R.drawable.room_saloon;
                break;
            case "卧室":
                resId = R.drawable.room_bedroom;
                break;
            //客房
            case "客房":
                resId = R.drawable.room_guest;
                break;
            case "主卧":
                resId = R.drawable.room_bedroom;
                break;
            case "次卧":
                resId = R.drawable.room_bedroom;
                break;
            //书房
            case "书房":
                resId = R.drawable.room_reading;
                break;
            //餐厅
            case "餐厅":
                resId = R.drawable.room_dining;
                break;
            //一楼
            case "一楼":
                resId = R.drawable.room_down_stair;
                break;
            //厨房
            case "厨房":
                resId = R.drawable.room_kitchen;
                break;
            //洗手间
            case "洗手间":
                resId = R.drawable.room_toilet;
                break;
            //阳台
            case "阳台":
                resId = R.drawable.room_balcony;
                break;
            //宠物房
            case "宠物房":
                resId = R.drawable.room_pet;
                break;
            //老人房
            case "老人房":
                resId = R.drawable.room_guest;
                break;
            //儿童房
            case "儿童房":
                resId = R.drawable.room_child;
                break;
            //婴儿房
            case "婴儿房":
                resId = R.drawable.room_baby;
                break;
            //浴室
            case "浴室":
                resId = R.drawable.room_bath;
                break;
            //玄关
            case "玄关":
                resId = R.drawable.room_abstruse;
                break;
            case "二楼":
                resId = R.drawable.room_down_stair;
                break;
            case "楼上":
                resId = R.drawable.room_up_stair;
                break;
            case "楼下":
                resId = R.drawable.room_down_stair;
                break;
            case "影音室":
                resId = R.drawable.room_video;
                break;
            case "娱乐室":
                resId = R.drawable.room_entertainment;
                break;
            case "工作间":
                resId = R.drawable.room_work;
                break;
            case "杂物间":
                resId = R.drawable.room_hovel;
                break;
            case "衣帽间":
                resId = R.drawable.room_cloakroom;
                break;
            case "保姆房":
                resId = R.drawable.room_bedroom;
                break;
            case "花园":
                resId = R.drawable.room_garden;
                break;
            // "走廊", "过道" and "吧台" map explicitly to room_default, which is the same result an
            // unmatched name gets.
            case "走廊":
                resId = R.drawable.room_default;
                break;
            case "过道":
                resId = R.drawable.room_default;
                break;
            case "楼梯":
                resId = R.drawable.room_down_stair;
                break;
            case "三楼":
                resId = R.drawable.room_down_stair;
                break;
            case "四楼":
                resId = R.drawable.room_down_stair;
                break;
            case "吧台":
                resId = R.drawable.room_default;
                break;
        }
        return resId;
    }

}
