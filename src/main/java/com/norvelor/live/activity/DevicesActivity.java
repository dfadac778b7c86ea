package com.norvelor.live.activity;

import com.common.Main8Activity;

/** The main screen with the user's devices, entered after business sign-in or Wi-Fi setup: Main8Activity. */
public class DevicesActivity extends Main8Activity {
}
