/*
 * Page-change listener contract that binds to a ViewPager, optionally at a starting page, moves to
 * a page and refreshes when the data changes.
 */
package com.norvelor.live.weiget;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void notifyDataSetChanged();

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
