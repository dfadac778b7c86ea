// Stand-in for LitePal's LitePal class (org.litepal, not served by any registry): opens the ORM
// database named in assets/litepal.xml (dbname, version, mapped model classes) and builds each
// mapped model's table from its fields. Classes listed there but not on the class path are skipped.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.Xml;

import org.litepal.crud.DataSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LitePal {
	private static final String TAG = "LitePal";
	private static SQLiteOpenHelper helper;

	public static synchronized SQLiteDatabase getDatabase() {
		if (helper == null) {
			Context ctx = LitePalApplication.getContext();
			if (ctx == null) {
				throw new IllegalStateException("LitePalApplication has not been created");
			}
			String name = "litepal";
			int version = 1;
			List<String> classes = new ArrayList<>();
			try (InputStream in = ctx.getAssets().open("litepal.xml")) {
				XmlPullParser p = Xml.newPullParser();
				p.setInput(in, "UTF-8");
				for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
					if (e != XmlPullParser.START_TAG) continue;
					if ("dbname".equals(p.getName())) name = p.getAttributeValue(null, "value");
					else if ("version".equals(p.getName())) version = Integer.parseInt(p.getAttributeValue(null, "value"));
					else if ("mapping".equals(p.getName())) classes.add(p.getAttributeValue(null, "class"));
				}
			} catch (Exception e) {
				Log.w(TAG, "litepal.xml not read, using defaults: " + e);
			}
			helper = new SQLiteOpenHelper(ctx, name.endsWith(".db") ? name : name + ".db", null, version) {
				@Override
				public void onCreate(SQLiteDatabase db) {
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
			SQLiteDatabase db = helper.getWritableDatabase();
			for (String c : classes) {
				try {
					DataSupport.createTable(db, Class.forName(c));
				} catch (ClassNotFoundException e) {
					Log.w(TAG, "mapped class not found, skipped: " + c);
				}
			}
		}
		return helper.getWritableDatabase();
	}
}
