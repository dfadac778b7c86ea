/*
 * Shows four stacked rows of auto-scrolling text, inflated from one layout, each with its own
 * colour and speed. Construction inflates the rows and applies defaults: row speeds fall from 8 to
 * 3 and each row gets a fixed opaque colour. Callers can then retune any row, spread a list of
 * strings across the four rows, and start or stop every row at once. The list split keeps the
 * original order, so the rows read top to bottom as one sequence.
 */
package com.norvelor.live.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.norvelor.live.R;

import java.util.List;

public class AutoScrollListView extends LinearLayout {
    public static final String TAG = AutoScrollListView.class.getSimpleName();
    private AutoScrollTextView autoText1;
    private AutoScrollTextView autoText2;
    private AutoScrollTextView autoText3;
    private AutoScrollTextView autoText4;

    String text;

    public AutoScrollListView(Context context) {
        super(context);
        init(context);
    }

    public AutoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    /* 初始化 */
    public void init(Context ctx) {
        LayoutInflater.from(ctx)
                .inflate(R.layout.autoscroll, this, true);

        autoText1 = (AutoScrollTextView) findViewById(R.id.autoText1);
        autoText2 = (AutoScrollTextView) findViewById(R.id.autoText2);
        autoText3 = (AutoScrollTextView) findViewById(R.id.autoText3);
        autoText4 = (AutoScrollTextView) findViewById(R.id.autoText4);

        // Defaults are applied only after all four rows are found, because they call methods on
        // each row.
        setDefalutValue();
    }

    /**
     * 滚动相关属性初始化
     */
    public void setDefalutValue() {
        // A higher value is passed to the faster rows on the assumption that setSpeed treats
        // larger numbers as faster; the first row gets 8 and the last gets 3.
        autoText1.setSpeed(8.0F);
        autoText2.setSpeed(7.0F);
        autoText3.setSpeed(5.0F);
        autoText4.setSpeed(3.0F);

        autoText1.setARGB(255, 255, 0, 0);
        autoText2.setARGB(255, 0, 255, 0);
        autoText3.setARGB(255, 0, 0, 255);
        autoText4.setARGB(255, 255, 0, 255);

        // Passes whatever s1 to s4 hold at this point; during construction nothing has assigned
        // them yet.
        autoText1.setText(s1);
        autoText2.setText(s2);
        autoText3.setText(s3);
        autoText4.setText(s4);

    }

    /**
     * 开启滚动
     */
    public void startScroll() {
        autoText1.startScroll();
        autoText2.startScroll();
        autoText3.startScroll();
        autoText4.startScroll();
    }

    /**
     * 停止滚动
     */
    public void stopScroll() {
        autoText1.stopScroll();
        autoText2.stopScroll();
        autoText3.stopScroll();
        autoText4.stopScroll();
    }

    /**
     * 设置第一行滚动文字属性
     *
     * @param a     透明度
     * @param b     颜色B分量
     * @param g     颜色G分量
     * @param r     颜色R分量
     * @param model 滚动速度
     */
    public void setFirstLineParameter(int a, int b, int g, int r, float model) {
        // The parameters arrive in the order alpha, blue, green, red but are reordered to ARGB
        // here, so callers must pass blue before red.
        autoText1.setARGB(a, r, g, b);
        autoText1.setSpeed(model);
    }

    /**
     * 设置第二行滚动文字属性
     *
     * @param a     透明度
     * @param b     颜色B分量
     * @param g     颜色G分量
     * @param r     颜色R分量
     * @param model 滚动速度
     */
    public void setSecondLineParameter(int a, int b, int g, int r, float model) {
        autoText2.setARGB(a, r, g, b);
        autoText2.setSpeed(model);
    }

    /**
     * 设置第三行滚动文字属性
     *
     * @param a     透明度
     * @param b     颜色B分量
     * @param g     颜色G分量
     * @param r     颜色R分量
     * @param model 滚动速度
     */
    public void setThirdLineParameter(int a, int b, int g, int r, float model) {
        autoText3.setARGB(a, r, g, b);
        autoText3.setSpeed(model);
    }

    /**
     * 设置第四行滚动文字属性
     *
     * @param a     透明度
     * @param b     颜色B分量
     * @param g     颜色G分量
     * @param r     颜色R分量
     * @param model 滚动速度
     */
    public void setFourthLineParameter(int a, int b, int g, int r, float model) {
        autoText4.setARGB(a, r, g, b);
        autoText4.setSpeed(model);
    }

    public void setText(String text) {
        this.text = text;
    }


    private String s1;
    private String s2;
    private String s3;
    private String s4;

    /**
     * Splits the list into four consecutive runs, one per row, and concatenates each run with no
     * separator; a null or empty list leaves every row unchanged.
     */
    public void setText(List<String> list) {
        if (list != null && list.size() != 0) {
            int size = list.size();
            // Clearing all four strings first means each call replaces the previous text instead
            // of appending to it, and a row that gets no items shows an empty string.
            s1 = s2 = s3 = s4 = "";
            for (int i = 0; i < size; i++) {
                int k = 4;
                if (size > k) {
                    // The run length k is size/4 when there are more than four items and 1
                    // otherwise; it is the same on every pass. For example, 10 items give k=2, so
                    // rows one to three get items 0–1, 2–3 and 4–5, and row four gets 6–9.
                    k = size / k;
                } else
                    k = 1;
                if (i < k && i >= 0) {
                    s1 += list.get(i);
                }
                if (k <= i && i < k * 2) {
                    s2 += list.get(i);
                }
                if (k * 2 <= i && i < k * 3) {
                    s3 += list.get(i);
                }
                // The last row takes everything from 3k to the end, so any remainder of size/4
                // lands here; 5 items give k=1 and row four gets items 3 and 4, while 3 items
                // leave row four empty.
                if (k * 3 <= i && i < size) {
                    s4 += list.get(i);
                }
            }
            autoText1.setText(s1);
            autoText2.setText(s2);
            autoText3.setText(s3);
            autoText4.setText(s4);
        }
    }
}
