package com.zalsatec.ykds.ctrl.ui.act;

/**
 * Shows a help, feedback or shop page: the URL under URL_PARAM, the header title under
 * HIDE_HEADER (none hides the header). It is the ads page screen under the name the help links
 * use.
 */
public class WebViewActivity extends AdsWebViewActivity {
}
