package com.norvelor.live.http;

import com.norvelor.live.entities.Image;
import com.norvelor.live.update.UpdateInfo;
import com.zalsatec.ykds.sys.exception.YkanException;

import java.util.List;

public interface UserService {

	/** Start-up pictures of the given type for this kind of terminal. */
	List<Image> getStartingImages(String type, String terminal) throws YkanException;

	/** The newest version when it is newer than versionCode; an empty apkUrl means none. */
	UpdateInfo getVersionInfo(String versionCode, String channel) throws YkanException;
}
