/*
 * Subclass of the library image loader whose constructor ignores the context.
 */
package com.norvelor.live.cache;

import android.content.Context;

/** The TV-guide's image loader: com.zalsatec.ykds.sys.utils.AsyncImageLoader. */
public class AsyncImageLoader extends com.zalsatec.ykds.sys.utils.AsyncImageLoader {

	public AsyncImageLoader(Context context) {
		super();
	}
}
