/*
 * Draws a five-segment signal meter from a value in dB. The constructor inflates the segment
 * layout into this LinearLayout and keeps the five segment views. setSignal first paints every
 * segment with the off colour, then lights a run that starts at the first segment, with the length
 * chosen from the value.
 */
package com.zalsatec.ykds.ctrl.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.suncamgle.live.R;

public class BleSignalView extends LinearLayout {

    private View v1;
    private View v2;
    private View v3;
    private View v4;
    private View v5;

    public BleSignalView(Context context) {
        this(context, null);
    }

    public BleSignalView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BleSignalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widget_ble_signal, this, true);
        v1 = findViewById(R.id.v_1);
        v2 = findViewById(R.id.v_2);
        v3 = findViewById(R.id.v_3);
        v4 = findViewById(R.id.v_4);
        v5 = findViewById(R.id.v_5);
    }

    /**
     * The thresholds step by 11. Values from -100 to -90 light one segment, -89 to -79 light two,
     * -78 to -68 light three, -67 to -57 light four, and -56 or higher light all five. For
     * example, -70 fails the first two tests, passes db < -67 and lights three.
     */
    public void setSignal(int db) {
        // Resetting first makes a weaker reading turn off segments that an earlier, stronger one
        // lit.
        v1.setBackgroundColor(getResources().getColor(R.color.signal_off));
        v2.setBackgroundColor(getResources().getColor(R.color.signal_off));
        v3.setBackgroundColor(getResources().getColor(R.color.signal_off));
        v4.setBackgroundColor(getResources().getColor(R.color.signal_off));
        v5.setBackgroundColor(getResources().getColor(R.color.signal_off));

        // Anything below -100 leaves all five segments off.
        if(db >= -100){
            if(db < -89){
                v1.setBackgroundColor(getResources().getColor(R.color.signal_on));
            }else if(db < -78){
                v1.setBackgroundColor(getResources().getColor(R.color.signal_on));
                v2.setBackgroundColor(getResources().getColor(R.color.signal_on));
            }else if(db < -67){
                v1.setBackgroundColor(getResources().getColor(R.color.signal_on));
                v2.setBackgroundColor(getResources().getColor(R.color.signal_on));
                v3.setBackgroundColor(getResources().getColor(R.color.signal_on));
            }else if(db < -56){
                v1.setBackgroundColor(getResources().getColor(R.color.signal_on));
                v2.setBackgroundColor(getResources().getColor(R.color.signal_on));
                v3.setBackgroundColor(getResources().getColor(R.color.signal_on));
                v4.setBackgroundColor(getResources().getColor(R.color.signal_on));
            }else{
                v1.setBackgroundColor(getResources().getColor(R.color.signal_on));
                v2.setBackgroundColor(getResources().getColor(R.color.signal_on));
                v3.setBackgroundColor(getResources().getColor(R.color.signal_on));
                v4.setBackgroundColor(getResources().getColor(R.color.signal_on));
                v5.setBackgroundColor(getResources().getColor(R.color.signal_on));
            }
        }

        invalidate();
    }

}
