package com.norvelor.live.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.Operators;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick one of several TV operators of a city. The choice goes back to the handler
 * as message 10 with a one-operator list and the area id, the same reply ProviderThread gives for
 * a city with a single operator.
 */
public class ProviderDialog extends Dialog {
	private final List<Operators> mOperators;
	private final int mAreaId;
	private final Handler mHandler;

	public ProviderDialog(Activity activity, List<Operators> operators, int areaId, Handler handler) {
		super(activity);
		this.mOperators = operators;
		this.mAreaId = areaId;
		this.mHandler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.select_provider_);
		List<String> names = new ArrayList<String>();
		for (Operators operators : mOperators) {
			names.add(operators.getName());
		}
		ListView listView = new ListView(getContext());
		listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<Operators> chosen = new ArrayList<Operators>();
				chosen.add(mOperators.get(position));
				Message msg = mHandler.obtainMessage(ProviderThread.OPERATORS, mAreaId, 0, chosen);
				mHandler.sendMessage(msg);
				dismiss();
			}
		});
		setContentView(listView);
	}
}
