/*
 * Builds a bottom bar of weighted RadioButtons, each backed by a fragment in one container, and
 * switches the visible fragment when the checked button changes. addFragment() opens a transaction
 * held in a field, passes each static module key to the ICustomizeFragment callback, adds one
 * web-view tab per Ads entry, and then commits. Because of this, the add overloads only work while
 * that transaction is open. Fragments are stored in a map under each button's tag. showFragment
 * walks the buttons assuming the static tabs come first and the ad tabs follow in list order,
 * shows the checked tab's fragment, hides the others, and swaps ad icons between their selected
 * and normal pictures. The callback, static keys and ads list must be set before addFragment().
 */
package com.zalsatec.ykds.ctrl.ui.nav;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.common.Utility;
import com.norvelor.live.utils.BitmapTools;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.Ads;
import com.zalsatec.ykds.sys.utils.AsyncImageLoader;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.ResourceManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主页初始化底部导航按钮
 *
 */
public class MainNavModule implements RadioGroup.OnCheckedChangeListener {
    
    private Context ctx;
    private RadioGroup rg;
    
    private Fragment currFragment;
    /**
     * The map is keyed by button tag, which is the static key or the ad title. Two ads with the
     * same title share one entry, and the later one wins.
     */
    private HashMap<String, Fragment>  fragments;
    
    private ICustomizeFragment custFragment;
    private FragmentManager manager;
    /**
     * This is only valid between beginTransaction and commit inside addFragment(), and the add
     * overloads write into it.
     */
    private FragmentTransaction transaction;


    
    private String[] navStaticStartModule = new String[] {  "module_main" };
    
    private List<Ads> mAdss = new ArrayList<Ads>();
    
    private String TAG = MainNavModule.class.getSimpleName();
    public MainNavModule(Context ctx, RadioGroup rg, FragmentManager manager) {
        this.ctx = ctx;
        this.rg = rg;
        this.manager = manager;
        fragments  = new HashMap<String, Fragment>();
        rg.setOnCheckedChangeListener(this);
    }
    
    public void setNavStaticModule(String[] navStatic) {
        navStaticStartModule = navStatic;
    }
    
    public void setAdss(List<Ads> mAdss) {
        this.mAdss = mAdss;
    }
    /**
     * 加载模块
     */
    public void addFragment() {
        // The transaction is stored in the field so that the callback and the add overloads can
        // add fragments to it.
        this.transaction = manager.beginTransaction();
        try {
            for (int i = 0; i < navStaticStartModule.length; i++) {
                String key = navStaticStartModule[i];
                Logger.e(TAG, "key0:" + key);
                // Each static key is handed to the callback. If custFragment is null, the
                // exception is caught below, the remaining tabs are skipped, and the transaction
                // still commits.
                custFragment.addCustomizeFragment(key);
            } 
            if (!Utility.isEmpty(mAdss)) {
                for (int i = 0; i < mAdss.size(); i++) {
                    Ads mAds = mAdss.get(i);
                    // The ad's list index is passed as id. The ad overload assigns generated view
                    // ids and does not use this index.
                    addFragmentByModel(mAds, i);
                } 
            }
        } catch (Exception e) {
            // A failure stops the remaining tabs from being added. Tabs already added stay in the
            // transaction, which commits below.
            Logger.e(TAG, "error:" + e.getMessage());
        }
        this.transaction.commit();
    }
    
    
    /**
     *  通过String 类型的key 加载模块
     * @param key
     *  @return void
     * @throws IllegalAccessException 
     * @throws InstantiationException 
     * @throws ClassNotFoundException 
     * @throws NoSuchFieldException 
     */
    public void addFragmentByKey(String key) throws ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchFieldException {
        
        // The fragment is built by reflection through its no-argument constructor, so it gets its
        // URL and header from the activity's intent. The button layout name is "yk_ctrl_rb_" plus
        // the key, so "module_main" maps to yk_ctrl_rb_module_main.
        String value = AdsWebViewFragment.class.getName();
        if (!Utility.isEmpty(value)) {
            Class fragmentClass = Class.forName(value);
            Fragment fragment = (Fragment) fragmentClass.newInstance();
            addFragment(key,
                fragment,
                ResourceManager.getIdByName(ctx, ResourceManager.layout, "yk_ctrl_rb_" + key));
        }
    }
    
    /**
     * 通过 Adss 添加模块
     * @param ads
     *  @return void
     * @throws IllegalAccessException 
     * @throws InstantiationException 
     * @throws ClassNotFoundException 
     * @throws NoSuchFieldException 
     * @throws IllegalArgumentException 
     * @throws InvocationTargetException 
     * @throws NoSuchMethodException 
     */
    public void addFragmentByModel(Ads ads,int id) throws ClassNotFoundException, InstantiationException,
            IllegalAccessException,
            NoSuchFieldException, NoSuchMethodException, IllegalArgumentException, InvocationTargetException {

        String value = AdsWebViewFragment.class.getName();
        if (!Utility.isEmpty(value)) {
            Class fragmentClass = Class.forName(value);
            // The two-string constructor takes the link URL and then the title. A non-empty title
            // makes the fragment show its header.
            Constructor constructor = fragmentClass.getDeclaredConstructor(String.class,String.class);  //有2个参数
            Fragment fragment = (Fragment) constructor.newInstance(ads.getLinkurl(),ads.getTitle());  
            addFragment(ads, fragment,id);
        }
    }
    
