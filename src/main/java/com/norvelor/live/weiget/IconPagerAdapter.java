/*
 * Adapter contract that supplies the page count and an icon resource id for each page index.
 */
package com.norvelor.live.weiget;

public interface IconPagerAdapter {
    // From PagerAdapter
    int getCount();

    int getIconResId(int index);
}
