package com.norvelor.live.services.business;

import android.content.Context;

import com.norvelor.live.entities.ChannelInfo;
import com.norvelor.live.http.ChannelInfoBusinessManage;
import com.norvelor.live.http.impl.ChannelInfoBusinessManageImpl;

import java.util.List;

/** Channel lookups for voice control over the channels kept on the phone. */
public class ChannelInfoBusiness {
	private final ChannelInfoBusinessManage mManage;

	public ChannelInfoBusiness(Context context) {
		this.mManage = new ChannelInfoBusinessManageImpl(context);
	}

	/**
	 * The kept channel called alias (lower case): its name, or one of its comma-separated
	 * aliases; null when none matches.
	 */
	public ChannelInfo getChannelByAlias(String alias) {
		List<ChannelInfo> channels = mManage.getChannelInfosByAreaIdAndCustomType(0, -1, null);
		if (channels == null || alias == null) {
			return null;
		}
		for (ChannelInfo info : channels) {
			if (info.getName() != null && info.getName().toLowerCase().equals(alias)) {
				return info;
			}
			if (info.getAlias() != null) {
				for (String a : info.getAlias().toLowerCase().split(",")) {
					if (a.trim().equals(alias)) {
						return info;
					}
				}
			}
		}
		return null;
	}

	public void changeRecent(ChannelInfo channelInfo) {
		mManage.changeRecent(channelInfo);
	}
}
