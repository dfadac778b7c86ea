// Stand-in for anthonycr Grant's PermissionsResultAction (com.anthonycr.grant, not served by any
// registry): told once whether all asked permissions were granted, or the first one denied.
package com.anthonycr.grant;

public abstract class PermissionsResultAction {
	public abstract void onGranted();

	public abstract void onDenied(String permission);
}
