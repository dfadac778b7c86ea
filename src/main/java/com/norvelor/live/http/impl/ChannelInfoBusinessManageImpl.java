/*
 * Network calls build a /live request through BaseServiceImpl and parse the answer with the shared
 * list type, while every local query loads the whole JSON file and filters it in memory. The
 * writers updateOrSvae, deleteByProvider and changeRecent each hold the static LOCK from load to
 * save, so their changes don't overwrite each other; load takes the same lock, which works because
 * Java monitors are reentrant.
 */
package com.norvelor.live.http.impl;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norvelor.live.dal.SQLiteDALChannelData;
import com.norvelor.live.entities.ChannelInfo;
import com.norvelor.live.entities.Guessing;
import com.norvelor.live.entities.RecommendPlayProgramInfo;
import com.norvelor.live.entities.SystemInit;
import com.norvelor.live.http.ChannelInfoBusinessManage;
import com.zalsatec.ykds.sys.exception.YkanException;
import com.zalsatec.ykds.sys.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Server calls over /live/*, and the phone's channel list kept as JSON in files/channel_infos.json.
 */
public class ChannelInfoBusinessManageImpl extends BaseServiceImpl implements ChannelInfoBusinessManage {

	private static final String TAG = ChannelInfoBusinessManageImpl.class.getSimpleName();
	private static final String STORE = "channel_infos.json";
	/**
	 * Static so that all instances, which share one file, serialise on one monitor.
	 */
	private static final Object LOCK = new Object();
	private static final Type LIST = new TypeToken<List<ChannelInfo>>() {
	}.getType();

	public ChannelInfoBusinessManageImpl(Context ctx) {
		super(ctx);
	}

	@Override
	public List<ChannelInfo> requestByKeywordFindChannel(String keyword) throws YkanException {
		return parse(get("channels", "keyword", keyword), LIST);
	}

	@Override
	public List<ChannelInfo> requestByAreaIdChannelInfo(String areaId) throws YkanException {
		return parse(get("channels", "area", areaId), LIST);
	}

	@Override
	public List<ChannelInfo> requestChannelInfoById(String ids) throws YkanException {
		return parse(get("channels", "ids", ids), LIST);
	}

	@Override
	public List<ChannelInfo> getChannelInfosPlay(int tagId) throws YkanException {
		return parse(get("now_playing", "tag", "" + tagId), LIST);
	}

	@Override
	public List<ChannelInfo> getChannelInfosPlay() throws YkanException {
		// Own channels are customType 1 in any area; when there are none, every kept channel is
		// asked for instead.
		List<ChannelInfo> own = getChannelInfosByAreaIdAndCustomType(0, 1, null);
		if (own.isEmpty()) {
			own = load();
		}
		StringBuilder ids = new StringBuilder();
		for (ChannelInfo info : own) {
			// Joins the ids with commas, e.g. ids 3, 7 and 9 give "3,7,9".
			ids.append(ids.length() == 0 ? "" : ",").append(info.getId());
		}
		return parse(get("now_playing", "ids", ids.toString()), LIST);
	}

	@Override
	public List<Guessing> requestGuessing() throws YkanException {
		return parse(get("guessing"), new TypeToken<List<Guessing>>() {
		}.getType());
	}

	@Override
	public List<RecommendPlayProgramInfo> getColumnRecommend(int catid, boolean refresh) {
		try {
			return parse(get("recommend", "catid", "" + catid), new TypeToken<List<RecommendPlayProgramInfo>>() {
			}.getType());
		} catch (YkanException e) {
			// Failures give an empty list, not an exception.
			return new ArrayList<RecommendPlayProgramInfo>();
		}
	}

	@Override
	public SystemInit requestSystemInit() {
		try {
			return parse(get("system_init"), SystemInit.class);
		} catch (YkanException e) {
			return null;
		}
	}

	@Override
	public SystemInit requestSystemAbort(String appUid) throws YkanException {
		return parse(get("system_about", "uid", appUid), SystemInit.class);
	}

