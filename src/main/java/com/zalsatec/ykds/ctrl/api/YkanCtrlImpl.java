/*
 * Talks to the code-library and account server: each call builds a form from key/value pairs,
 * posts it through HttpUtil to url(name), logs the answer and parses it with Gson. Calls that go
 * through data throw YkanException on an empty answer or an object carrying an error, while those
 * built on post, result or user return null or the parsed object without that check. Lists of
 * remotes are read element by element through RemoteControl.parseJson, uploads turn an
 * UploadBean's simple fields into form fields sent with files, and version and start-image lookups
 * go to UserServiceImpl.
 */
package com.zalsatec.ykds.ctrl.api;

import android.content.Context;
import android.text.TextUtils;

import com.common.RequestUrl;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.norvelor.live.entities.Image;
import com.norvelor.live.entities.UserInfo;
import com.norvelor.live.http.impl.UserServiceImpl;
import com.norvelor.live.update.UpdateInfo;
import com.zalsatec.ykds.ctrl.model.AliP;
import com.zalsatec.ykds.ctrl.model.Ads;
import com.zalsatec.ykds.ctrl.model.AllConType;
import com.zalsatec.ykds.ctrl.model.AllDeviceType;
import com.zalsatec.ykds.ctrl.model.AppParams;
import com.zalsatec.ykds.ctrl.model.BaseTResult;
import com.zalsatec.ykds.ctrl.model.Brandname;
import com.zalsatec.ykds.ctrl.model.BrandnameRemoteControl;
import com.zalsatec.ykds.ctrl.model.CalviRioToken;
import com.zalsatec.ykds.ctrl.model.EnterParams;
import com.zalsatec.ykds.ctrl.model.GizInfo;
import com.zalsatec.ykds.ctrl.model.KeyValue;
import com.zalsatec.ykds.ctrl.model.ModelParams;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.SceneList;
import com.zalsatec.ykds.ctrl.model.UploadBean;
import com.zalsatec.ykds.ctrl.model.emuns.MatchRemoteControlResult;
import com.zalsatec.ykds.ctrl.model.emuns.OneKeyMatchKey;
import com.zalsatec.ykds.ctrl.model.emuns.key.MatchRemoteControl;
import com.zalsatec.ykds.ctrl.utils.AES;
import com.zalsatec.ykds.ctrl.utils.HttpUtil;
import com.zalsatec.ykds.sys.exception.YkanException;
import com.zalsatec.ykds.sys.model.HttpBaseData;
import com.zalsatec.ykds.sys.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client of the code-library and account server. Every call is a form POST to
 * https://{RequestUrl.DOMAIN}/yk/{name}; the answer is the JSON of the model it returns, or
 * {ret_code:0, error} when the server refuses.
 */
public class YkanCtrlImpl implements IYkanCtrl {

	private static final String TAG = YkanCtrlImpl.class.getSimpleName();
	/**
	 * Sent as app_id with every scene_sync call.
	 */
	private static final String SCENE_APP_ID = "YOUR_APP_ID";

	private Context ctx;
	private HttpUtil httpUtil;
	private Gson gson = new Gson();

	public YkanCtrlImpl(Context ctx) {
		this.ctx = ctx;
		this.httpUtil = new HttpUtil(ctx);
	}

	private static String url(String name) {
		return "https://" + RequestUrl.DOMAIN + "/yk/" + name;
	}

