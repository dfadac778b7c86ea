/*
 * Wires three buttons inside a panel view so that clicking them sends the commands "left",
 * "center" and "right" through an IDetail listener. A caller constructs it with an Activity,
 * passes the panel (as a view or an id) to setMainView, and sets the listener with setIDetail.
 * Clicks that arrive before a listener is set are ignored.
 */
package com.norvelor.live.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.common.Utility;
import com.norvelor.live.R;
import com.norvelor.live.activity.IDetail;

@SuppressLint("ClickableViewAccessibility")
public class ControlPanelProgramDetail implements View.OnClickListener, View.OnTouchListener {

    private ViewGroup controlPanel;
    private IDetail iDetail;
    private Activity ctx;
    private Button leftCtrl;
    private Button centerCtrl;
    private Button rightCtrl;

    public ControlPanelProgramDetail(Activity ctx) {
        this.ctx = ctx;
    }

    public void setIDetail(IDetail iDetail) {
        this.iDetail = iDetail;
    }

    /**
     * Must run before setVisible, since controlPanel is only assigned here. The view has to be a
     * ViewGroup that contains all three button ids.
     */
    public void setMainView(View view) {
        controlPanel = (ViewGroup) view;

        leftCtrl = (Button) controlPanel.findViewById(R.id.control_left);
        centerCtrl = (Button) controlPanel.findViewById(R.id.control_center);
        rightCtrl = (Button) controlPanel.findViewById(R.id.control_right);

        leftCtrl.setOnClickListener(this);
        centerCtrl.setOnClickListener(this);
        rightCtrl.setOnClickListener(this);

        leftCtrl.setOnTouchListener(this);
        centerCtrl.setOnTouchListener(this);
        rightCtrl.setOnTouchListener(this);
    }

    /**
     * Looks the panel up by id in the activity's current content view, then wires it as above.
     */
    public void setMainView(int id) {
        View mainView = ctx.findViewById(id);
        setMainView(mainView);
    }

    @Override
    public void onClick(View v) {

        if (!Utility.isEmpty(this.iDetail)) {

            switch (v.getId()) {

                case R.id.control_left:
                    iDetail.sendCmd("left");
                    break;

                case R.id.control_center:
                    iDetail.sendCmd("center");
                    break;

                case R.id.control_right:
                    iDetail.sendCmd("right");
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * The argument goes straight to setVisibility, so it takes View.VISIBLE, View.INVISIBLE or
     * View.GONE.
     */
    public void setVisible(int alpha) {
        controlPanel.setVisibility(alpha);
    }
}
