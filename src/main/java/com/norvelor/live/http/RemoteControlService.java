package com.norvelor.live.http;

import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.sys.exception.YkanException;

import java.util.List;

public interface RemoteControlService {

	/** The set-top-box remotes the provider uses in the city, with their keys. */
	List<RemoteControl> getRemoteControlByAreaIdProvider(String cityId, String provider) throws YkanException;
}
