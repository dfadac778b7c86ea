/*
 * Builds a bottom tab bar inside a RadioGroup and swaps the fragments behind it. Tabs come from
 * three sources, in order: the static start keys handed to an ICustomizeFragment callback, the
 * ModelParams list from configuration, and the static end keys. addFragment() opens one
 * transaction in a shared field, and the per-tab add methods write to that field, so those methods
 * only work between its begin and its commit. Each tab button carries a tag that is also its key
 * in the fragments map. onCheckedChanged routes to showFragment, which shows the checked tab's
 * fragment, hides the rest, and sends broadcasts or opens links for special tab types.
 */
package com.zalsatec.ykds.ctrl.ui.nav;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.common.Utility;
import com.norvelor.live.utils.BitmapTools;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.ModelParams;
import com.zalsatec.ykds.sys.utils.AsyncImageLoader;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.ResourceManager;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 动态控制nav主页面结构 
 * 
 */
public class NavModule implements RadioGroup.OnCheckedChangeListener{

	/**
	 * Keys passed to the ICustomizeFragment callback before the configured tabs; they are not
	 * built by this class.
	 */
	private String[] navStaticStartModule = { "module_control" };
	/**
	 * 静态的底部tab，如果仅仅显示部分则进行修改
	 */
	private String[] navStaticEndModule = {};
	/**
	 * 在此数组中的tab需要判断节目单
	 */
	private String[] navIsHaveModule = { "module_content", "module_channel" };
	/**
	 * 动态的底部tab，对于想要实现模块分块显示则进行修改
	 */
	private List<String> navModule = new ArrayList<String>();
	/**
	 * Configured tabs: mod_type 1 is a standard keyed module, 2 is built from mod_link, and any
	 * other value is built from mod_content, with 3 also triggering the rich-text broadcast.
	 */
	private List<ModelParams> modelParams = new ArrayList<ModelParams>();
	/**
	 * Maps each button tag (a module key or a mod_name) to its fragment so that showFragment can
	 * show or hide it.
	 */
	private HashMap<String, Fragment> fragments;
	private Context ctx;
	private RadioGroup rg;
	private FragmentManager manager;
	/**
	 * Shared by addFragment() and the add methods it calls; it is null until addFragment() first
	 * runs.
	 */
	private FragmentTransaction transaction;

	private ICustomizeFragment custFragment;
	private Fragment currFragment;

	private String TAG = NavModule.class.getSimpleName();

	OnRgClickListener onRgClickListener;

	public interface OnRgClickListener {
		void onRgClick(String listenerKey);
	}

	public NavModule(Context ctx, RadioGroup radioGroup, FragmentManager manager) {
		this.ctx = ctx;
		this.rg = radioGroup;
		this.manager = manager;
		// Each resource entry has the form "key,fully.qualified.ClassName", and getValueByKey
		// splits it on demand.
		navModule = Arrays.asList(ctx.getResources().getStringArray(
				R.array.yk_ctrl_app_nav_module));
		fragments = new HashMap<String, Fragment>();
		// Registering here sends every check change, including the first, to showFragment.
		rg.setOnCheckedChangeListener(this);

	}

	/**
	 * 设置默认显示tab
	 * 
	 * @param names
	 */
	public void setNavStaticModule(String[] names) {
		this.navStaticStartModule = names;
	}

	public void setNavStaticEndModule(String[] navStaticEndModule) {
		this.navStaticEndModule = navStaticEndModule;
	}

	/**
	 * 设置需要动态显示的底部tab
	 * 
	 * @param modelParams
	 */
	public void setModelParams(List<ModelParams> modelParams) {
		this.modelParams = modelParams;
	}

	/**
	 * 动态添加底部栏
	 */
	public void addFragment() {
		// Everything added below joins this single transaction, which is committed once at the
		// end.
		transaction = manager.beginTransaction();
		try {
			// 默认显示部分
			for (int i = 0; i < navStaticStartModule.length; i++) {
				String key = navStaticStartModule[i];
				// This throws NullPointerException if setCustFragment was not called; the catch
				// below then logs it, and no later tab is added.
				custFragment.addCustomizeFragment(key);
			}
			// XML配置样式底部栏
			for (int i = 0; i < modelParams.size(); i++) {

				ModelParams modelParam = modelParams.get(i);
				// Type 1 entries name a standard module and are built with a no-arg constructor
				// and a fixed layout; all other entries go through the two-String constructor.
				if (modelParam.getMod_type() == 1) {
					String key = modelParam.getStandardModel();

					// module_hot 不显示
					if(!"module_hot".equals(key)){
						addFragmentByKey(key);
					}

				} else {
					addFragmentByModel(modelParam, i);
				}
			}
			// 默认显示部分
			for (int i = 0; i < navStaticEndModule.length; i++) {
				String key = navStaticEndModule[i];
				addFragmentByKey(key);
			}
		} catch (Exception e) {
			Logger.e(TAG, "error:" + e.getMessage());
		}
		transaction.commit();

	}