	@Override
	public boolean isChannelInfosByAreaId(int areaId) {
		// With -1 any kept channel makes the result true; an empty store gives false for every
		// areaId.
		for (ChannelInfo info : load()) {
			if (areaId == -1 || info.getAreaId() == areaId) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void updateOrSvae(List<ChannelInfo> channelInfos) {
		synchronized (LOCK) {
			List<ChannelInfo> all = load();
			for (ChannelInfo info : channelInfos) {
				for (Iterator<ChannelInfo> it = all.iterator(); it.hasNext(); ) {
					ChannelInfo old = it.next();
					if (old.getId() == info.getId()) {
						// For a known id the larger customType and recent win, so a fresh download
						// cannot drop the phone's own marks: stored id 7 with customType 1, recent
						// 4 plus incoming id 7 with 0, 0 is saved as 1, 4.
						info.setCustomType(Math.max(old.getCustomType(), info.getCustomType()));
						info.setRecent(Math.max(old.getRecent(), info.getRecent()));
						it.remove();
					}
				}
				// Replaced entries move to the end, so the file order follows the order of
				// updates.
				all.add(info);
			}
			save(all);
		}
		// BarcodeTools looks scanned channels up in the live_channel table.
		SQLiteDALChannelData table = new SQLiteDALChannelData(ctx);
		// The table is written outside LOCK and receives the incoming objects with their merged
		// marks.
		for (ChannelInfo info : channelInfos) {
			table.saveOrUpdate(info);
		}
	}

	@Override
	public void deleteByProvider(String provider) {
		synchronized (LOCK) {
			List<ChannelInfo> all = load();
			for (Iterator<ChannelInfo> it = all.iterator(); it.hasNext(); ) {
				// provider must not be null; channels whose provider is null are always kept.
				if (provider.equals(it.next().getProvider())) {
					it.remove();
				}
			}
			save(all);
		}
	}

	@Override
	public List<ChannelInfo> getChannelInfosByAreaId(int customType, int areaId) {
		List<ChannelInfo> result = new ArrayList<ChannelInfo>();
		for (ChannelInfo info : load()) {
			// areaId 0 takes every area, e.g. (1, 0) gives every own channel.
			if (info.getCustomType() == customType && (areaId == 0 || info.getAreaId() == areaId)) {
				result.add(info);
			}
		}
		return result;
	}

	@Override
	public List<ChannelInfo> getChannelInfosByAreaIdAndCustomType(int customType, int tagId) {
		return getChannelInfosByAreaIdAndCustomType(0, customType, tagId);
	}

	@Override
	public List<ChannelInfo> getChannelInfosByAreaIdAndCustomType(int areaId, int customType, Integer tagId) {
		List<ChannelInfo> result = new ArrayList<ChannelInfo>();
		for (ChannelInfo info : load()) {
			// Only a positive areaId filters; 0 or less takes every area.
			if (areaId > 0 && info.getAreaId() != areaId) {
				continue;
			}
			// Tag null or 0 filters by customType, -1 takes watched channels (recent above 0), and
			// other ids go through inTag, which ignores customType.
			if (tagId == null || tagId == 0) {
				if (customType == -1 || info.getCustomType() == customType) {
					result.add(info);
				}
			} else if (tagId == -1) {
				if (info.getRecent() > 0) {
					result.add(info);
				}
			} else if (inTag(info, tagId)) {
				result.add(info);
			}
		}
		if (tagId != null && tagId == -1) {
			Collections.sort(result, new Comparator<ChannelInfo>() {
				@Override
				public int compare(ChannelInfo a, ChannelInfo b) {
					// Descending recent, newest watched first, e.g. 5, 3, 1.
					return b.getRecent() - a.getRecent();
				}
			});
		}
		return result;
	}

	/** The guide's tags (ScmUtility.getTagInfosNavigation): 1 CCTV, 2 satellite, 3 local, 4 other, 5 HD. */
	static boolean inTag(ChannelInfo info, int tagId) {
		// A null name matches neither the CCTV prefix nor the satellite marker, so such a channel
		// can only fall in tags 3, 4 or 5.
		boolean cctv = info.getName() != null && info.getName().startsWith("CCTV");
		boolean star = info.getName() != null && info.getName().contains("卫视");
		switch (tagId) {
		case 1:
			return cctv;
		case 2:
			return star;
		case 3:
			return info.getAreaId() > 0;
		case 4:
			// Tag 4 never overlaps tags 1 to 3; HD can overlap any of them.
			return !cctv && !star && info.getAreaId() <= 0;
		case 5:
			return info.isHd();
		default:
			return false;
		}
	}

	@Override
	public void changeRecent(ChannelInfo channelInfo) {
		synchronized (LOCK) {
			List<ChannelInfo> all = load();
			// The new recent is one above the largest stored, e.g. stored 0, 2, 5 give 6, so this
			// channel sorts first under tag -1.
			int max = 0;
			ChannelInfo kept = null;
			for (ChannelInfo info : all) {
				max = Math.max(max, info.getRecent());
				if (info.getId() == channelInfo.getId()) {
					kept = info;
				}
			}
			if (kept == null) {
				kept = channelInfo;
				all.add(kept);
			}
			kept.setRecent(max + 1);
			channelInfo.setRecent(max + 1);
			save(all);
		}
	}

	private File file() {
		return new File(ctx.getFilesDir(), STORE);
	}

	private List<ChannelInfo> load() {
		synchronized (LOCK) {
			File file = file();
			if (file.exists()) {
				// A missing, unreadable or malformed file gives an empty list; the error is only
				// logged.
				try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
					List<ChannelInfo> list = gson.fromJson(reader, LIST);
					if (list != null) {
						return list;
					}
				} catch (IOException | RuntimeException e) {
					Logger.e(TAG, "load " + e.getMessage());
				}
			}
			return new ArrayList<ChannelInfo>();
		}
	}

	private void save(List<ChannelInfo> all) {
		// Rewrites the whole file, and every caller holds LOCK; IO errors are only logged, so the
		// change is then lost without notice.
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file()), "UTF-8")) {
			gson.toJson(all, LIST, writer);
		} catch (IOException e) {
			Logger.e(TAG, "save " + e.getMessage());
		}
	}
}
