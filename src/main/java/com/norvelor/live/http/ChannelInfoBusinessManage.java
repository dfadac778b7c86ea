package com.norvelor.live.http;

import com.norvelor.live.entities.ChannelInfo;
import com.norvelor.live.entities.Guessing;
import com.norvelor.live.entities.RecommendPlayProgramInfo;
import com.norvelor.live.entities.SystemInit;
import com.zalsatec.ykds.sys.exception.YkanException;

import java.util.List;

/**
 * Channels: the request and play calls ask the server; the others work on the channels kept on
 * the phone. customType 1 marks the user's own channels. Tag ids: -1 recent, 0 own, 3 HD, any
 * other the area whose channels it shows.
 */
public interface ChannelInfoBusinessManage {

	List<ChannelInfo> requestByKeywordFindChannel(String keyword) throws YkanException;

	/** The area's channels; "" gives the system channels (satellite, national). */
	List<ChannelInfo> requestByAreaIdChannelInfo(String areaId) throws YkanException;

	/** ids joined with commas, e.g. "1,2". */
	List<ChannelInfo> requestChannelInfoById(String ids) throws YkanException;

	/** What is on now on the channels of the tag. */
	List<ChannelInfo> getChannelInfosPlay(int tagId) throws YkanException;

	/** What is on now on the phone's own channels. */
	List<ChannelInfo> getChannelInfosPlay() throws YkanException;

	List<Guessing> requestGuessing() throws YkanException;

	List<RecommendPlayProgramInfo> getColumnRecommend(int catid, boolean refresh);

	SystemInit requestSystemInit();

	/** The about text of the app uid, in SystemInit.appAbout. */
	SystemInit requestSystemAbort(String appUid) throws YkanException;

	/** Whether channels of the area are kept; -1 asks for any channel. */
	boolean isChannelInfosByAreaId(int areaId);

	/** Stores the channels, keeping the phone's own marks (customType, recent) of known ones. */
	void updateOrSvae(List<ChannelInfo> channelInfos);

	void deleteByProvider(String provider);

	/** Kept channels of the custom type, within the area unless areaId is 0. */
	List<ChannelInfo> getChannelInfosByAreaId(int customType, int areaId);

	List<ChannelInfo> getChannelInfosByAreaIdAndCustomType(int customType, int tagId);

	/** customType -1 and tagId null take any value. */
	List<ChannelInfo> getChannelInfosByAreaIdAndCustomType(int areaId, int customType, Integer tagId);

	/** Marks the channel as the most recently watched one. */
	void changeRecent(ChannelInfo channelInfo);
}
