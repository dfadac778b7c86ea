/*
 * Hosts the remote-control matching screen: a non-swipeable pager holds the OSM, optional one-key,
 * step and all-key matching fragments, and three tabs switch between them. The page order built in
 * initView fixes every index that onClick, onResume and setOsmResult use, and whether the one-key
 * page exists shifts the later pages by one. For the "btfour" intent flag, it scans for a BLE
 * device and closes the screen if the connection fails. The static flags isMatching and canLearn
 * are shared with other code, and onDestroy clears the shared match result and the scan callback.
 */
package com.zalsatec.ykds.ctrl.ui.act;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.common.Contants;
import com.common.HelpRequestUrl;
import com.common.RotationFragmentActivity;
import com.norvelor.live.utils.DialogUtil;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.CtrlContants;
import com.zalsatec.ykds.ctrl.iclass.ScanBleCallBack;
import com.zalsatec.ykds.ctrl.model.BrandnameRemoteControl;
import com.zalsatec.ykds.ctrl.model.emuns.key.MatchRemoteControl;
import com.zalsatec.ykds.ctrl.ui.fragment.AllKeyMatchFragment;
import com.zalsatec.ykds.ctrl.ui.fragment.OneKeyMatchFragment;
import com.zalsatec.ykds.ctrl.ui.fragment.OsmAllMatchFragment;
import com.zalsatec.ykds.ctrl.ui.fragment.StepMatchFragment;
import com.zalsatec.ykds.ctrl.ui.widget.NoScrollDisPatchViewPager;
import com.zalsatec.ykds.ctrl.utils.SoundPlayUtils;
import com.zalsatec.ykds.ctrl.wifi.YKBleManager;
import com.zalsatec.ykds.sys.utils.ProgressDialogUtils;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * 遥控匹配界面
 */
public class NewMatchActivity extends RotationFragmentActivity implements View.OnClickListener {

    private TextView tvStepMatch, tvOneKeyMatch, tvOSMMatch;
    private NoScrollDisPatchViewPager viewPager;
    private Fragment StepFragment, OneKeyFragment, OSMFragment, AllKeyFragment;
    /**
     * Set true in onResume and false only in onDestroy, so it stays true while this screen is
     * paused in the background.
     */
    public static boolean isMatching = false;//遥控匹配中
    /**
     * Static, so it outlives this activity; onCreate resets it to true, and onResume only restarts
     * one-key learning while it is true.
     */
    public static boolean canLearn = true;// 控制一键匹配页面是否可以学习
    private boolean isShowOneKey;
    private boolean isCtrl3=false;
    /**
     * When true, the tv_step_match tab jumps past the OSM page straight to the all-key page.
     */
    private boolean isDismissOsm = false; // 手动过措施再次匹配时要跳过OSM界面
    private boolean isBleConnect = false;

