// Stand-in for LitePal's LitePalApplication (org.litepal, not served by any registry):
// the app's Application base; it keeps the application context for the ORM in org.litepal.crud.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {
	private static Context sContext;

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = this;
	}

	public static Context getContext() {
		return sContext;
	}
}
