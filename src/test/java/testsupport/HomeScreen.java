package testsupport;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.suncamgle.live.R;

import java.util.ArrayList;
import java.util.List;

/** What Main8Activity shows: its visible tabs and the remote tiles of the Ctrl grid. */
public final class HomeScreen {

	private HomeScreen() {
	}

	public static List<String> tabs(Activity home) {
		List<String> tabs = new ArrayList<String>();
		for (int id : new int[]{R.id.main8_tv_ctrl, R.id.main8_tv_shop, R.id.main8_tv_video, R.id.main8_tv_my}) {
			TextView tab = (TextView) home.findViewById(id);
			if (tab != null && ((View) tab.getParent()).getVisibility() == View.VISIBLE) {
				tabs.add(tab.getText().toString());
			}
		}
		return tabs;
	}

	public static GridView grid(Activity home) {
		return (GridView) home.findViewById(R.id.f_ctrl_rv_remote);
	}

	/** The tile at position: the grid's child when laid out, else as the grid's adapter makes it. */
	public static View tile(Activity home, int position) {
		GridView grid = grid(home);
		View child = grid.getChildAt(position - grid.getFirstVisiblePosition());
		return child != null ? child : grid.getAdapter().getView(position, null, (ViewGroup) grid);
	}

	/** The names on the grid's tiles. */
	public static List<String> remotes(Activity home) {
		List<String> names = new ArrayList<String>();
		GridView grid = grid(home);
		int n = grid == null || grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
		for (int i = 0; i < n; i++) {
			names.add(((TextView) tile(home, i).findViewById(R.id.item_scene_tv_name)).getText().toString());
		}
		return names;
	}
}