	/**
	 * Looks up the class name for key, instantiates it through its no-arg constructor, and adds it
	 * with the radio-button layout named "yk_ctrl_rb_" plus the key, e.g.
	 * "yk_ctrl_rb_module_channel". A key with no entry adds nothing.
	 */
	public void addFragmentByKey(String key) throws ClassNotFoundException,
			InstantiationException, IllegalAccessException, NoSuchFieldException {
		String value = getValueByKey(key);
		if (!Utility.isEmpty(value)) {
			Class<?> cls = Class.forName(value);
			Fragment fragment = (Fragment) cls.newInstance();
			addFragment(key, fragment,ResourceManager.getIdByName(ctx, ResourceManager.layout, "yk_ctrl_rb_"+key));
		}

	}

	/**
	 * The fragment class must declare a constructor taking two Strings, such as
	 * RichTextFragment(String, String); otherwise NoSuchMethodException propagates up to
	 * addFragment().
	 */
	public void addFragmentByModel(ModelParams modelParam, int id)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException, NoSuchFieldException, NoSuchMethodException,
			IllegalArgumentException, InvocationTargetException {

		String value = getValueByKey(modelParam.getStandardModel());
		if (!Utility.isEmpty(value)) {
			
			Class<?> cls = Class.forName(value);
			Constructor<?> constructor = cls.getDeclaredConstructor(
					String.class, String.class);
			// Type 2 tabs get the link as the first argument, and every other type gets the
			// content text; the model name is the second argument in both cases.
			if (modelParam.getMod_type() == 2) {

				Fragment fragment = (Fragment) constructor.newInstance(
						modelParam.getMod_link(), modelParam.getMod_name());
				addFragment(modelParam, fragment, id);
			} else {

				Fragment fragment = (Fragment) constructor.newInstance(
						modelParam.getMod_content(), modelParam.getMod_name());
				addFragment(modelParam, fragment, id);
			}

		}
	}

	/**
	 * Returns the first entry that starts with key, with "key," removed: for
	 * "module_channel,a.b.ChannelFragment" and key "module_channel" it yields
	 * "a.b.ChannelFragment". Because it matches by prefix, a key that is a prefix of an earlier
	 * entry's key picks that earlier entry; it returns null when nothing matches.
	 */
	public String getValueByKey(String key) {
		for (String module : navModule) {
			if (module.startsWith(key)) {
				return module.replace(key + ",", "");
			}
		}
		return null;
	}

