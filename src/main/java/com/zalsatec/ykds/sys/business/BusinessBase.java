/*
 * Base for business classes: keeps the Context given at construction and exposes it to subclasses.
 */
package com.zalsatec.ykds.sys.business;

import android.content.Context;

/**
 * 说明：业务类基类
 */
public class BusinessBase {

	private Context mContext;

	public BusinessBase(Context pContext) {
		mContext = pContext;
	}

	protected Context getContext() {
		return mContext;
	}
}
