/*
 * Names a remote control and assigns it to a room. onCreate reads the RemoteControl from the
 * intent and builds the room grid. A worker thread then fetches the room places and a key-to-names
 * table for the device type, closes the screen if either is missing, and otherwise flattens the
 * names in key order into strings before calling initView on the UI thread. initView fills the
 * name spinner and room list and preselects the stored room and name. setName runs from the finish
 * button, the top-left button or back, and saves name and room: a create stores and syncs the
 * device, while a rename leaves its result in Contants fields.
 */
package com.zalsatec.ykds.ctrl.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.common.Contants;
import com.common.IrControlMainActivity;
import com.common.RotationActivity;
import com.norvelor.live.adapter.CommonAdapter;
import com.norvelor.live.adapter.ViewHolder;
import com.norvelor.live.weiget.NoScrollGridView;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.api.YkanCtrlImpl;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.db.LitePalUtils;
import com.zalsatec.ykds.ctrl.driver.transfer.CalvirioDeviceData;
import com.zalsatec.ykds.ctrl.model.AliP;
import com.zalsatec.ykds.ctrl.model.AliPList;
import com.zalsatec.ykds.ctrl.model.AscKeyComparator;
import com.zalsatec.ykds.ctrl.model.KeyValue;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.Room;
import com.zalsatec.ykds.ctrl.model.UpLoadModel;
import com.zalsatec.ykds.sys.utils.ProgressDialogUtils;
import com.zalsatec.ykds.sys.utils.ResourceManager;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SetRoomNameActivity extends RotationActivity{
	public static final String RE_NAME_TYPE = "RE_NAME_TYPE";
	public static final int RE_NAME_TYPE_CREATE=1;
	public static final int RE_NAME_TYPE_UPDATE = 2;

	EditText mEtName;
	Button btnFinish;
	Spinner etName;

	RemoteControl remoteControl;
	boolean isCreate = true;
	/**
	 * Suggested names, appended on the worker thread before initView reads them; index 0 may
	 * become an empty placeholder.
	 */
	List<String> strings = new ArrayList<>();
	private ArrayAdapter<String> adapter;
	YkanCtrlImpl ykanCtrl;
	ProgressDialogUtils dialogUtil;
	AliP aliPlace;
    NoScrollGridView gv1;
    /**
     * Room choices. Index 0 is the default room with type 0, and each place follows it; the stored
     * room id is used directly as an index into this list.
     */
    List<Room> rooms1;
    CommonAdapter<Room> adapter1;
	Room curRoom;
	private String name = "";
	/**
	 * Lets the first spinner selection callback pass without touching the name field, so only
	 * later user picks overwrite it.
	 */
	boolean isFirstSelected = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_room_name);
		// The title is set only when a RemoteControl was passed.
		remoteControl = (RemoteControl) getIntent().getSerializableExtra(Contants.SHOW_NAME);
		if(remoteControl!=null){
			((TextView) findViewById(org.litepal.R.id.title)).setText(remoteControl.getRcNameCH()+getString(ResourceManager.getIdByName(this,ResourceManager.string, UiUtility.getTypeName(this,remoteControl.getRcSBType())))
					);}
		dialogUtil = new ProgressDialogUtils(this);
		ykanCtrl = new YkanCtrlImpl(this);
		init();
		dialogUtil.sendMessage(2);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final AliP place = ykanCtrl.getAliPlace();
				try {
					// A non-numeric device type makes Integer.valueOf throw; the catch below
					// handles that by finishing the activity.
					final HashMap<String,KeyValue> map = ykanCtrl.getAliGenie(Integer.valueOf(remoteControl.getRcSBType()));
					// A missing or empty place list, or no name table, ends the screen, since
					// initView needs both.
					if (place == null||place.getList()==null||place.getList().length==0||map==null) {
						SetRoomNameActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialogUtil.dismissDlg();
								SetRoomNameActivity.this.finish();
							}
						});
						return;
					}else{
						SetRoomNameActivity.this.aliPlace = place;
						Set<Map.Entry<String, KeyValue>> entrySet = map.entrySet();
						List<Map.Entry<String, KeyValue>> list = new ArrayList<Map.Entry<String, KeyValue>>(entrySet);
						// Sorting by key fixes the order in which each entry's name list is
						// appended to strings.
						Collections.sort(list,new AscKeyComparator());
						Iterator<Map.Entry<String, KeyValue>> iter = list.iterator();
						while(iter.hasNext()){
							Map.Entry<String, KeyValue> entry = iter.next();
							for (String s : entry.getValue().getValue()) {
								strings.add(s);
							}
						}
						SetRoomNameActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialogUtil.dismissDlg();
								initView();
							}
						});
					}

				} catch (Exception e) {
					finish();
				}
			}
		}).start();

	}

    /**
     * Builds the room grid before any data arrives, so initView only has to fill rooms1 and notify
     * the adapter.
     */
    private void init() {
        gv1 = (NoScrollGridView) findViewById(R.id.gv_room1);
		mEtName = (EditText) findViewById(R.id.et);
		mEtName.setVisibility(View.VISIBLE);
        rooms1 = new ArrayList<>();
        adapter1 = new CommonAdapter<Room>(this, rooms1, R.layout.item_room) {
            @Override
            public void convert(ViewHolder helper, Room item, int position) {
                if (item.isSelected()) {
                    helper.getView(R.id.item_ll_bg).
                            setBackgroundResource(R.drawable.shape_scene_click);
                } else {
                    helper.getView(R.id.item_ll_bg).
                            setBackgroundResource(R.drawable.main_ctrl_btn);
                }
                helper.setText(R.id.item_tv_room, item.getName());
                try {
                    // When loading from the URL throws, the item falls back to its local image
                    // resource.
                    helper.setImageURl(R.id.item_iv_room, item.getUrl());
                } catch (Exception E) {
                    helper.setImageResource(R.id.item_iv_room, item.getImgResources());
                }
            }
        };
        gv1.setAdapter(adapter1);
        gv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Keeps a single selection: clears every room, marks the tapped one and records it
                // as curRoom.
                resetAllRoom();
                rooms1.get(i).setSelected(true);
                adapter1.notifyDataSetChanged();
				curRoom = rooms1.get(i);
            }
        });
    }


	private void initView(){
		// A missing extra counts as create.
		isCreate = getIntent().getIntExtra(RE_NAME_TYPE,RE_NAME_TYPE_CREATE)==RE_NAME_TYPE_CREATE;

		if(remoteControl==null){
			finish();
		}
		etName = (Spinner) findViewById(R.id.et_num);
		// A lone suggestion gets an empty entry in front of it, for example ["TV"] becomes ["",
		// "TV"], so the real name can be picked as a change; the listener ignores empty entries.
		if(strings!=null&&strings.size()==1){
			strings.add(0,"");
		}

		adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, strings);
		name = strings.isEmpty()?"":strings.get(0);
		//为适配器设置下拉列表下拉时的菜单样式。
		adapter.setDropDownViewResource(R.layout.dropdown_style);
		etName.setAdapter(adapter);
		etName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				if(isFirstSelected){
					isFirstSelected = false;
				}else {
					// Blank entries leave both name and the text field unchanged.
					if(!TextUtils.isEmpty(strings.get(i))){
						name = strings.get(i);
						mEtName.setText(name);
					}
				}
            }

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
		btnFinish = (Button) findViewById(R.id.finish);
		btnFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setName();
			}
		});
		findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setName();
			}
		});
		rooms1.clear();
		rooms1.add(new Room(0, getResources().getString(R.string.default_empty),"https://www.remotehub.example/templates/default/images/placelist/def.png"));
		curRoom = rooms1.get(0);
		for (AliPList a : aliPlace.getList()) {
			// Place ids are shifted by one, so a place with id 0 gets room type 1 and never shares
			// type 0 with the default room.
			rooms1.add(new Room(a.getId() + 1, a.getName(), a.getIcon()));
		}
		if(remoteControl!=null){
			// A stored id of 0 or 1000 selects the default entry; any other id is an index, so id
			// 3 selects rooms1.get(3), the fourth entry.
			if( remoteControl.getRoom_id() != 0){
				if(!(remoteControl.getRoom_id() == 1000)){
					rooms1.get(remoteControl.getRoom_id()).setSelected(true);
					curRoom = rooms1.get(remoteControl.getRoom_id());
				}else if(remoteControl.getRoom_id() == 1000){
					rooms1.get(0).setSelected(true);
					curRoom = rooms1.get(0);
				}
			}else {
				rooms1.get(0).setSelected(true);
			}
		}else {
			rooms1.get(0).setSelected(true);
		}
		adapter1.notifyDataSetChanged();
		// Starts from the stored remote name so it can be matched against the suggestions.
		name =remoteControl.getRcName();
		boolean isFind = false;
		int index = 0;
		// Exact-match linear search; when nothing matches, index ends equal to the list size.
		for(String s:strings){
			if(s.equals(name)){
			    isFind = true;
			    break;
            }
            index++;
        }
		try {
            if(isFind){
                etName.setSelection(strings.size()>index?index:0);
            }else {
				// Strips the room prefix that setName adds, so room "Bedroom" with name
				// "BedroomTV" shows "TV".
				if(curRoom!=null&&!TextUtils.isEmpty(curRoom.getName()))
					mEtName.setText(name.startsWith(curRoom.getName())?name.substring(curRoom.getName().length()):name);
				else
					mEtName.setText(name);
			}
        }catch (Exception E){

		}

		// Here the default is 0, so only an explicit create extra replaces the text with the
		// device name plus model, overriding the steps above.
		if(remoteControl!=null&&getIntent()!=null&&getIntent().getIntExtra(RE_NAME_TYPE,0)==RE_NAME_TYPE_CREATE){
			String s = remoteControl.getRcNameCH()+remoteControl.getRcModel();
			if(!TextUtils.isEmpty(s))
				mEtName.setText(s);
		}

	}
	private void setName(){
		name = mEtName.getText().toString();
		if(!TextUtils.isEmpty(name)&&remoteControl!=null) {
			boolean isRoomIdUpdate = false;
			// Reloads the saved record by id; if that yields null, the room steps are skipped and
			// the create path returns without saving.
			if (!TextUtils.isEmpty(remoteControl.getRcId()))
				remoteControl = new BusinessRemoteControl(this).getRemoteControl(remoteControl.getRcId());
			if (remoteControl != null && curRoom != null) {
				// Marks a room change, except a move from stored 1000 to the default type 0, which
				// both mean the default room.
				if (remoteControl.getRoom_id() != curRoom.getType()) {
					isRoomIdUpdate = true;
				}else {
					isRoomIdUpdate = false;
				}
				if(remoteControl.getRoom_id() == 1000&&curRoom.getType()==0){
					isRoomIdUpdate = false;
				}
				remoteControl.setRoom_name(curRoom.getName());
				// The default room type 0 is saved as 1000, so ids written here are never 0.
				remoteControl.setRoom_id(curRoom.getType() != 0 ? curRoom.getType():1000);
				// Publishes the chosen room id in a static field for other screens.
				Contants.ROOM_ID = remoteControl.getRoom_id();
			}
			// The room name is prefixed unless the default room is chosen, so room "Kitchen" with
			// text "Light" gives "KitchenLight".
			if (!curRoom.getName().equals(getResources().getString(R.string.default_empty))) {
				name = curRoom.getName() + name;
			}
			if (isCreate) {
				if(remoteControl==null)
					return;
				remoteControl.setRcName(name);
				BusinessRemoteControl brc = new BusinessRemoteControl(SetRoomNameActivity.this);
				// Stores the new name and room locally, syncs the device through
				// CalvirioDeviceData, then renames any matching upload model.
				brc.updateRemoteControlByID(remoteControl);
				CalvirioDeviceData.sycDevice(this, remoteControl);
				UpLoadModel model = LitePalUtils.getUploadModel(remoteControl);
				if (model != null) {
					model.setModel(name);
					model.update(model.getId());
				}
				// Only non-RF device types open the IR control screen for this remote.
				if (!UiUtility.isRF(remoteControl.getRcSBType())){
					Intent intent = new Intent(SetRoomNameActivity.this, IrControlMainActivity.class);
					intent.putExtra("rcId", remoteControl.getRcId());
					startActivity(intent);
				}
			} else {
				// A rename returns its result through a static field, with a tag appended when the
				// room changed.
				Contants.SET_NAME_RESULT = name;
				if(isRoomIdUpdate){
					Contants.SET_NAME_RESULT = name+Contants.SET_NAME_UPDATE_TAG;
				}
			}
			// Finishing happens only for a non-empty name, so an empty field keeps the screen
			// open.
			finish();
		}
	}
	@Override
	public void onBackPressed() {
		// Back saves instead of leaving, and with an empty name it does nothing.
		setName();
	}
	private void resetAllRoom() {
		for (Room room : rooms1) {
			room.setSelected(false);
		}
	}
}
