/*
 * Layout settings for a waterfall grid. The constructor sets the container, item width and column
 * count; page size, picture total and message delay keep their defaults.
 */
package com.norvelor.live.weiget.waterfall;

import android.view.ViewGroup;

public class WaterFallOption {
    public ViewGroup waterFallContainer;
    public int column_count=3;//列数
    public int itemWidth;//元素的宽度
    public int pageCount=10;//每页显示
    public int pictureTotalCount=1000;//照片总数
    public int message_delay=200;


    public WaterFallOption(ViewGroup container, int itemWidth, int column_count){
        this.waterFallContainer=container;
        this.itemWidth=itemWidth;
        this.column_count=column_count;
    }

}