	/**
	 * Reads the arguments as key, value pairs: a null value drops its pair and an unpaired last
	 * key is ignored, so form("type", "1", "pn", null) gives ["type=1"]. Values are joined as they
	 * are, without encoding.
	 */
	private static List<String> form(String... kv) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				list.add(kv[i] + "=" + kv[i + 1]);
			}
		}
		return list;
	}

	/**
	 * Returns whatever HttpUtil gives back, which may be empty, after logging it under the call's
	 * name.
	 */
	private String post(String name, String... kv) {
		String body = httpUtil.postMethod(url(name), form(kv));
		Logger.d(TAG, name + " -> " + body);
		return body;
	}

	/** The answer of a call that returns data: null or an error object throws. */
	private String data(String name, String... kv) throws YkanException {
		String body = post(name, kv);
		String error = null;
		if (TextUtils.isEmpty(body)) {
			error = "no answer";
		} else if (body.startsWith("{")) {
			try {
				JSONObject o = new JSONObject(body);
				if (!TextUtils.isEmpty(o.optString("error"))) {
					error = o.optString("error");
				}
			} catch (JSONException e) {
				error = e.getMessage();
			}
		}
		if (error != null) {
			HttpBaseData baseData = new HttpBaseData();
			baseData.setError(error);
			throw new YkanException(baseData);
		}
		return body;
	}

	/**
	 * An empty body or JSON that does not fit the type gives null, so callers of data can still
	 * get null back.
	 */
	private <T> T parse(String body, Type type) {
		if (TextUtils.isEmpty(body)) {
			return null;
		}
		try {
			return gson.fromJson(body, type);
		} catch (RuntimeException e) {
			Logger.e(TAG, "parse " + e.getMessage());
			return null;
		}
	}

	/**
	 * No error check here: a refusal comes back as a parsed BaseTResult, and an empty answer as
	 * null.
	 */
	private BaseTResult result(String name, String... kv) {
		return parse(post(name, kv), BaseTResult.class);
	}

	private UserInfo user(String name, String... kv) {
		return parse(post(name, kv), UserInfo.class);
	}

	/**
	 * The body must be a JSON array; one malformed element throws for the whole list, so no
	 * partial list is returned.
	 */
	private static List<RemoteControl> remotes(String body, boolean isRefresh) throws YkanException {
		List<RemoteControl> list = new ArrayList<RemoteControl>();
		try {
			JSONArray array = new JSONArray(body);
			for (int i = 0; i < array.length(); i++) {
				list.add(RemoteControl.parseJson(array.getJSONObject(i), isRefresh));
			}
		} catch (JSONException e) {
			HttpBaseData baseData = new HttpBaseData();
			baseData.setError(e.getMessage());
			throw new YkanException(baseData);
		}
		return list;
	}

	@Override
	public CalviRioToken getCalviRioToken(AppParams appDTO, boolean forceRefresh) throws YkanException {
		// The force flag goes as "1" or "0".
		return parse(data("token", "appid", appDTO.getAppId(), "force", forceRefresh ? "1" : "0"),
				CalviRioToken.class);
	}

	@Override
	public AllConType getAllConnect() throws YkanException {
		return parse(data("connect_types"), AllConType.class);
	}

	@Override
	public AllDeviceType getAllDeviceType() throws YkanException {
		return parse(data("device_types"), AllDeviceType.class);
	}

	@Override
	public List<EnterParams> getEnterParams(String type, String pn) throws YkanException {
		return parse(data("enter_params", "type", type, "pn", pn), new TypeToken<List<EnterParams>>() {
		}.getType());
	}

	@Override
	public HashMap<String, List<ModelParams>> getModelParams(String pn, String type) throws YkanException {
		return parse(data("model_params", "pn", pn, "enterid", type),
				new TypeToken<HashMap<String, List<ModelParams>>>() {
				}.getType());
	}

	@Override
	public HashMap<String, List<Ads>> getAds(String pn) throws YkanException {
		return parse(data("ads", "pn", pn), new TypeToken<HashMap<String, List<Ads>>>() {
		}.getType());
	}

	@Override
	public String getSystemInit() {
		return post("system_init");
	}

	@Override
	public Brandname getBrandname(String type) throws YkanException {
		return parse(data("brands", "type", type), Brandname.class);
	}

	@Override
	public RemoteControl getRemoteControl(String modelId, int typeid) throws YkanException {
		// The type id is sent as the zip field.
		return RemoteControl.parseJson(data("remote", "rid", modelId, "zip", "" + typeid));
	}

	/** Set-top boxes come from the same library; the server adds the provider's channel keys. */
	public RemoteControl getStbRemoteControl(String modelId, int typeid) throws YkanException {
		return RemoteControl.parseJson(data("remote", "rid", modelId, "zip", "" + typeid, "stb", "1"));
	}

	@Override
	public boolean updateRemoteControl(String uid, RemoteControl rc, String jsonDataInteactive) throws YkanException {
		BaseTResult result = result("remote_update", "uid", uid, "rid", rc.getServerId(), "device_id",
				rc.getCloud_id(), "rc_command", jsonDataInteactive);
		// True only when the answer parses and ret_code is 1; a missing answer counts as failure.
		return result != null && result.getRet_code() == 1;
	}

	@Override
	public BrandnameRemoteControl getBrandnameRemoteControl(int tid, String key, int mid, int modelId) throws YkanException {
		// The two brand lookups differ only in the osm flag, "0" here and "1" below; tid is sent
		// as bid and key as type.
		return brandRemotes(tid, key, mid, modelId, "0");
	}

	@Override
	public BrandnameRemoteControl getBrandnameOSMRemoteControl(int tid, String key, int mid, int modelId) throws YkanException {
		return brandRemotes(tid, key, mid, modelId, "1");
	}

	private BrandnameRemoteControl brandRemotes(int bid, String type, int mid, int modelId, String osm) throws YkanException {
		BrandnameRemoteControl brc = new BrandnameRemoteControl();
		brc.setResults(remotes(data("brand_remotes", "bid", "" + bid, "type", type, "mid", "" + mid,
				"zip", "" + modelId, "osm", osm), false));
		return brc;
	}

	/**
	 * The server compares the learned code with the library's codes of key cmp_key: no match gives
	 * OneKeyMatchKey with code 10001, otherwise MatchRemoteControlResult (sm 1 for a single one).
	 */
	@Override
	public BaseTResult oneKeyMatch(String code, String tid, String bid, String cmpKey) {
		// Bypasses data, so an error answer is parsed rather than thrown.
		String body = post("one_key_match", "code", code, "tid", tid, "bid", bid, "key", cmpKey);
		if (TextUtils.isEmpty(body)) {
			return null;
		}
		try {
			JSONObject o = new JSONObject(body);
			// Checked in order: rs wins over code or next_cmp_key, which win over rid, so an
			// answer with several of these keys takes the first matching type.
			if (o.has("rs")) {
				return parse(body, MatchRemoteControlResult.class);
			}
			if (o.has("next_cmp_key") || o.has("code")) {
				return parse(body, OneKeyMatchKey.class);
			}
			if (o.has("rid")) {
				return parse(body, MatchRemoteControl.class);
			}
		} catch (JSONException e) {
			Logger.e(TAG, e.getMessage());
		}
		// An object with none of the keys, or a body that is not an object, is read as a plain
		// BaseTResult, and parse returns null when that does not fit.
		return parse(body, BaseTResult.class);
	}

	public UserInfo loginV2(String name, String areaCode, String password, String appKey) {
		return user("login_pwd", "name", name, "area", areaCode, "password", password, "appkey", appKey);
	}

	public UserInfo emailLogin(String email, String password) {
		return user("login_email", "email", email, "password", password);
	}

	/** Logs in (and registers on first use) with the SMS code the server issued by getMac. */
	public UserInfo login(String phone, String areaCode, String smsCode) {
		// The SMS code travels under the key "mac".
		return user("login_sms", "phone", phone, "area", areaCode, "mac", smsCode);
	}

	/** Asks the server to issue an SMS code for the phone number. */
	public BaseTResult getMac(String phone, String areaCode) {
		return result("sms_code", "phone", phone, "area", areaCode);
	}

	public BaseTResult resetPsw(String phone, String password, String areaCode, String appId, String smsCode) {
		return result("reset_pwd", "phone", phone, "password", password, "area", areaCode, "appid", appId,
				"mac", smsCode);
	}

	public BaseTResult updatePwdWithAuth(String phone, String password, String areaCode, String appId, String auth) {
		return result("set_pwd", "phone", phone, "password", password, "area", areaCode, "appid", appId,
				"auth", auth);
	}

	public BaseTResult emailRegister(String email, String nickname, String password) {
		return result("email_register", "email", email, "nickname", nickname, "password", password);
	}

	public BaseTResult emailResetPwd(String email) {
		return result("email_reset", "email", email);
	}

	public GizInfo getZigInfo(String uid) {
		return parse(post("giz_info", "uid", uid), GizInfo.class);
	}

	public List<RemoteControl> getUserRemoteDeviceList(String uid, boolean isRefresh) {
		try {
			// Errors are logged and turned into null instead of being thrown.
			return remotes(data("user_remotes", "uid", uid), isRefresh);
		} catch (YkanException e) {
			Logger.e(TAG, "getUserRemoteDeviceList " + e.getHttpbaseData().getError());
			return null;
		}
	}

	public BaseTResult synUserRemoteDevice(String deviceId, String uid, String rcId, String rcName, String irDeviceId,
										   String rcCommandType, int irDeviceType, int zone, String provider, String subType) {
		// Integer fields are sent as decimal strings; null string fields are left out of the form.
		return result("user_remote_sync", "device_id", deviceId, "uid", uid, "rc_id", rcId, "rc_name", rcName,
				"ir_device_id", irDeviceId, "rc_command_type", rcCommandType, "ir_device_type", "" + irDeviceType,
				"zone", "" + zone, "provider", provider, "sub_type", subType);
	}

	/** body: Base64 of [{device_id, order_no}]. */
	public BaseTResult userRemoteDeviceRank(String body, String uid) {
		return result("user_remote_rank", "uid", uid, "body", body);
	}

	public BaseTResult delUserRemoteDevice(String deviceId, String uid) {
		return result("user_remote_delete", "device_id", deviceId, "uid", uid);
	}

	public SceneList getSceneList(String uid) {
		return parse(post("scenes", "uid", uid), SceneList.class);
	}

	/**
	 * The items travel and are stored encrypted, as getSceneList hands them back; app_id is the id
	 * CtrlFragment's scene import keeps.
	 */
	public BaseTResult syncScene(String cloudId, String uid, String name, String json, String type) {
		// CR LF and LF line breaks are removed from the encrypted text so the form value is a
		// single line.
		String cmds = AES.aesEncrypt2(json).replace("\r\n", "").replace("\n", "");
		return result("scene_sync", "id", cloudId, "uid", uid, "name", name, "cmds", cmds, "category_id", type,
				"app_id", SCENE_APP_ID);
	}

	public BaseTResult delScene(String cloudId, String uid) {
		return result("scene_delete", "id", cloudId, "uid", uid);
	}

	/** Remotes by the comma-joined code-set ids of a scanned QR code; type 1 asks for learned ones. */
	public List<RemoteControl> getRemoteControls(String cids, int zip, int type) throws YkanException {
		return remotes(data("remotes_by_codes", "cid", cids, "zip", "" + zip, "type", "" + type), false);
	}

	public AliP getAliPlace() {
		return parse(post("places"), AliP.class);
	}

	public HashMap<String, KeyValue> getAliGenie(int type) {
		return parse(post("genie", "type", "" + type), new TypeToken<HashMap<String, KeyValue>>() {
		}.getType());
	}

	public UpdateInfo getVersionInfo(String versionCode, String channel) throws YkanException {
		// Each call makes a new UserServiceImpl; its exceptions pass through unchanged.
		return new UserServiceImpl(ctx).getVersionInfo(versionCode, channel);
	}

	public List<Image> getStartingImages(String type, String terminal) throws YkanException {
		return new UserServiceImpl(ctx).getStartingImages(type, terminal);
	}

	/** A learned remote with its codes and up to two photos; ret_msg is its new server id. */
	public BaseTResult uploadController(UploadBean bean, List<File> files) {
		return upload("upload", bean, files);
	}

	/** The same upload under a 4-character invite code, which the server checks. */
	public BaseTResult uploadAuthOsm(UploadBean bean, List<File> files) {
		return upload("upload_auth", bean, files);
	}

	private BaseTResult upload(String name, UploadBean bean, List<File> files) {
		List<String> list = new ArrayList<String>();
		// Only primitive JSON values (strings, numbers, booleans) become form fields; nested
		// objects and arrays are skipped, and Gson leaves null fields out by default.
		JsonObject fields = gson.toJsonTree(bean).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
			if (e.getValue().isJsonPrimitive()) {
				list.add(e.getKey() + "=" + e.getValue().getAsString());
			}
		}
		// Files go through the file-taking postMethod overload along with the fields.
		String body = httpUtil.postMethod(url(name), list, files);
		Logger.d(TAG, name + " -> " + body);
		return parse(body, BaseTResult.class);
	}
}
