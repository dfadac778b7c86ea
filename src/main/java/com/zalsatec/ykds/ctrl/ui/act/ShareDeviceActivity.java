/*
 * Only inflates the shared-device list layout on creation; the activity adds no listeners, fields
 * or other behaviour of its own.
 */
package com.zalsatec.ykds.ctrl.ui.act;

import android.os.Bundle;

import com.common.RotationFragmentActivity;
import com.suncamgle.live.R;

public class ShareDeviceActivity extends RotationFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_device_list);
    }
}
