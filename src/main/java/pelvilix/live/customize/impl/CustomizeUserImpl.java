/*
 * Supplies the IUser behaviour for a build without accounts, where every login check is false and
 * the user fields are empty. Its settings hook finds three rows among the given views by their tag
 * strings, makes them visible and wires the provider and channel editors, while the feedback hook
 * opens the help screen.
 */
package pelvilix.live.customize.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.RelativeLayout;

import com.common.Utility;
import com.norvelor.live.HelpActivity;
import com.norvelor.live.activity.AddChannelTabActivity;
import com.norvelor.live.activity.EditChannelActivity;
import com.norvelor.live.utils.DataUtils;
import com.norvelor.live.utils.ProvidereditDialog;
import com.norvelor.live.utils.YKanDataUtils;
import com.zalsatec.ykds.sys.service.IUser;

public class CustomizeUserImpl implements IUser {
	private Context ctx;

	public CustomizeUserImpl(Context ctx) {
		this.ctx = ctx;

	}

	public boolean isLogin() {
		boolean result = false;
		return result;
	}

	public boolean isCalvirioLogin() {
		boolean result = false;
		return result;
	}

	public String getUserID() {
		return "";
	}
	public String getCookieID() {
		return "";
	}

	public String getUserName() {
		return "";
	}

	/**
	 * views must hold a view tagged "mHdPriority", "mProviderEdit" and "mChannelEdit", each a
	 * RelativeLayout, and every view needs a non-null tag, otherwise a NullPointerException or
	 * ClassCastException follows.
	 */
	@Override
	public void initSettingViewAndSetListener(Activity act,View[] views){
		RelativeLayout mHdPriority=null,mProviderEdit=null,mChannelEdit=null;
		Activity mActivity = act;
		for (View view:views) {
			if (view.getTag().equals("mHdPriority")){
				mHdPriority = (RelativeLayout) view;
			}
			if (view.getTag().equals("mProviderEdit")){
				mProviderEdit = (RelativeLayout) view;
			}
			if (view.getTag().equals("mChannelEdit")){
				mChannelEdit = (RelativeLayout) view;
			}
		}
		mHdPriority.setVisibility(View.VISIBLE);
		mProviderEdit.setVisibility(View.VISIBLE);
		mChannelEdit.setVisibility(View.VISIBLE);
		mProviderEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//供应商编辑
				Intent intent = new Intent(mActivity, AddChannelTabActivity.class);
				// Opens the provider editor on its "gps" tab in update mode.
				intent.putExtra("TOPTAB","gps");
				intent.putExtra("action","update");
				mActivity.startActivity(intent);
			}
		});
		mChannelEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//频道编辑
				String providerObj = YKanDataUtils.getProviderObj(mActivity);
				// With no saved provider, the picker dialog appears only when location is on;
				// otherwise location permissions are requested with Utility.GPSCode, and the
				// result reaches the activity's onRequestPermissionsResult.
				if (Utility.isEmpty(providerObj)) {
					if (Utility.GPSIsOpen(mActivity)) {
						ProvidereditDialog mProvidereditDialog = new ProvidereditDialog(mActivity);
						mProvidereditDialog.show();
					} else {
						ActivityCompat.requestPermissions(mActivity, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, Utility.GPSCode);

					}
				} else
				{
					// With a saved provider, DataUtils.editToHome(0, ...) runs before the channel
					// editor opens on its "channel" tab.
					DataUtils.editToHome(0, mActivity);
					Intent intent = new Intent(mActivity, EditChannelActivity.class);
					intent.putExtra("TOPTAB","channel");
					mActivity.startActivity(intent);
				}
			}
		});
	}
	@Override
	public void feedBackOnClick() {
		Intent intent = new Intent(ctx,HelpActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is needed because ctx may be a non-activity Context, which cannot
		// start an activity without it.
		intent.addFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
}
