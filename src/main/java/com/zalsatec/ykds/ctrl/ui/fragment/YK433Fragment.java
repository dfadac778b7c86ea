/*
 * Shows a numbered grid of learnable remote keys plus an optional standalone key, and passes taps
 * to the inherited sending and long-press handlers. onActivityCreated inflates the layout into the
 * parent's mLinearLayout. It then runs initView, which builds the key list and adapter, before
 * binderEvent, which attaches listeners to the views initView assigned. Keys are named "key" plus
 * a 1-based number. A key is drawn active when the control data holds a non-empty value under that
 * name. onResume picks the code type and refreshes the drawing, and onStudyKey redraws it.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.Utility;
import com.norvelor.live.adapter.CommonAdapter;
import com.norvelor.live.adapter.ViewHolder;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.model.emuns.CodeType;

import java.util.ArrayList;
import java.util.List;

public class YK433Fragment extends ControlFragment {

    private static final String TAG = YK433Fragment.class.getSimpleName();
    private GridView gv;
    private RelativeLayout rlRemain;
    private TextView tvRemain;
    /**
     * Key numbers 1..n shown in the grid; grid position p maps to the stored key "key"+(p+1).
     */
    private List<Integer> list = new ArrayList<>();
    private CommonAdapter<Integer> adapter;
    /**
     * Number of the standalone key; stays 1 unless initView finds an odd key count.
     */
    private int remain = 1;

    /**
     * No-argument constructor for framework re-creation; it hands no RemoteControl to the
     * superclass.
     */
    public YK433Fragment() {
    }

    @SuppressLint("ValidFragment")
    public YK433Fragment(RemoteControl mRemoteControl) {
        super(mRemoteControl);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View view;
        // With a non-null root, inflate attaches the layout to mLinearLayout and returns that
        // root, which is then searched for the key views.
        view = inflater.inflate(R.layout.yk_ctrl_433_control_view, mLinearLayout);
        // Must precede binderEvent, which sets listeners on the gv and rlRemain assigned here.
        initView(view);
        initClass();
        binderEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // "ykwifi" remotes with bid 3168 use CODE_HW, other "ykwifi" remotes use CODE_YLT, and
        // every other connection type uses CODE_433.
        if ("ykwifi".equals(mRemoteControl.getConnType())) {
            if (mRemoteControl.getBid() == 3168) {
                mControlUtil.setCodeType(CodeType.CODE_HW);
            } else {
                mControlUtil.setCodeType(CodeType.CODE_YLT);
            }
        } else {
            mControlUtil.setCodeType(CodeType.CODE_433);
        }
        // The adapter exists only after initView; this redraws key backgrounds from the current
        // control data.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            setTvClickable();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Empty, so enable or disable requests leave the keys unchanged.
     */
    @Override
    public void setEnable(boolean enable) {

    }

    protected void initClass() {
        setKeyName();
    }

    private void setKeyName() {

    }


    protected void initView(View view) {
        gv = (GridView) view.findViewById(R.id.gv_433);
        rlRemain = (RelativeLayout) view.findViewById(R.id.rl_433_remain);
        tvRemain = (TextView) view.findViewById(R.id.tv_433);
        if (mControlUtil.getControl() != null) {
            int count = 0;
            try {
                // A null or non-numeric name throws, the exception is swallowed and count stays 0,
                // so no keys are built.
                count = Integer.valueOf(mControlUtil.getControl().getRcNameEN());
            } catch (Exception e) {
            }
            if (count != 0) {
                // For an odd count the last key moves to the standalone button: count 5 gives grid
                // keys 1-4 and remain 5, so that button sends "key5". An even count such as 4 puts
                // 1-4 in the grid and leaves remain at 1. A negative count has remainder -1 or 0,
                // so it takes the even branch, whose loop adds nothing.
                if (count % 2 == 1) {
                    rlRemain.setVisibility(View.VISIBLE);
                    tvRemain.setText(count + "");
                    rlRemain.setTag("camera_power");
                    setTvClickable();
                    for (int i = 0; i < count - 1; i++) {
                        list.add(i + 1);
                    }
                    remain = count;
                } else {
                    for (int i = 0; i < count; i++) {
                        list.add(i + 1);
                    }
                }
            }
        }

        adapter = new CommonAdapter<Integer>(mActivity, list, R.layout.item_gv_433) {
            @Override
            public void convert(ViewHolder helper, Integer item, int position) {
                helper.setText(R.id.item_tv_433, item + "");

                // A non-empty stored value under "key"+(position+1) gives the camera_power
                // drawable. A missing map, entry or value gives the unselected one. Since list
                // holds 1..n, position+1 equals item.
                if (!Utility.isEmpty(mControlUtil.getControlData().getData())) {
                    RemoteControlData rcData = mControlUtil.getControlData().getData().get("key" + (position + 1));
                    if (!Utility.isEmpty(rcData) && !Utility.isEmpty(rcData.getRcdValue())) {
                        if (rcData != null && !Utility.isEmpty(rcData.getRcdValue())) {
                            helper.getView(R.id.rl).setBackgroundResource(R.drawable.yk_ctrl_camera_power);
                        }
                    } else {
                        helper.getView(R.id.rl).setBackgroundResource(R.drawable.yk_ctrl_unselected_camera_power);
                    }
                } else {
                    helper.getView(R.id.rl).setBackgroundResource(R.drawable.yk_ctrl_unselected_camera_power);
                }

            }
        };
        gv.setAdapter(adapter);
    }

    private void binderEvent() {

        rlRemain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The standalone button always addresses the key numbered remain.
                sendNormalCommand(v, "key" + remain);
            }
        });

        rlRemain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press so the click listener does not also fire.
                LongClik(v, "key" + remain, "");
                return true;
            }
        });
        gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Gives the item the same tag the standalone button carries before LongClik
                // receives it.
                view.findViewById(R.id.rl).setTag("camera_power");
                // key is an inherited field, set first so it names the pressed item.
                key = "key" + (position + 1);
                LongClik(view.findViewById(R.id.rl), key, "");
                return true;
            }
        });
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                key = "key" + (position + 1);
                sendNormalCommand(view, key);
            }
        });
    }

    /**
     * 有学习到记录的按键置为可操作，否则为不可操作
     */
    private void setTvClickable() {
        // Reads the map directly, without the emptiness check that convert makes first.
        RemoteControlData data = mControlUtil.getControlData().getData().get("key" + remain);
        if (!Utility.isEmpty(data) && !Utility.isEmpty(data.getRcdValue())) {
            rlRemain.setBackgroundResource(R.drawable.yk_ctrl_camera_power);
        } else
            rlRemain.setBackgroundResource(R.drawable.yk_ctrl_unselected_camera_power);
    }

    @Override
    public void initOSMViews() {

    }

    @Override
    public void onStudyKey(String keyN) {
        // keyN is unused: the whole grid and the standalone button are redrawn after any key is
        // learned.
        adapter.notifyDataSetChanged();
        setTvClickable();
    }

}
