/*
 * Shows a holding layout, sets the sync-needed flag in YKanDataUtils, and after two seconds
 * replaces itself with Main8Activity.
 */
package com.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.norvelor.live.utils.YKanDataUtils;
import com.suncamgle.live.R;

public class RecreateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recreate);


        YKanDataUtils.setKeyValue(this, YKanDataUtils.IS_NEED_SYC,true);

        // The Handler is created on the main thread, so the delayed runnable already runs there,
        // and runOnUiThread executes its body immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RecreateActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Intent intent=new Intent(RecreateActivity.this, Main8Activity.class);
                        // Finishing before starting Main8Activity keeps this screen off the back
                        // stack.
                        RecreateActivity.this.finish();
                        RecreateActivity.this.startActivity(intent);
                    }
                });
            }
        },2000);

    }

    // Back is ignored while the restart is pending
    @Override
    public void onBackPressed() {

    }
}
