/*
 * Shows the current device's remote control as a scannable QR code and lets the user share it as
 * text. On creation it looks up the RemoteControl for the device id, fills the name and type
 * labels, then encodes the control's shared link into a 300x300 QR bitmap with ZXing. The url
 * field keeps that link so the share button can pass the name and link to ShareActivity. onCreate
 * must find the views before setData writes to them, and must load currRemoteCtrl first because
 * setData and onClick both read it.
 */
package com.zalsatec.ykds.ctrl.ui.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.Contants;
import com.common.RotationFragmentActivity;
import com.common.Utility;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norvelor.live.activity.ShareActivity;
import com.norvelor.live.entities.ShareObject;
import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.business.BusinessRemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.sys.utils.Logger;
import com.zalsatec.ykds.sys.utils.ResourceManager;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class ShareQRActivity extends RotationFragmentActivity implements
		android.view.View.OnClickListener {
	protected String TAG = ShareQRActivity.class.getSimpleName();
	private TextView tvDeviceName, tvDeviceType;
	private ImageView ivqr;
	private Button shareBtn;
	private RemoteControl currRemoteCtrl;
	private BusinessRemoteControl mBusinessRemoteControl;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yk_ctrl_share_qr);
		getRemoteControl();
		initView();
		setData();
		shareBtn.setOnClickListener(this);
	}

	/**
	 * Returns an empty string when Utility.isEmpty reports the control as empty; createQRImage
	 * then returns null and the image view stays blank.
	 */
	private String getUrl(RemoteControl mRemoteControl) {
		String url = "";
		if (!Utility.isEmpty(mRemoteControl)) {
			url = mRemoteControl.getSharedLink();
		}
		Logger.e(TAG, "url:" + url);
		return url;
	}

	private void getRemoteControl() {
		String deviceId = YKanDataUtils.getdeviceId(this);
		mBusinessRemoteControl = new BusinessRemoteControl(this);
		currRemoteCtrl = mBusinessRemoteControl.getRemoteControl(deviceId);
		Logger.e(TAG, "currRemoteCtrl:" + currRemoteCtrl);
	}

	private void setData() {
		// Requires getRemoteControl to have found a control, since its name and type are read here
		// directly.
		tvDeviceName.setText(currRemoteCtrl.getRcName());
		String type = getTypeCHName(currRemoteCtrl);
		String enType = getTypeENName(currRemoteCtrl);
		// The icon name is built from the English type, so type "tv" looks up drawable
		// "yk_ctrl_d_tv". A failure in the label or icon lookup is only logged, so the QR code is
		// still built below.
		try {
			tvDeviceType.setText(Contants.isZh(this) ? type : enType);
			tvDeviceType.setCompoundDrawablesWithIntrinsicBounds(
					0,
					ResourceManager.getIdByName(getApplicationContext(),
							ResourceManager.drawable, "yk_ctrl_d_" + enType), 0,
					0);
		} catch (Exception e) {
			Logger.e(TAG, "error:" + e.getMessage());
		}
		url = getUrl(currRemoteCtrl);
		Bitmap bp = createQRImage(url, 300, 300);
		ivqr.setImageBitmap(bp);
	}

	private void initView() {
		tvDeviceType = (TextView) findViewById(R.id.tv_device_type);
		tvDeviceName = (TextView) findViewById(R.id.tv_device_name);
		ivqr = (ImageView) findViewById(R.id.ivqr);
		shareBtn = (Button) findViewById(R.id.share_btn);
		findViewById(R.id.top_right).setVisibility(View.GONE);
		((TextView) findViewById(R.id.top_center))
				.setText(R.string.share_remote_ctrl);
	}

	/**
	 * Each yk_ctrl_type entry is a comma-separated string, and its second field is returned for
	 * the first entry that starts with the control's type id. When nothing matches, the result is
	 * "tv". The match is by prefix, so id "1" also matches an entry beginning "10," if that entry
	 * comes first.
	 */
	private String getTypeENName(RemoteControl mRemoteControl) {
		String typeId = mRemoteControl.getRcSBType();
		String type = "tv";
		List<String> arrayDeviceType = Arrays.asList(getResources()
				.getStringArray(R.array.yk_ctrl_type));
		Logger.e(TAG, "en:" + arrayDeviceType);
		Logger.e(TAG, "en:size:" + arrayDeviceType.size());
		Logger.e(TAG, "typeId:" + typeId);
		int size = arrayDeviceType.size();
		for (int i = 0; i < size; i++) {
			if (arrayDeviceType.get(i).startsWith(typeId)) {
				type = arrayDeviceType.get(i).split(",")[1];
				Logger.e(TAG, "type:" + type);
				break;
			}
		}
		Logger.e(TAG, "type:" + type);
		return type;
	}

	/**
	 * Same prefix lookup as getTypeENName, but over yk_ctrl_device_type; setData shows this label
	 * when Contants.isZh is true.
	 */
	private String getTypeCHName(RemoteControl mRemoteControl) {
		String typeId = mRemoteControl.getRcSBType();
		String type = "tv";
		List<String> arrayDeviceType = Arrays.asList(getResources()
				.getStringArray(R.array.yk_ctrl_device_type));
		Logger.e(TAG, "ch:" + arrayDeviceType);
		Logger.e(TAG, "ch:size:" + arrayDeviceType.size());
		Logger.e(TAG, "typeId:" + typeId);
		int size = arrayDeviceType.size();
		for (int i = 0; i < size; i++) {
			if (arrayDeviceType.get(i).startsWith(typeId)) {
				type = arrayDeviceType.get(i).split(",")[1];
				break;
			}
		}
		Logger.e(TAG, "type:" + type);
		return type;
	}

	public void clickLeft(View view) {
		onBackPressed();
	}

	public Bitmap createQRImage(String url, int widthPix, int heightPix) {
		try {
			// A null or empty url gives a null bitmap and nothing is encoded.
			if (url == null || "".equals(url) || url.length() < 1) {
				return null;
			}
			// When CAPTURE_RESULT_TYPE is 1, the QR content gets "&type=1" appended, so it differs
			// from the url field that onClick shares.
			if (Contants.CAPTURE_RESULT_TYPE == 1) {
				url = url+"&type=1"; 
			}
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 图像数据转换，使用了矩阵转换
			BitMatrix bitMatrix = new QRCodeWriter().encode(url,
					BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
			// Pixels are stored row-major at index y*widthPix+x; for example, x=5, y=2 at width
			// 300 lands at 605. Set modules become opaque black and all others opaque white.
			int[] pixels = new int[widthPix * heightPix];
			// 下面这里按照二维码的算法，逐个生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * widthPix + x] = 0xff000000;
					} else {
						pixels[y * widthPix + x] = 0xffffffff;
					}

				}
			}
			Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix,
					Bitmap.Config.ARGB_8888);
			// 生成二维码图片的格式，使用ARGB_8888
			bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_btn:
			Intent i = new Intent(this, ShareActivity.class);
			// If ShareActivity is already in the task, CLEAR_TOP closes the activities above it
			// rather than stacking a new copy over them.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ShareObject ti = new ShareObject();
			String content = currRemoteCtrl.getRcName();
			// The shared text is the control name, a newline and a space, then the link without
			// the "&type=1" suffix.
			ti.setContent(content + "\n " + url);
			i.putExtra(ShareActivity.SHARE_OBJECT, ti);
			startActivity(i);

			break;
		default:
			break;
		}
	}
}