	public void addFragment(ModelParams modelParam, Fragment fragment,
			int id) {
		// Zero width with weight 1 splits the group's width equally among all tabs.
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0,
				RadioGroup.LayoutParams.MATCH_PARENT);
		params.weight = 1.0f;
		RadioButton rbCtr;
		if (modelParam.getMod_type() == 2) {
			// webview
			rbCtr = (RadioButton) View.inflate(ctx,
					R.layout.yk_ctrl_rb_module_webview, null);
		} else {
			rbCtr = (RadioButton) View.inflate(ctx,
					R.layout.yk_ctrl_rb_module_richtext, null);
		}
		// The label is translated when the locale is not Chinese; the model name stays the button
		// tag and the fragments map key.
		String key = modelParam.getMod_name();
		if(!isZh()){
			if (key.equals("频道遥控")) {
				key = "Channel";
			}else if (key.equals("节目遥控")) {
				key = "Programme";
			}else if (key.equals("遥控器")) {
				key = "Remote";
			}else if (key.equals("遥看平台")) {
				key = "Calvirio";
			}else if (key.equals("热门栏目")) {
				key = "Hot";
			}else if (key.equals("互动竞猜")) {
				key = "Guessing";
			}else if (key.equals("网页浏览")) {
				key = "Web";
			}else if (key.equals("遥控设置")) {
				key = "Setting";
			}else if (key.equals("远程遥控")) {
				key = "Remotely";
			}else if (key.equals("特价促销")) {
				key = "Promotion";
			}else if (key.equals("遥控设置")) {
				key = "Setting";
			}
		}
		rbCtr.setText(key);
		// The tag stays the untranslated model name because showFragment compares it with
		// getMod_name and uses it as the fragments key.
		rbCtr.setTag(modelParam.getMod_name());
		// showFragment finds the checked tab by this id, which is unique for each button.
		rbCtr.setId(View.generateViewId());
		// A remote icon replaces the layout's default only once it downloads; with no picture URL,
		// the layout's own drawable stays.
		if (!Utility.isEmpty(modelParam.getMod_pic())) {
			setImage(rbCtr, modelParam.getMod_pic());
		}
		if (fragment != null) {
			fragments.put(modelParam.getMod_name(), fragment);
			// Added hidden so that only the tab chosen in showFragment becomes visible.
			transaction.add(R.id.framelayout, fragment);
			transaction.hide(fragment);
		}
		rbCtr.setLayoutParams(params);
		rg.addView(rbCtr);
	}
	private boolean isZh() {
	    // Returns true only when the language code ends with "zh".
	    Locale locale = ctx.getResources().getConfiguration().locale;
	    String language = locale.getLanguage();
	    if (language.endsWith("zh"))
	    return true;
	    else
	    return false;
	}

	/**
	 * Loads the image only when a network is available. The callback scales it to the size of the
	 * play_none drawable, tints it, and sets it as the button's top drawable. Without a network,
	 * the button keeps its current icon.
	 */
	public void setImage(final RadioButton rb, String url) {
		Logger.e(TAG, "url:" + url);
		if (Utility.isNetworkAvailable(ctx)) {
			AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
			asyncImageLoader.loadBitmap(rb, url,
					new AsyncImageLoader.ImageCallBack() {

						@Override
						public void imageLoad(View view, Bitmap bitmap) {
							if (!Utility.isEmpty(bitmap)) {
								Drawable drawable = null;
								Drawable none = ctx.getResources()
										.getDrawable(R.drawable.play_none);
								int w = none.getIntrinsicWidth();
								int h = none.getIntrinsicHeight();
								Bitmap bm = BitmapTools.resizeImage(bitmap,
										Utility.dip2px(ctx, w),
										Utility.dip2px(ctx, h));
								drawable = new BitmapDrawable(bm);
								try {
									// Tinting runs in try/finally so that the drawable is still
									// placed on the button if the color list cannot be loaded.
									DrawableCompat
											.setTintList(
													drawable,
													ctx.getResources()
															.getColorStateList(
																	R.color.tint_color));
								} catch (Exception e) {
								} finally {
									((RadioButton) view)
											.setCompoundDrawablesWithIntrinsicBounds(
													null, drawable, null, null);
								}

							}
						}
					});

		}
	}

	/**
	 * Used for keyed standard modules: it inflates the given layout, tags the button with the key,
	 * and picks the icon from the key, falling back to the web-view icon for unknown keys. No id
	 * is assigned here.
	 */
	public void addFragment( String key, Fragment fragment,
			int layoutId) {

		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0,
				RadioGroup.LayoutParams.MATCH_PARENT);
		params.weight = 1.0f;
		RadioButton rbCtr = (RadioButton) View.inflate(ctx, layoutId, null);
		Logger.e("abcd", key);
		rbCtr.setTag(key);
		Drawable drawable = null;
		switch (key) {
		case "module_control":
			drawable = ctx.getResources().getDrawable(
					R.drawable.yk_ctrl_icon_control);
			break;
		case "module_content":
			drawable = ctx.getResources().getDrawable(R.drawable.yk_ctrl_content);
			break;
		case "module_channel":
			drawable = ctx.getResources().getDrawable(R.drawable.channel);
			break;
		case "module_hot":
			drawable = ctx.getResources().getDrawable(R.drawable.hot);
			break;
		default:
			drawable = ctx.getResources().getDrawable( R.drawable.icon_webview);
			break;
		}
		try {
			DrawableCompat
					.setTintList(drawable, ctx.getResources()
							.getColorStateList(R.color.tint_color));
		} catch (Exception e) {
		} finally {
			rbCtr.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		}
		if (fragment != null) {
			fragments.put(key, fragment);
			transaction.add(R.id.framelayout, fragment);
			transaction.hide(fragment);
		}
		rbCtr.setLayoutParams(params);
		rg.addView(rbCtr);
	}

	/**
	 * Walks the group's children up to the number of configured entries, which counts entries
	 * rather than buttons; getChildAt returns null past the last child, so those indices are
	 * skipped. The checked button's fragment is shown and made current, while every other tagged
	 * button's fragment is hidden and its normal picture restored.
	 */
	public void showFragment(int checkedId) {
		FragmentTransaction fragmentTransaction = manager.beginTransaction();
		int size = navStaticStartModule.length + modelParams.size()
				+ navStaticEndModule.length;
		for (int i = 0; i < size; i++) {
			String key = "";
			RadioButton button = (RadioButton) rg.getChildAt(i);
			if (button != null) {
				key = (String) button.getTag();
				if (!TextUtils.isEmpty(key)) {
					if (button.getId() == checkedId) {
						String signkey = (String) button.getTag();
						if (onRgClickListener != null) {
							onRgClickListener.onRgClick(signkey);
						}
						// currFragment is what getCurrFragment returns to callers.
						currFragment = fragments.get(key);
						fragmentTransaction.show(fragments.get(key));
						button.setChecked(true);
						// 判断本地是否为导视
						Intent intent = new Intent();
						// Channel tabs need provider data: without a stored provider the provider
						// action is sent, otherwise the EPG-loading action.
						if (isHaveChannel(key)) {
							String providerObj = YKanDataUtils
									.getProviderObj(ctx);
							if (Utility.isEmpty(providerObj)) {
								intent.setAction("com.zalsatec.ykds.ctrl.ui.act.provider");
								ctx.sendBroadcast(intent);
							} else {
								intent.setAction("com.zalsatec.ykds.ctrl.ui.act.loading_epg");
								ctx.sendBroadcast(intent);

							}
						}
						for (int j = 0; j < modelParams.size(); j++) {
							ModelParams modelParam = modelParams.get(j);
							// Type 3 tabs send the rich-text action, which RichTextFragment
							// listens for and uses to load its content while it is still empty.
							if (modelParam.getMod_type() == 3
									&& key.equals(modelParam.getMod_name())) {
								// 富文本
								intent.setAction("com.zalsatec.ykds.ctrl.ui.act.loading_richtext");
								ctx.sendBroadcast(intent);
							}
							if (modelParam.getMod_type() != 1
									&& key.equals(modelParam.getMod_name())
									&& !Utility.isEmpty(modelParam
											.getMod_pic_selected())) {
								// Swaps in the selected-state picture for non-standard tabs that
								// define one.
								setImage(button,
										modelParam.getMod_pic_selected());
							}
							if (modelParam.getMod_name().equals(signkey)) {
								// 淘宝跳转
								if (modelParam.getMod_type() == 2) {
									String url = modelParam.getMod_link();
									Logger.e(TAG, "taobaourl:" + url);

									try {
										if (UiUtility.istaobao(url)
												&& Utility.isAppInstalled(ctx,
														"com.taobao.taobao")) {
											Logger.e("Taobao", "have taobao");
											String scheme = url.split("://")[0];
											url = url.replace(scheme, "taobao");
											Intent it = new Intent(
													Intent.ACTION_VIEW, Uri
															.parse(url));
											// NEW_TASK is required when ctx is not an Activity.
											it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											ctx.startActivity(it);
										}
									} catch (Exception e) {
									}
								}

							}
						}
					} else {
						for (int j = 0; j < modelParams.size(); j++) {
							ModelParams modelParam = modelParams.get(j);
							if (modelParam.getMod_type() != 1
									&& key.equals(modelParam.getMod_name())
									&& !Utility.isEmpty(modelParam.getMod_pic())) {
								setImage(button, modelParam.getMod_pic());
							}
						}
						// Hides each unchecked tab's fragment, looked up by the button tag.
						fragmentTransaction.hide(fragments.get(key));
					}

				}

			}
		}
		// Allows the commit even after the host's state has been saved, at the cost of losing this
		// change if that state is restored.
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		showFragment(checkedId);
	}

	/**
	 * Returns true only when modelParams is non-empty and key is one of navIsHaveModule; for
	 * example, "module_channel" with an empty list gives false.
	 */
	public boolean isHaveChannel(String key) {
		if (!Utility.isEmpty(modelParams)) {
			for (int i = 0, length = navIsHaveModule.length; i < length; i++) {
				if (navIsHaveModule[i].equals(key)) {
					return true;
				}

			}
			return false;
		} else {
			return false;
		}

	}

	public void setCustFragment(ICustomizeFragment custFragment) {
		this.custFragment = custFragment;
	}

	/**
	 * Supplied by the host to add the static start tabs; addFragment() calls it once per key.
	 */
	public interface ICustomizeFragment {
		/**
		 * 自定义的fragment
		 * 
		 * @param key
		 *            tab名称
		 */
		void addCustomizeFragment(String key);
	}

	public Fragment getCurrFragment() {
		return currFragment;
	}

	public void setOnRgClickListener(OnRgClickListener onRgClickListener) {
		this.onRgClickListener = onRgClickListener;
	}
}
