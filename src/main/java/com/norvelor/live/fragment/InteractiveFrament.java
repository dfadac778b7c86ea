/*
 * Shows a pull-to-refresh list of Guessing items for one TagInfo. Items arrive through the
 * constructor or newInstance, through updateData, or through RefreshThead. All of these reach the
 * main-thread handler as message 2016: the first time it builds the adapter, and afterwards it
 * appends only items whose link, cut before "&r", is not in the previous batch. Message 2018 ends
 * the refresh animation. Tapping an item stores its link and opens the barcode content screen when
 * logged in, otherwise it shows a login dialog. Saved state preserves mInfo but not the item list.
 */
package com.norvelor.live.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.common.ScmUtility;
import com.common.Utility;
import com.norvelor.live.R;
import com.norvelor.live.activity.ShowBarcodeContentActivity;
import com.norvelor.live.adapter.GuessAdapter;
import com.norvelor.live.cache.ContextData;
import com.norvelor.live.entities.Guessing;
import com.norvelor.live.entities.TagInfo;
import com.norvelor.live.http.ChannelInfoBusinessManage;
import com.norvelor.live.http.impl.ChannelInfoBusinessManageImpl;
import com.norvelor.live.weiget.PullToRefreshListView2;
import com.zalsatec.ykds.sys.exception.YkanException;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class InteractiveFrament extends Fragment {
    private static final String TAG = "ProgramInteractiveFrament";
    /**
     * Bundle key under which mInfo is saved and restored.
     */
    private static final String KEY_CONTENT = "ProgramInteractiveFrament:Content";
    int cid = 0;
    private Activity mActivity;
    private TagInfo mInfo;
    private PullToRefreshListView2 mListView;
    private GuessAdapter mGuessAdapter;
    ChannelInfoBusinessManage mChannelInfoBusinessManage;
    List<Guessing> mGuessing;

    /**
     * Message 2015 is ignored, 2016 merges items into the list, and 2018 ends the pull-to-refresh.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 2015:
                    break;
                case 2016:
                    // Before onCreateView the message is dropped. onCreateView later builds the
                    // adapter from mGuessing or posts 2016 again.
                    if (mListView != null) {
                        List<Guessing> _newGuessing = new ArrayList<Guessing>();
                        // The first-time branch builds from the field, not msg.obj; the message
                        // posted by onCreateView carries no object.
                        if (Utility.isEmpty(mGuessAdapter)) {
                            if (!Utility.isEmpty(mGuessing)) {
                                mGuessAdapter = new GuessAdapter(mActivity,
                                        mGuessing);
                                mListView.setAdapter(mGuessAdapter);
                            }
                        } else {
                            // Later batches are compared against the previous batch only. With old
                            // [A,B] and new [B,C], only C is appended, the adapter keeps A and B,
                            // and mGuessing becomes [B,C].
                            _newGuessing = (List<Guessing>) msg.obj;
                            List<Guessing> _Guessing = new ArrayList<Guessing>();
                            if (!Utility.isEmpty(_newGuessing)) {
                                _Guessing = ObjectEquals(_newGuessing,
                                        mGuessing);
                            }
                            for (Guessing _guessing : _Guessing) {
                                mGuessAdapter.add(_guessing);
                            }
                            mGuessAdapter.notifyDataSetChanged();
                            mGuessing = _newGuessing;
                        }
                        // Re-attaches the item click listener after each merge.
                        binderListener();

                    }
                    break;
                case 2018:
                    // Ends the pull indicator after both successful and failed refreshes.
                    mListView.onRefreshComplete();
                    break;
            }
        }

        ;
    };

    /**
     * Returns, in their original order, the items of guessings that have no matching link in
     * mListGuessing. Null items count as matched, so they are dropped.
     */
    public static List<Guessing> ObjectEquals(List<Guessing> guessings,
                                              List<Guessing> mListGuessing) {
        List<Guessing> list = new ArrayList<Guessing>();
        for (Guessing guessing : guessings) {
            boolean flag = isObjectEquals(guessing, mListGuessing);
            if (!flag) {
                list.add(guessing);
            }
        }
        return list;
    }

    /**
     * Links are compared up to their first "&r", so "a?x=1&r=5" and "a?x=1&r=9" match; "&ref="
     * also starts a cut. Entries in the old list with no link are skipped, so a new item with an
     * empty link is never matched and is always added.
     */
    private static boolean isObjectEquals(Guessing guessing,
                                           List<Guessing> mListGuessing) {
        boolean flag = false;
        if (guessing != null) {
            int rIndex = 0;
            if (!Utility.isEmpty(guessing.getLinks())) {
                rIndex = guessing.getLinks().indexOf("&r");
            }
            if ((rIndex < 0)) {
                rIndex = guessing.getLinks().length();
            }
            String guessingLinks = guessing.getLinks() == null ? ""
                    : guessing.getLinks().substring(0, rIndex);
            for (Guessing _guessing : mListGuessing) {
                String link = _guessing.getLinks();
                if (Utility.isEmpty(link)) {
                    continue;
                }
                // compare the link up to its own "&r" parameter
                rIndex = link.indexOf("&r");
                if (rIndex < 0) {
                    rIndex = link.length();
                }
                if (link.subSequence(0, rIndex).equals(guessingLinks)) {
                    flag = true;
                    break;
                }
            }
            return flag;
        }
        return true;
    }

    /**
     * Used when the framework recreates the fragment. The list is then empty, and only mInfo is
     * restored in onCreate.
     */
    public InteractiveFrament() {
        super();
    }

    /**
     * The fields are set only when info is non-null, so a list passed with a null info is dropped.
     */
    @SuppressLint("ValidFragment")
    public InteractiveFrament(TagInfo info, List<Guessing> guessing) {
        this();
        Logger.e(TAG, "newInstance");
        if (info != null) {
            mInfo = info;
            mGuessing = guessing;
        }
    }

    /**
     * Same assignment rule as the two-argument constructor, but through the no-argument
     * constructor.
     */
    public static InteractiveFrament newInstance(TagInfo info,
                                                 List<Guessing> guessing) {
        Logger.e(TAG, "newInstance");
        InteractiveFrament fragment = new InteractiveFrament();
        if (info != null) {
            fragment.mInfo = info;
            fragment.mGuessing = guessing;
        }
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.e(TAG, "onAttach");
        mActivity = activity;
        mChannelInfoBusinessManage = new ChannelInfoBusinessManageImpl(activity);
        // Building the adapter here when data already exists lets onCreateView attach it directly
        // without a handler round-trip.
        if (!Utility.isEmpty(mGuessing)) {
            Logger.e("TabInteractiveFragment", "" + mGuessing);
            mGuessAdapter = new GuessAdapter(mActivity, mGuessing);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ((savedInstanceState != null)
                && savedInstanceState.containsKey(KEY_CONTENT)) {
            mInfo = (TagInfo) savedInstanceState.getSerializable(KEY_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.e(TAG, "onCreateView");
        View viewGuess = inflater.inflate(R.layout.fragment_guess, null, true);
        mListView = (PullToRefreshListView2) viewGuess
                .findViewById(R.id.guess_listView);
        // Without an adapter, an empty 2016 is posted so the handler can build one from mGuessing
        // once the list view exists.
        if (mGuessAdapter != null) {
            mListView.setAdapter(mGuessAdapter);
            binderListener();
        } else {
            mHandler.sendEmptyMessage(2016);
        }
        return viewGuess;
    }

    public void binderListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Utility.onEvent(mActivity, "interaction_detail");
                Guessing mGuessing = (Guessing) parent.getItemAtPosition(position);
                if (mGuessing != null) {
                    String url = mGuessing.getLinks();
                    Logger.e("InteractiveFrament：url", url);
                    ContextData contextData = ContextData
                            .instanceContextData(mActivity);
                    // The link is stored before the login check, so it is still available on the
                    // login-dialog path.
                    contextData.addBusinessData("barcodeContent", url);
                    if (contextData.isLogin()) {
                        Intent _intent = new Intent(mActivity,
                                ShowBarcodeContentActivity.class);
                        _intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        _intent.putExtra("GUESS_URL", url);
                        startActivity(_intent);
                    } else {
                        ScmUtility.createisLoginDialog(mActivity,
                                "loginPageFromBarcode");
                    }
                }
            }

        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only mInfo is saved; the item list is not.
        outState.putSerializable(KEY_CONTENT, mInfo);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Keeps fetched items whose tag text contains mInfo's id as a substring, so id 12 matches tag
     * "5,12" and also "120". It posts 2016 only when something matched, and posts 2018 in every
     * case, including after a YkanException.
     */
    class RefreshThead extends Thread {
        @Override
        public void run() {
            try {
                List<Guessing> mGuessing = mChannelInfoBusinessManage
                        .requestGuessing();
                List<Guessing> tempGuessing = new ArrayList<Guessing>();
                if (!Utility.isEmpty(mGuessing)) {
                    if (!Utility.isEmpty(mInfo)) {
                        for (Guessing guessing : mGuessing) {
                            Logger.i(TAG, " guessing tag:" + guessing.getTag()
                                    + " mInfo tag:" + mInfo.getId());
                            if (guessing.getTag().contains(mInfo.getId() + "")) {
                                tempGuessing.add(guessing);
                            }
                        }
                    }
                }
                if (!Utility.isEmpty(tempGuessing)) {
                    mHandler.sendMessage(mHandler.obtainMessage(
                            2016, tempGuessing));
                }
                mHandler.sendEmptyMessage(2018);
            } catch (YkanException e) {
                mHandler.sendEmptyMessage(2018);
            }

        }
    }

    /**
     * Once the adapter exists, the field is left alone here, so the handler diffs the new list
     * against the previous batch before replacing it.
     */
    public void updateData(List<Guessing> guessings) {
        // Before the adapter exists the field is replaced, so the handler builds the adapter from
        // this list.
        if (mGuessAdapter == null) {
            mGuessing = guessings;
        }
        Message message = new Message();
        message.obj = guessings;
        message.what = 2016;
        mHandler.sendMessage(message);
    }

}
