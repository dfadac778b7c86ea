/*
 * Looks up a resource id by type and name at run time in the app's own package. The constants are
 * the type names that getIdentifier expects.
 */
package com.zalsatec.ykds.sys.utils;

import android.content.Context;

/**
 * 说明：按名称取资源id，找不到时返回0
 */
public class ResourceManager {

	public static final String anim = "anim";
	public static final String array = "array";
	public static final String color = "color";
	public static final String drawable = "drawable";
	public static final String id = "id";
	public static final String layout = "layout";
	public static final String string = "string";
	public static final String style = "style";

	public static int getIdByName(Context pContext, String pType, String pName) {
		// getIdentifier returns 0 when nothing matches, and such lookups are slower than compiled
		// R fields.
		return pContext.getResources().getIdentifier(pName, pType, pContext.getPackageName());
	}
}
