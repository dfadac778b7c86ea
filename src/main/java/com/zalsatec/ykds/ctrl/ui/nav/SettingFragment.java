package com.zalsatec.ykds.ctrl.ui.nav;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.suncamgle.live.R;
import com.zalsatec.ykds.sys.service.IUser;
import com.zalsatec.ykds.sys.service.manager.SysConfigManager;

/**
 * The settings list in SettingActivity. The user implementation shows and wires the HD priority,
 * provider and channel rows (found by their tags); the feedback row goes to the user's feedback
 * page.
 */
public class SettingFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.yk_ctrl_fragment_setting, container, false);
		final IUser user = SysConfigManager.instanceSysConfig(getActivity()).getUser();
		user.initSettingViewAndSetListener(getActivity(), new View[] {
				view.findViewById(R.id.setting_hd_priority), view.findViewById(R.id.setting_provider_edit),
				view.findViewById(R.id.setting_channel_edit) });
		view.findViewById(R.id.setting_feedback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				user.feedBackOnClick();
			}
		});
		return view;
	}
}
