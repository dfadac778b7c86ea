/*
 * Lists one day's ChannelProgram entries, each row showing the start time as HH:mm, the program
 * name and a state: playing, already played, or upcoming with a reservation toggle. For each row
 * getView looks up a stored ProgramChannel reservation by program id through
 * SQLiteDALProgramChannel, or builds an unsaved one, and stores it in the toggle button's tag.
 * Clicking the toggle flips the reservation's status and inserts or deletes its database row.
 */
package com.norvelor.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.common.Utility;
import com.norvelor.live.R;
import com.norvelor.live.dal.SQLiteDALProgramChannel;
import com.norvelor.live.entities.ChannelProgram;
import com.norvelor.live.entities.ProgramChannel;
import com.zalsatec.ykds.sys.utils.DateTools;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述: 当天节目单
 */
public class ProgramItemAdpter extends BaseAdapter {

	// 数据内容
	private List<ChannelProgram> mListProgram = new ArrayList<ChannelProgram>();
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Reservation store queried in every getView call and written by the toggle's click handler;
	 * built on the application context.
	 */
	private SQLiteDALProgramChannel dalProgramChannel;

	/**
	 * @param pContext
	 * @param pPrograms
	 */
	public ProgramItemAdpter(Context pContext, List<ChannelProgram> pPrograms,
			boolean playingisEven) {
		mContext = pContext;
		mListProgram = pPrograms;
		mInflater = LayoutInflater.from(mContext);
		dalProgramChannel = new SQLiteDALProgramChannel(
				pContext.getApplicationContext());
	}

	@Override
	public int getCount() {
		return mListProgram.size();
	}

	@Override
	public Object getItem(int position) {
		return mListProgram.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Falls back to the row position when the program's id is empty.
		return Utility.isEmpty(mListProgram.get(position).getId()) ? position
				: mListProgram.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder _holder;
		if (convertView == null) {
			_holder = new Holder();
			convertView = mInflater.inflate(R.layout.channel_program_list_item,
					null);
			_holder.playTime = (TextView) convertView
					.findViewById(R.id.program_list_play_time);
			_holder.program = (TextView) convertView
					.findViewById(R.id.program_list_programname);
			_holder.tvLive = (TextView) convertView
					.findViewById(R.id.program_list_live_tv);
			_holder.isLive = (Button) convertView
					.findViewById(R.id.program_list_live);
			convertView.setTag(_holder);
		} else {
			_holder = (Holder) convertView.getTag();
		}

		ChannelProgram _pProgram = mListProgram.get(position);
		// 节目预约

		ProgramChannel programChannel = dalProgramChannel
				.getProgramChannel(_pProgram.getId());

		Logger.e("ProgramItemAdpter", "programChannel:" + programChannel);
		// With no stored record, a new one is built with both cid and pid set to the program id,
		// the start time turned from milliseconds into whole seconds as a string, and status
		// STATUS_NO.
		if (Utility.isEmpty(programChannel)) {
			programChannel = new ProgramChannel();
			programChannel.setCid(_pProgram.getId());
			programChannel.setPid(_pProgram.getId());
			programChannel.setTime((DateTools.strDayToTime(_pProgram
					.getProgramPlayTime()) / 1000l)
					+ "");
			programChannel.setCname(_pProgram.getProgramName());
			programChannel.setStatus(programChannel.STATUS_NO);
		}

		if (_pProgram != null) {
			// Takes characters 11 to 15 of the play time; for a value laid out as yyyy-MM-dd
			// HH:mm:ss that is the HH:mm part, and a string shorter than 16 characters throws.
			_holder.playTime.setText(_pProgram.getProgramPlayTime().substring(
					11, 16));
			_holder.program.setText(_pProgram.getProgramName());
			_holder.program.setBackgroundColor(Color.TRANSPARENT);

			// The tag is set again on every bind, so the click handler reads the reservation of
			// the row now shown, not of the row the recycled view held before.
			_holder.isLive.setTag(programChannel);

			if (_pProgram.isPlaying()) {
				_holder.program.setTextColor(mContext.getResources().getColor(
						R.color.program_list_font_red_color));
				_holder.program.setTextColor(mContext.getResources().getColor(
						R.color.tab_indicator_textview));
				_holder.tvLive.setText(R.string.playing);
				_holder.tvLive.setTextColor(mContext.getResources().getColor(
						R.color.tab_indicator_textview));
				_holder.tvLive.setBackgroundColor(Color.TRANSPARENT);
				_holder.isLive.setVisibility(View.GONE);
				_holder.tvLive.setVisibility(View.VISIBLE);
			} else {
				_holder.tvLive.setTextColor(Color.rgb(0xA0, 0xA0, 0xA0));
				_holder.program.setTextColor(Color.rgb(0xA0, 0xA0, 0xA0));
				long pTime = DateTools.getDateByString(
						_pProgram.getProgramPlayTime()).getTime();
				// Start times are compared in milliseconds with the current time; a past program
				// shows the played label and its button loses the click listener.
				if (pTime < DateTools.getCurrentTime()) {
					_holder.isLive.setVisibility(View.GONE);
					_holder.tvLive.setVisibility(View.VISIBLE);
					_holder.tvLive.setText(R.string.played);
					_holder.tvLive.setBackgroundColor(Color.TRANSPARENT);
					_holder.isLive.setOnClickListener(null);
				} else {
					_holder.isLive.setVisibility(View.VISIBLE);
					_holder.tvLive.setVisibility(View.GONE);
					_holder.isLive.setText("");
					_holder.program.setTextColor(Color.rgb(0x00, 0x00, 0x00));
					// Any positive status counts as reserved when picking the button image.
					if (programChannel.getStatus() > 0) {
						_holder.isLive
								.setBackgroundResource(R.drawable.subscribe_selected);
					} else {
						Logger.e("ProgramItemAdpter", "isLive");
						_holder.isLive
								.setBackgroundResource(R.drawable.subscribe_unselected);
					}
					_holder.isLive.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ProgramChannel programChannel = (ProgramChannel) v
									.getTag();
							if (programChannel.getStatus() > 0) {
								programChannel
										.setStatus(programChannel.STATUS_NO);
								v.setBackgroundResource(R.drawable.subscribe_unselected);
							} else {
								programChannel
										.setStatus(programChannel.STATUS_YES);
								v.setBackgroundResource(R.drawable.subscribe_selected);
							}

							// A positive id is taken to mean the record is stored, so it is
							// deleted and its id reset to 0 and the next click inserts it again;
							// any other id inserts. The choice depends only on the id, not on the
							// status just set.
							if (programChannel.getId() > 0) {
								dalProgramChannel
										.deleteProgramChannel(programChannel);
								programChannel.setId(0);
							} else {
								dalProgramChannel
										.insertProgramChannel(programChannel);
							}
						}
					});
				}
			}

		}

		return convertView;
	}

	/**
	 * Holder kept in each row's tag, so reused rows skip findViewById.
	 */
	class Holder {
		private TextView playTime;
		private TextView program;
		private TextView tvLive;
		private Button isLive;
	}

}
