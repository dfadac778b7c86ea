package com.norvelor.live.activity;

import com.common.PswLoginActivity;

/** The TV-guide's sign-in screen: the app's password login (PswLoginActivity). */
public class LoginActivity extends PswLoginActivity {
}
