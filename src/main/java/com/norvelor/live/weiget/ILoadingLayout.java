package com.norvelor.live.weiget;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Lets callers change the text, font and icon of a pull-to-refresh header or footer without
 * knowing its layout.
 */
public interface ILoadingLayout {

    /**
     * Set the Typeface which is used by the Text-Views inside.
     */
    void setTextTypeface(Typeface typeface);

    /**
     * Set the Drawable Loading Icon on the Side of Pull-Label
     */
    void setLoadingDrawable(Drawable icon);

    /**
     * Change the Label, showing the user that they have pulled enough to
     * refresh (Release to Refresh)
     *
     * @param releaseLabel The Label to display
     */
    void setReleaseLabel(CharSequence releaseLabel);

    /**
     * 塞入下拉上拉的文字
     *
     * @param pullLabel The Label to display
     */
    void setPullLabel(CharSequence pullLabel);

    /**
     * 塞入最后一次更新时间的Label
     *
     * @param text The Label to display
     */
    void setLastUpdatedLabel(CharSequence text);

    /**
     * 塞入header中重新load的Label
     *
     * @param refreshingLabel The Label to display
     */
    void setRefreshingLabel(CharSequence refreshingLabel);


}
