/*
 * Lists the operators passed in the "list" extra and saves the one the user taps as the provider.
 * Each tap also records edit code 1108 if the provider is unchanged, or 1109 if it differs. When
 * the stored "isCreate" flag is set, the flow moves on to NewMatchActivity (the provider has a
 * nonzero bid) or to SelectFnameActivity. Otherwise it updates the host remote control and
 * channels through updateChannel. updateChannel either runs a ChannelEditThread that reports to
 * mHandler or posts code 1 itself.
 */
package com.zalsatec.ykds.ctrl.ui.act;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.Contants;
import com.common.RotationActivity;
import com.google.gson.Gson;
import com.norvelor.live.adapter.CommonAdapter;
import com.norvelor.live.adapter.ViewHolder;
import com.norvelor.live.fragment.TabFragment;
import com.norvelor.live.utils.ChannelEditThread;
import com.norvelor.live.utils.DataUtils;
import com.norvelor.live.utils.ProviderThread;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.Operators;
import com.zalsatec.ykds.ctrl.model.Results;
import com.zalsatec.ykds.statistics.StasContants;
import com.zalsatec.ykds.sys.service.manager.StasManager;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.ArrayList;
import java.util.List;

public class SelectProviderActivity extends RotationActivity {

    ListView lv;
    CommonAdapter<Operators> adapter;

    /**
     * Starts empty and stays empty if the intent has no "list" extra; the adapter shows this same
     * list.
     */
    List<Operators> list = new ArrayList<Operators>();
    private Dialog mDialog;
    /**
     * Code 2 records edit state 1102, broadcasts a tab refresh and channel init, and restarts the
     * area before closing. Code 1 only closes the loading dialog and the screen.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // 更新默认频道
                    DataUtils.editToHome(1102, SelectProviderActivity.this);
                    Intent intent = new Intent(TabFragment.UPDATE_TABTAG);
                    sendBroadcast(intent);
                    Intent intent2 = new Intent("com.pelvilix.live.channel.init");
                    sendBroadcast(intent2);
                    DataUtils.areaStart(false, SelectProviderActivity.this);
                    mDialog.dismiss();
                    finish();
                    break;
                case 1:
                    mDialog.dismiss();
                    finish();
                    break;
            }
            // Runs after the switch for every message code; finish() above does not end this
            // method. The check uses the intent's "isCreate" extra, not the stored "isCreate" flag
            // used in the click handler.
            if (getIntent().getBooleanExtra("isCreate", false)) {
                Intent oIntent = new Intent(SelectProviderActivity.this, SetRoomNameActivity.class);
                oIntent.putExtra(Contants.SHOW_NAME, getIntent().getSerializableExtra(Contants.SHOW_NAME));
                oIntent.putExtra("RE_NAME_TYPE", 1);
                startActivity(oIntent);
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_provider);
        initView();
    }

    private void initView() {
        findViewById(R.id.top_right).setVisibility(View.GONE);
        findViewById(R.id.iv_indicatorLight).setVisibility(View.GONE);
        setSTitle(R.string.select_provider_);
        lv = (ListView) findViewById(R.id.fname_list);
        mDialog = UiUtility.createLoadingDialog(this, getString(R.string.loading));
        // Keeps the loading dialog up while a channel update runs.
        mDialog.setCanceledOnTouchOutside(false);
        if (getIntent() != null) {
            ArrayList<Operators> lists = getIntent().getParcelableArrayListExtra("list");
            if (lists != null) {
                list.addAll(lists);
            }
        }

        // The shared list item layout is reused with its divider and catalog views hidden, so each
        // row shows only the operator name.
        adapter = new CommonAdapter<Operators>(this, list, R.layout.yk_ctrl_fname_listitem) {

            @Override
            public void convert(ViewHolder helper, Operators item, int position) {
                helper.setVisibility(R.id.v_cc,View.GONE);
                helper.setVisibility(R.id.catalog,View.GONE);
                helper.setText(R.id.tv_showname, item.getName());
            }
        };
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The tapped operator is compared by name with the current provider to choose edit
                // code 1108 (same) or 1109 (different).
                String operatorName = YKanDataUtils.getProvider(SelectProviderActivity.this);
                Operators provider = list.get(position);
                if (provider.getName().equals(operatorName)) {// 相同不更新
                    DataUtils.editToHome(1108, SelectProviderActivity.this);
                } else {
                    DataUtils.editToHome(1109, SelectProviderActivity.this);
                }
                // The choice is saved before the branches below, which read the provider back
                // through getProviderObj.
                YKanDataUtils.provider(SelectProviderActivity.this, provider);
                DataUtils.setKeyValue(SelectProviderActivity.this, ProviderThread.PROVIDER_AREA,
                        String.valueOf(DataUtils.findArea(SelectProviderActivity.this).getId()));
                if (YKanDataUtils.getKeyBoolValue(SelectProviderActivity.this, "isCreate")) {
                    String pro = YKanDataUtils.getProviderObj(SelectProviderActivity.this);
                    Gson g = new Gson();
                    Operators op = g.fromJson(pro, Operators.class);
                    // Gson returns null for null or empty JSON, so a missing provider object takes
                    // the SelectFnameActivity branch.
                    if (op != null && op.getBid() != 0) {// 有默认硬件则直接跳转
                        Intent mIntent = new Intent(SelectProviderActivity.this, NewMatchActivity.class);
                        // The extras built here use the same keys that SelectFnameActivity sends
                        // to NewMatchActivity: brandResult, driverType, btfour and bid.
                        Results brandResult = new Results();
                        brandResult.setBid(op.getBid());
                        brandResult.setName(op.getName());
                        mIntent.putExtra("brandResult", brandResult);
                        mIntent.putExtra("driverType", getIntent().getIntExtra("driverType", -1));
                        mIntent.putExtra("btfour", getIntent().getBooleanExtra("btfour", false));
                        mIntent.putExtra("bid", op.getBid());
                        startActivity(mIntent);
                        finish();
                    } else {
                        Intent mIntent = new Intent();
                        StasManager.addActionLog(StasContants.MODULE_CTRL, "ctrl_type", "1");

                        mIntent.setClass(SelectProviderActivity.this, SelectFnameActivity.class);
                        mIntent.putExtra("btfour", getIntent().getBooleanExtra("btfour", false));
                        mIntent.putExtra("driverType", getIntent().getIntExtra("driverType", -1));
                        // In SelectFnameActivity this extra only drives the RF check; its brand
                        // list uses the stored device type instead.
                        mIntent.putExtra("device_type", "1");
                        startActivity(mIntent);
                        finish();
                    }
                } else {
                    // 更新主机频道
                    updateRemoteControl("" + YKanDataUtils.getProviderObj(SelectProviderActivity.this));
                    Intent intent = new Intent("com.pelvilix.live.channel.init");
                    sendBroadcast(intent);
                    updateChannel();
                }
            }
        });
    }

    /**
     * Edit codes 1108 and 1109 start a background channel edit behind the loading dialog. Any
     * other code posts 1 right away, which only closes the screen.
     */
    private void updateChannel() {
        int editHome = DataUtils.getEditToHome(this);
        if (editHome == 1109 || editHome == 1108) {// 有编辑频道时后台更新
            mDialog.show();
            new ChannelEditThread(this, editHome, mHandler).start();
        } else {
            mHandler.sendEmptyMessage(1);
        }
    }

    public void clickLeft(View view) {
        onBackPressed();
    }

}