    private BleDevice bleDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_match);
        // Reset on every creation so a false value left by an earlier instance does not block
        // learning here.
        canLearn = true;
        initView();
    }

    private ProgressDialogUtils dialogUtils;

    private void initView() {
        tvStepMatch = (TextView) findViewById(R.id.tv_step_match);
        tvOneKeyMatch = (TextView) findViewById(R.id.tv_one_key_match);
        tvOSMMatch = (TextView) findViewById(R.id.tv_osm_match);
        tvStepMatch.setOnClickListener(this);
        tvOneKeyMatch.setOnClickListener(this);
        tvOSMMatch.setOnClickListener(this);
        dialogUtils = new ProgressDialogUtils(this);
        dialogUtils.setMessage(R.string.connecting_ble);
        findViewById(R.id.top_left).setOnClickListener(this);
        findViewById(R.id.top_right).setOnClickListener(this);
        ArrayList<Fragment> list = new ArrayList<>();
        // Reads driverType from the intent, default -1, so a missing extra counts as "not 3 or 6"
        // unless the global M_DRIVER_TYPE is 3.
        isApple = getIntent().getIntExtra("driverType", -1) == 3 || Contants.M_DRIVER_TYPE == 3
                || getIntent().getIntExtra("driverType", -1) == 6;
        if(getIntent()!=null&&getIntent().getBooleanExtra("btfour",false)){
            isCtrl3=true;
        };
        // Holds the same conditions as isApple plus isCtrl3, so "isApple || isCtrl3" elsewhere
        // always equals isShowOneKey, which is whether page 1 is the one-key page.
        isShowOneKey = getIntent().getIntExtra("driverType", -1) == 3 || getIntent().getIntExtra("driverType", -1) == 6 || isCtrl3 || Contants.M_DRIVER_TYPE == 3;
        StepFragment = new StepMatchFragment();
        // 只有特定控制器才显示一键匹配界面
        if (isShowOneKey) {
            OneKeyFragment = new OneKeyMatchFragment();
            Bundle bundle = new Bundle();
            bundle.putString("ykan", CtrlContants.getDriverByInt(getIntent().getIntExtra("driverType", -1)));
            OneKeyFragment.setArguments(bundle);
        } else {
            tvOneKeyMatch.setVisibility(View.GONE);
        }
        OSMFragment = new OsmAllMatchFragment();
        AllKeyFragment = new AllKeyMatchFragment();
        // The list order sets page indices: with one-key, OSM=0, one-key=1, step=2, all-key=3;
        // without it, OSM=0, step=1, all-key=2.
        list.add(OSMFragment);
        if (isShowOneKey)
            list.add(OneKeyFragment);
        list.add(StepFragment);
        list.add(AllKeyFragment);
        viewPager = (NoScrollDisPatchViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), list));
        viewPager.setCurrentItem(0);

        // The limit is the page count minus one (3 of 4 pages, or 2 of 3), so the ViewPager keeps
        // every fragment created while any page is showing.
        if(isApple || isCtrl3 ){
            viewPager.setOffscreenPageLimit(3);
        } else {
            viewPager.setOffscreenPageLimit(2);
        }
        // For this controller, if no BLE device is online, the progress dialog stays up until
        // scanBleCallBack reports a connection result.
        if(isCtrl3){
            if(!YKBleManager.instanceBleManager().isCurDeviceOnline()){
                dialogUtils.showDlg();
                YKBleManager.instanceBleManager().setScanBleCallBack(scanBleCallBack);
                YKBleManager.instanceBleManager().startScan();
            }
            else {
                bleDevice=YKBleManager.instanceBleManager().getCurBle();
            }
        }
    }

    public void setDismissOsm(boolean isDismissOsm) {
        this.isDismissOsm = isDismissOsm;
    }

    /**
     * Unlike setDismissOsm, this also returns to the OSM page and asks that fragment to restart
     * matching.
     */
    public void setDismissOsm2(boolean isDismissOsm){
        this.isDismissOsm = isDismissOsm;
        viewPager.setCurrentItem(0);
        ((OsmAllMatchFragment) OSMFragment).matchAgain();
    }

    /**
     * Registered with the shared BLE manager only in the isCtrl3 branch of initView, and
     * unregistered in onDestroy.
     */
    ScanBleCallBack scanBleCallBack=new ScanBleCallBack() {

        @Override
        public void onConnectStatus(boolean isOnline, int connectingStatus) {
            // Skips UI work once the activity is finishing, so a late callback shows no dialog on
            // a closing screen.
            if(!isFinishing()) {
                isBleConnect = isOnline;
                dialogUtils.dismissDlg();
                if (!isOnline) {
                    // On failure, pressing the dialog button closes the screen.
                    Dialog dlg = DialogUtil.createDefDlg(NewMatchActivity.this, "", getString(R.string.connect_ble_fail_and_relink), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Any dismissal also closes the screen, unless a later callback has
                            // meanwhile set isBleConnect to true.
                            if(!isBleConnect)
                                finish();
                        }
                    });
                }
            }
        }

        @Override
        public void onScanFinish(List<BleDevice> bleDeviceList) {

        }

    };

    private boolean isApple;

    /**
     * May be called off the main thread, so page switching and fragment updates are posted with
     * runOnUiThread.
     */
    public void setOsmResult(final BrandnameRemoteControl brandRemoteControl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 跳转到全能匹配页
                if(isApple || isCtrl3){
                    // Index 3 is the all-key page when the one-key page exists, and 2 when it does
                    // not.
                    viewPager.setCurrentItem(3);
                } else {
                    viewPager.setCurrentItem(2);
                }

                ((AllKeyMatchFragment) AllKeyFragment).setData(brandRemoteControl);
            }
        });

    }

    public BleDevice getBleDevice(){
        return bleDevice;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isMatching = true;
        // Index 1 is the one-key page only when OneKeyFragment exists, so the null check guards
        // that case. When resuming on that page with learning allowed, it plays sound 1 and
        // restarts the page.
        if (viewPager != null && viewPager.getCurrentItem() == 1 && OneKeyFragment != null && canLearn) {
            SoundPlayUtils.play(1);
            ((OneKeyMatchFragment) OneKeyFragment).onPageSelected();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops one-key learning whenever the screen leaves the foreground; onResume restarts it.
        if (OneKeyFragment != null) {
            ((OneKeyMatchFragment) OneKeyFragment).stopLearning();
        }
    }

    public Fragment getOSMFragment() {
        return OSMFragment;
    }

    public Fragment getOneKeyFragment() {
        return OneKeyFragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.top_right:
                // 展示帮助界面
                String url = getHelpUrl(Integer.valueOf(YKanDataUtils.getKeyStrValue(this, "device_type")));
                UiUtility.forwardWebViewAct(this, getString(R.string.help), url);
                break;
            // This tab selects page 0, the OSM fragment. If isDismissOsm is set, it selects the
            // all-key page instead (3 or 2, matching the page layout).
            case R.id.tv_step_match:
                resetTextView();
                if(isApple || isCtrl3){
                    viewPager.setCurrentItem(isDismissOsm ? 3 : 0);
                } else {
                    viewPager.setCurrentItem(isDismissOsm ? 2 : 0);
                }
                tvStepMatch.setBackgroundResource(R.drawable.shape_match_left_press);
                tvStepMatch.setTextColor(getResources().getColor(R.color.main_tab_selected));
                // Leaving the one-key page stops its learning.
                if (OneKeyFragment != null)
                    ((OneKeyMatchFragment) OneKeyFragment).stopLearning();
                break;
            case R.id.tv_one_key_match:
                // Debounce: exitTime is updated on every tap, even an ignored one, so taps at 0
                // ms, 800 ms and 1600 ms open the page only once, because each gap is under 1000
                // ms.
                if (System.currentTimeMillis() - exitTime > 1000) {
                    resetTextView();
                    viewPager.setCurrentItem(1);
                    tvOneKeyMatch.setBackgroundResource(R.drawable.shape_match_center_press);
                    tvOneKeyMatch.setTextColor(getResources().getColor(R.color.main_tab_selected));
                    if (OneKeyFragment != null) {
                        SoundPlayUtils.play(1);
                        ((OneKeyMatchFragment) OneKeyFragment).onPageSelected();
                    }
                }
                exitTime = System.currentTimeMillis();
                break;
            case R.id.tv_osm_match:
                resetTextView();
                // This tab selects the step fragment: index 2 when the one-key page exists,
                // otherwise 1.
                if (isApple || isCtrl3){
                    viewPager.setCurrentItem(2);
                } else {
                    viewPager.setCurrentItem(1);
                }
                tvOSMMatch.setBackgroundResource(R.drawable.shape_match_right_press);
                tvOSMMatch.setTextColor(getResources().getColor(R.color.main_tab_selected));
                if (OneKeyFragment != null)
                    ((OneKeyMatchFragment) OneKeyFragment).stopLearning();
                break;
        }
    }

    long exitTime = 0;

    /**
     * Returns all three tabs to their unselected look; callers then highlight the chosen tab.
     */
    private void resetTextView() {
        tvStepMatch.setBackgroundResource(R.drawable.shape_match_left_normal);
        tvStepMatch.setTextColor(getResources().getColor(R.color.white));
        tvOneKeyMatch.setBackgroundResource(R.drawable.shape_match_center_normal);
        tvOneKeyMatch.setTextColor(getResources().getColor(R.color.white));
        tvOSMMatch.setBackgroundResource(R.drawable.shape_match_right_normal);
        tvOSMMatch.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Serves the fragments in the exact order of the list built in initView; all page indices
     * depend on that order.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        FragmentManager fm;
        private ArrayList<Fragment> list;

        public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.fm = fm;
            this.list = list;
        }

        @Override
        public Fragment getItem(int i) {
            return list.get(i);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 121 with non-null data is handled, and only when the one-key page
        // exists.
        if (resultCode == 121 && data != null) {
            if (OneKeyFragment != null) {
                // Takes the first checked control in the shared Contants.result, stops learning,
                // and passes the control to the one-key page; later checked entries are ignored.
                for (MatchRemoteControl control : Contants.result.getRs()) {
                    if (control.isCheck()) {
                        ((OneKeyMatchFragment) OneKeyFragment).stopLearning();
                        ((OneKeyMatchFragment) OneKeyFragment).onAirCtrlSelected(control);
                        return;
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared match result, which onActivityResult reads, so it does not leak to the
        // next screen.
        Contants.result = null;
        isMatching = false;
        if (isCtrl3) {
            YKBleManager.instanceBleManager().setScanBleCallBack(null);
        }
    }

    /**
     * Maps a device type to its help URL. Types not listed, such as 9, return the empty string;
     * types 14, 15, 16 and 17 all map to the air-purifier help page.
     */
    private String getHelpUrl(int deviceType) {
        String url = "";
        switch (deviceType) {
            case 1:
                url = HelpRequestUrl.HELP_MATCH_STB;
                break;
            case 2:
                url = HelpRequestUrl.HELP_MATCH_TV;
                break;
            case 3:
                url = HelpRequestUrl.HELP_MATCH_DVD;
                break;
            case 4:
                url = HelpRequestUrl.HELP_MATCH_IPTV;
                break;
            case 5:
                url = HelpRequestUrl.HELP_MATCH_PROJECTOR;
                break;
            case 6:
                url = HelpRequestUrl.HELP_MATCH_FAN;
                break;
            case 7:
                url = HelpRequestUrl.HELP_MATCH_AIRCONDITION;
                break;
            case 8:
                url = HelpRequestUrl.HELP_MATCH_LIGHT;
                break;
            case 10:
                url = HelpRequestUrl.HELP_MATCH_BOX;
                break;
            case 11:
                url = HelpRequestUrl.HELP_MATCH_SATV;
                break;
            case 12:
                url = HelpRequestUrl.HELP_MATCH_SWEEPER;
                break;
            case 13:
                url = HelpRequestUrl.HELP_MATCH_AUDIO;
                break;
            case 14:
            case 16:
            case 17:
                url = HelpRequestUrl.HELP_MATCH_AIRPURIFIER;
                break;
            case 15:
                url = HelpRequestUrl.HELP_MATCH_AIRPURIFIER;
                break;
        }
        return url;
    }
}
