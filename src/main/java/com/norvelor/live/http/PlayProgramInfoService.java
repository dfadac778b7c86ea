package com.norvelor.live.http;

import com.zalsatec.ykds.sys.exception.YkanException;

public interface PlayProgramInfoService {

	/** The id of the channel that shows the column (lanmu). */
	String getListChannelIdByLanmuId(String lanmuId) throws YkanException;
}
