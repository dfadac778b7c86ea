/*
 * Keeps the module navigation shown for each remote control. getenterid builds the per-remote key,
 * and setModelParams and getModelParams(Context, String) use that key to store and restore the
 * module list as JSON in the "model" preferences. getStandardModel keeps only the server modules
 * whose type maps to an entry in the app's navigation module array, and tags each kept module with
 * that key.
 */
package com.zalsatec.ykds.ctrl.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.Utility;
import com.google.gson.reflect.TypeToken;
import com.suncamgle.live.R;
import com.zalsatec.ykds.ctrl.model.ModelParams;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.sys.utils.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 数据传递
 */
public class ShowModelUtils
{
	/**
	 * Name of the preferences file that both the save and restore methods use, so the two must
	 * agree on it.
	 */
	public static String MODEL = "model";
	
	/**
	 * Returns an empty list only when the map itself is empty; when the map has entries but none
	 * under enterid, Map.get gives null.
	 */
	public static List<ModelParams> getModelParams (String enterid, HashMap<String, List<ModelParams>> mModelParamsMap)
	{
		if (Utility.isEmpty(mModelParamsMap)) return new ArrayList<ModelParams>();
		return mModelParamsMap.get(enterid);
	}
	
	/**
	 * 根据传入的key判断标准模块中是否有这个模块
	 * @param key 传入模块的key，比如module_tv
	 */
	public static boolean isHaveModelByKey(Context context, String key)
	{
		if(Utility.isEmpty(key) || context == null)return false;
		// Matching is by prefix, so a key such as "module_tv" also matches a listed entry such as
		// "module_tv_home".
		List<String> navModule = Arrays.asList(context.getResources().getStringArray(R.array.yk_ctrl_app_nav_module));
		for (String module : navModule)
		{
			if(module.startsWith(key))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 获取标准模块(客户端定规则)
	 */
	public static List<ModelParams> getStandardModel(Context context, List<ModelParams> mModelParams)
	{
		List<ModelParams> newModelParams = null;
		// Both branches create a fresh list, so the caller never gets null back, even when the
		// input is empty.
		if (Utility.isEmpty(mModelParams)) {
			newModelParams = new ArrayList<ModelParams>();
		} else {
			newModelParams = new ArrayList<ModelParams>();
			int count = mModelParams.size();
			for (int i = 0; i < count; i++) {
				ModelParams modelParam = mModelParams.get(i);
				String moduleKey = "";
				// Type 1 is looked up in the correspondence array, type 2 is treated as a web view
				// and type 3 as rich text; any other type keeps the empty key.
				if(modelParam.getMod_type() == 1)
				{
					moduleKey = getLocalModel(context, modelParam.getMod_name());
				}
				else if(modelParam.getMod_type() == 2)
				{
					moduleKey = "module_webview";
				}
				else if(modelParam.getMod_type() == 3)
				{
					moduleKey = "module_richtext";
				}
				
				if (ShowModelUtils.isHaveModelByKey(context, moduleKey)) {
					// This sets the tag on the caller's own ModelParams object, and the returned
					// list holds those same objects.
					modelParam.setStandardModel(moduleKey);
					newModelParams.add(modelParam);
				}
			}
		}
		return newModelParams;
	}
	
	/**
	 * 获取R.array.yk_ctrl_app_nav_corresponding资源中本地模块名称
	 * @param serverModelStr 服务器模块对应，比如module_tv_home
	 */
	public static String getLocalModel(Context context, String serverModelStr)
	{
		if(!Utility.isEmpty(serverModelStr))
		{
			String[] models = context.getResources().getStringArray(R.array.yk_ctrl_app_nav_corresponding);
			for (String model : models)
			{
				// The added comma limits the match to the whole server name: for the entry
				// "a_b,c", asking for "a" looks for "a," and so does not match.
				if(model.startsWith(serverModelStr + ","))
				{
					// Each entry is "server,local", and index 1 gives the text after the first
					// comma.
					return model.split(",")[1];
				}
			}
			return "";
		}
		return new String("");
	}
	
	/**
	 * 获取遥控器对应的key
	 */
	public static String getenterid(RemoteControl mRemoteControl)
	{
		if(mRemoteControl == null )return "";
		
		String startStr = "_rc";
		String con = "@";
		String rc_type = mRemoteControl.getRcSBType();
		String rc_brand = mRemoteControl.getRcNameCH();
		String rc_id = mRemoteControl.getServerId();
		// For example, type "TV", brand "X" and id "12" give "_rc@TV@X@12"; a null field appears
		// as the text "null".
		String enterid = startStr +con+rc_type +con+rc_brand +con+rc_id;
		return enterid;
	}
	
	public static void setModelParams(Context context, String enterid, List<ModelParams> mModelParams)
	{
		if(context != null)
		{
			/** 模块导航数据保存为json字符串 */
			SharedPreferences prefsLocal = context.getSharedPreferences(MODEL, Context.MODE_PRIVATE);
			SharedPreferences.Editor localEditor = prefsLocal.edit();
			
			Type type = new TypeToken<List<ModelParams>>()
			{
			}.getType();
			String mModelParamsStr = JsonUtil.parseToObjecta(mModelParams, type);
			localEditor.putString(enterid, mModelParamsStr);
			// commit writes synchronously, so the JSON is on disk before the method returns.
			localEditor.commit();
		}
	}
	
	public static List<ModelParams> getModelParams(Context context, String enterid)
	{
		// 模块导航恢复数据
		SharedPreferences prefsLocal = context.getSharedPreferences(MODEL, Context.MODE_PRIVATE);
		// When nothing is stored for enterid, the empty default is what gets passed to the JSON
		// parser.
		String modelParamsStr = prefsLocal.getString(enterid, "");
		Type type = new TypeToken<List<ModelParams>>()
		{
		}.getType();
		List<ModelParams> modelParams = (List<ModelParams>) JsonUtil.parseObjecta(modelParamsStr, type);
		return modelParams;
	}
}
