/*
 * Custom dialog with OK and cancel buttons from the download_channel_prompt layout that reports
 * the user's choice through ProviderBinderDialog. Cancel and the back key call binderCannel and
 * close the dialog. OK calls binderOK with the dialog itself and leaves it open, so the listener
 * decides when to dismiss it.
 */
package com.norvelor.live.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norvelor.live.R;

public class DownloadProviderDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "DownloadProviderDialog";
    ProviderBinderDialog mProviderBinderDialog;
    private Context mContext;
    private Button mButtonOk;
    private Button mButtonUnOk;

    public DownloadProviderDialog(Context context, ProviderBinderDialog providerBinderDialog) {
        super(context, R.style.provider_dialog);

        mContext = context;
        mProviderBinderDialog = providerBinderDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set here so that the lookups in initLayout can find the buttons.
        setContentView(R.layout.download_channel_prompt);
        super.onCreate(savedInstanceState);

        initLayout();
        bindWidgetListener();
    }

    public void initLayout() {
        mButtonOk = (Button) findViewById(R.id.ok);
        mButtonUnOk = (Button) findViewById(R.id.unok);
    }

    private void bindWidgetListener() {
        mButtonOk.setOnClickListener(this);
        mButtonUnOk.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mProviderBinderDialog != null)
            mProviderBinderDialog.binderCannel();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok:
                // No dismiss here; the listener receives this dialog and closes it itself.
                if (mProviderBinderDialog != null) mProviderBinderDialog.binderOK(this);

                break;
            case R.id.unok:
                if (mProviderBinderDialog != null) mProviderBinderDialog.binderCannel();
                dismiss();
                break;

            default:
                break;
        }

    }

    /**
     * binderOK receives the dialog so the listener can dismiss it once its own work allows.
     */
    public interface ProviderBinderDialog {
        void binderOK(DownloadProviderDialog providerDialog);

        void binderCannel();
    }
}
