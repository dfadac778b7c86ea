package com.common;

import android.support.v4.app.Fragment;

/**
 * 说明：匹配页面（NewMatchActivity 各页）的 Fragment 基类
 */
public class BaseFragment extends Fragment {
}