    /**
     * 加载模块
     * @param ads
     * @param fragment
     * @param id
     *  @return void
     */
    public void addFragment(Ads ads,Fragment fragment, int id) {
        // Zero width with weight 1 splits the bar equally among all tabs.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        
        RadioButton rbCtr = (RadioButton)View.inflate(ctx, R.layout.yk_ctrl_rb_module_webview, null);

        // The ad title serves as the label, the tag and the fragment map key, and showFragment
        // looks fragments up by it.
        String key = ads.getTitle();
        rbCtr.setText(key);
        rbCtr.setTag(key);
        // Button id is a generated view id, unique among the tabs;
        // showFragment matches checkedId against it.
        rbCtr.setId(View.generateViewId());
        if (!Utility.isEmpty(ads.getAd_pic())) {
            setImage(rbCtr, ads.getAd_pic());
        }
        
        // Fragments are added hidden, and showFragment makes one visible when its button is
        // checked.
        if (fragment != null) {
            fragments.put(key, fragment);
            this.transaction.add(R.id.framelayout, fragment);
            this.transaction.hide(fragment);
        }
        rbCtr.setLayoutParams(params);
        rg.addView(rbCtr);
    }
    
    /**
     * 模块底部按钮图加载
     * @param rb
     * @param url　图片地址
     *  @return void
     */
    public void setImage(RadioButton rb,String url) {
        Logger.e(TAG, "url:"+url);
        // Nothing loads while offline. When a bitmap arrives, it is scaled to the play_none
        // drawable's intrinsic size converted through dip2px and placed above the button text.
        if (Utility.isNetworkAvailable(ctx)) {
            AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
            asyncImageLoader.loadBitmap(rb, url, new AsyncImageLoader.ImageCallBack() {
                
                @Override
                public void imageLoad(View rb, Bitmap bitmap) {
                    if (!Utility.isEmpty(bitmap)) {
                        
                        Drawable localdb = ctx.getResources().getDrawable(R.drawable.play_none);
                        int w = localdb.getIntrinsicWidth();
                        int h = localdb.getIntrinsicHeight();
                        Bitmap bp = BitmapTools.resizeImage(bitmap, Utility.dip2px(ctx, w),
                            Utility.dip2px(ctx, h));
                        Drawable drawable = new BitmapDrawable(bp);
                        ((RadioButton)rb).setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    }
                }
            });
        }
    }
    
    /**
     *  加载模块
     * @param key
     * @param fragment
     * @param id
     *  @return void
     */
    public void addFragment(String key, Fragment fragment, int id) {
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        
        // Here id is a layout resource id for the button, not a view id, which differs from the
        // Ads overload.
        RadioButton rbCtr = (RadioButton)View.inflate(ctx, id, null);
        rbCtr.setTag(key);
        
        if (fragment != null) {
            fragments.put(key, fragment);
            this.transaction.add(R.id.framelayout, fragment);
            this.transaction.hide(fragment);
        }
        rbCtr.setLayoutParams(params);
        rg.addView(rbCtr);
    }

    /**
     * 加载模块
     * @param checkedId
     *  @return void
     */
    public void showFragment(int checkedId) {
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        RadioButton rb;
        
        if (!Utility.isEmpty(mAdss)) {
            // The index relies on child order: static tabs first, then ads. For example, with one
            // static key and two ads, size is 3, child 0 is static, and children 1 and 2 map to
            // mAdss indexes 0 and 1 via i minus 1.
            int size = navStaticStartModule.length + mAdss.size();
            for (int i = 0; i < size; i++) {
                rb = (RadioButton)rg.getChildAt(i);
                String key = (String)rb.getTag();
                Logger.e(TAG, "key:" + key);
                if (rb.getId() == checkedId) {
                    currFragment = fragments.get(key);
                    fragmentTransaction.show(fragments.get(key));
                    rb.setChecked(true);
                    if (i >= navStaticStartModule.length) {
                        Ads mAds = mAdss.get(i - navStaticStartModule.length);
                        // An ad whose title equals "module_main" keeps its icon unchanged.
                        if (!key.equals("module_main")) {
                            if (!Utility.isEmpty(mAds.getAd_pic_selected())) {
                                setImage(rb, mAds.getAd_pic_selected());  
                            }
                        }
                    }
                    
                 
                } else {
                    if (i >= navStaticStartModule.length) {
                        if (!key.equals("module_main")) {
                            Ads mAds = mAdss.get(i - navStaticStartModule.length);
                            if (!Utility.isEmpty(mAds.getAd_pic())) {
                                setImage(rb, mAds.getAd_pic());
                            } 
                        }
                    }
                    
                    fragmentTransaction.hide(fragments.get(key));
                }
            }
        } else {
            // Without ads, only the static tabs are walked, and no icons are swapped.
            for (int i = 0; i < navStaticStartModule.length; i++) {
                rb = (RadioButton)rg.getChildAt(i);
                String key = (String)rb.getTag();
                Logger.e(TAG, "key:" + key);
                if (rb.getId() == checkedId) {
                    currFragment = fragments.get(key);
                    fragmentTransaction.show(fragments.get(key));
                    rb.setChecked(true);
                } else {
                    fragmentTransaction.hide(fragments.get(key));
                }
            }
        }

        
        fragmentTransaction.commit();
    }
    
    @Override
    public void onCheckedChanged( RadioGroup group, int checkedId) {
        showFragment(checkedId);
    }

    /**
     * The host implements this callback to add the static tab for each key while addFragment()'s
     * transaction is open.
     */
    public interface ICustomizeFragment {
        void addCustomizeFragment(String key);
    }
    
    public void setCustFragment(ICustomizeFragment custFragment) {
        this.custFragment = custFragment;
    }
    
    public Fragment getCurrFragment() {
        return currFragment;
    }
    
}
