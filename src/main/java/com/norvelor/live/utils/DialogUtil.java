/*
 * Builds and shows the app's Android dialogs. Static helpers create list, alert and custom
 * remote-control dialogs, while instance methods use the Context given to the constructor for
 * confirm, notice, exit and network prompts. Each dialog method shows its dialog itself, and the
 * ones that return it do so only so the caller can keep a reference. The BinderDialog interface
 * reports button presses back to the caller: binderOK for the positive button and binderCannel for
 * the negative one.
 */
package com.norvelor.live.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.norvelor.live.R;
import com.norvelor.live.weiget.ShakeDlg;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.model.RemoteControlData;
import com.zalsatec.ykds.ctrl.ui.widget.RemoteDialog;
import com.zalsatec.ykds.ctrl.ui.widget.RemoteDialog.OnRemoteSelectedListener;
import com.zalsatec.ykds.ctrl.ui.widget.SelectKeyDialog;
import com.zalsatec.ykds.ctrl.ui.widget.SelectKeyDialog.OnListSelectedListener;
import com.zalsatec.ykds.sys.utils.Logger;

import java.util.List;

public class DialogUtil {
    static final String TAG = DialogUtil.class.getName();
    /**
     * Used only by the instance methods; the static helpers take their own context.
     */
    private Context mContext;

    public DialogUtil(Context cxt) {
        mContext = cxt;
    }

    /**
     * 显示一个列表窗口，可使用R.string列表信息.
     *
     * @param context the context
     * @param title   the title
     * @param array   the array
     * @param onClick the on click
     * @return the dialog
     */
    public static Dialog showListDialog(Context context, int title,
                                        int array, OnClickListener onClick) {
        // array is a string-array resource id; a tap on an item reaches onClick with that item's
        // index as which, and the dialog then closes.
        String[] dialog_string = context.getResources().getStringArray(array);
        Dialog dialog = null;
        AlertDialog.Builder listDialog = new AlertDialog.Builder(context);
        listDialog.setTitle(title);
        listDialog.setItems(dialog_string, onClick);
        AlertDialog alertDialog = listDialog.create();
        alertDialog.show();
        dialog = alertDialog;

        return dialog;
    }

    /**
     * 摇每提示框
     */
    public static Dialog showShakeDlg(Context context,
                                      RemoteControl remoteControl, String fromActivity) {
        // The custom dialog types are shown inside settingDlg, so each of these helpers returns a
        // dialog that is already showing.
        Dialog dialog = null;
        ShakeDlg shakeDlg = new ShakeDlg(context, remoteControl, fromActivity);
        settingDlg(shakeDlg);
        dialog = shakeDlg;
        return dialog;
    }

    public static Dialog showKeySelectDlg(Context context, OnListSelectedListener listener) {
        Dialog dialog = null;
        SelectKeyDialog shakeDlg = new SelectKeyDialog(context, listener);
        settingDlg(shakeDlg);
        dialog = shakeDlg;
        return dialog;
    }

    /**
     * Same as the two-argument form, with flag passed on to the SelectKeyDialog constructor.
     */
    public static Dialog showKeySelectDlg(Context context, OnListSelectedListener listener, boolean flag) {
        Dialog dialog = null;
        SelectKeyDialog shakeDlg = new SelectKeyDialog(context, listener, flag);
        settingDlg(shakeDlg);
        dialog = shakeDlg;
        return dialog;
    }

    public static Dialog showRemoteListDlg(Context context, List<RemoteControlData> datas,
                                           OnRemoteSelectedListener listener) {
        Dialog dialog = null;
        RemoteDialog shakeDlg = new RemoteDialog(context, datas, listener);
        settingDlg(shakeDlg);
        dialog = shakeDlg;
        return dialog;
    }

    /**
     * Makes the dialog close on a touch outside it and centers its window, then shows it. The
     * layout attributes are read and written back unchanged, so only the gravity set on the window
     * takes effect. A failure in show is logged instead of thrown, so callers still receive the
     * dialog object even when it never appeared.
     */
    private static void settingDlg(Dialog dialog) {
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        try {
            dialog.show();
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * 普通确定消息框.
     *
     * @param msg the msg
     * @return the dialog
     */
    public static Dialog createDefDlg(Context ctx, String title, String msg,
                                      OnClickListener onOKClick,
                                      OnClickListener onCancelClick) {


        // When onCancelClick is null the negative button gets an empty label. AlertDialog hides
        // buttons whose text is empty, so the dialog then shows only the confirm button.
        AlertDialog alertDialog = new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton(onCancelClick == null ? "" : ctx.getResources().getString(R.string.cancel), onCancelClick)
                .setPositiveButton(ctx.getResources().getString(R.string.app_confirm), onOKClick)
                .create();
        alertDialog.show();
        return alertDialog;
    }

    public static Dialog showNoNetDlg(Context ctx) {

        // The confirm handler is empty because AlertDialog dismisses itself after any button
        // click.
        AlertDialog alertDialog = new AlertDialog.Builder(ctx).setMessage(R.string.net_connect_fail_remote_disconnect).setPositiveButton(ctx.getResources().getString(R.string.app_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create();
        alertDialog.show();
        return alertDialog;
    }

    public static Dialog showNotInputMsgDlg(Context ctx) {

        AlertDialog alertDialog = new AlertDialog.Builder(ctx).setMessage(R.string.please_input_whole_msg).setPositiveButton(ctx.getResources().getString(R.string.app_confirm), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }
        }).create();
        alertDialog.show();

        return alertDialog;
    }

    /**
     * 普通提示框.
     *
     * @param ctx the ctx
     * @param msg the msg
     * @return the dialog
     */
    public static Dialog createDefDlg(Context ctx, String msg) {
        // Delegates to the four-argument form with an empty title and no click handler, so the
        // button only closes the dialog.
        return createDefDlg(ctx, "", msg, null);
    }

    /**
     * 普通提示框.
     *
     * @param ctx   the ctx
     * @param title 提示标题
     * @param msg   the msg
     * @return the dialog
     */
    public static Dialog createDefDlg(Context ctx, String title, String msg) {
        // Same as above but keeps the given title.
        return createDefDlg(ctx, title, msg, null);
    }

    /**
     * 普通提示框.
     *
     * @param ctx     the ctx
     * @param title   提示标题
     * @param msg     the msg
     * @param onClick the on click
     * @return the dialog
     */
    public static Dialog createDefDlg(Context ctx, String title, String msg, OnClickListener onClick) {
        AlertDialog alertDialog = new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg)
                .setPositiveButton(ctx.getResources().getString(R.string.app_confirm), onClick).create();
        alertDialog.show();
        return alertDialog;
    }

    /**
     * 普通提示框.
     *
     * @param ctx        the ctx
     * @param title      提示标题
     * @param msg        the msg
     * @param onClick    the on click
     * @param isCanceled 是否可以点击返回后消失。false 只能通过点击按钮关闭提示框
     * @return the dialog
     */
    public static Dialog createDefDlg(Context ctx, String title, String msg, OnClickListener onClick, boolean isCanceled) {
        AlertDialog alertDialog = new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg).setCancelable(isCanceled)
                .setPositiveButton(ctx.getResources().getString(R.string.app_confirm), onClick).create();
        alertDialog.show();
        return alertDialog;
    }

    /**
     * Callback for two-button dialogs. binderOK runs for the positive button. binderCannel runs
     * for the negative button and, in ProvidateAlertDialog, also for the back key.
     */
    public interface BinderDialog {
        void binderOK();

        void binderCannel();
    }

    /**
     * Adds binderBack to the two BinderDialog callbacks.
     */
    public interface providerBinderDialog extends BinderDialog {
        void binderBack();
    }

    /**
     * Class DialogUtil.ProvidateAlertDialog<H5>
     */
     class ProvidateAlertDialog extends AlertDialog {
        /**
         * Callback set by the nested builder's constructor; it stays null until a ProvidateBuilder
         * is created on this dialog instance.
         */
        BinderDialog mBinderDialog;

        public ProvidateAlertDialog(Context context) {
            super(context);
        }

        @Override
        public void onBackPressed() {
            // Lets the normal back handling cancel the dialog first, then calls the stored
            // callback's binderCannel if one is set.
            super.onBackPressed();
            if (mBinderDialog != null) mBinderDialog.binderCannel();
        }

        /**
         * Class ProvidateBuilder<H5>
         */
         public class ProvidateBuilder extends AlertDialog.Builder {

            /**
             * As an inner class of ProvidateAlertDialog, this builder is created from an instance
             * of that dialog. It writes the callback into that enclosing instance, while create
             * still returns a plain AlertDialog from the base builder.
             */
            public ProvidateBuilder(Context context, BinderDialog binderDialog) {
                super(context);
                mBinderDialog = binderDialog;

            }

            @Override
            public AlertDialog.Builder setPositiveButton(CharSequence text,
                                                         final OnClickListener listener) {
                // Wraps the caller's listener so that binderOK runs first, then the listener if
                // one was given.
                return super.setPositiveButton(text, new OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mBinderDialog.binderOK();
                        if (listener != null) listener.onClick(dialog, which);
                    }
                });
            }

            @Override
            public AlertDialog.Builder setNegativeButton(CharSequence text,
                                                         final OnClickListener listener) {
                // Same wrapping for the negative button, calling binderCannel first.
                return super.setNegativeButton(text, new OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mBinderDialog.binderCannel();
                        if (listener != null) listener.onClick(dialog, which);
                    }
                });
            }

        }
    }

    public void dialog(String strTitle, String message, int icon,
                       final BinderDialog mBinderDialog) {

        // The positive button calls binderOK and the negative button calls binderCannel; each then
        // dismisses the dialog. Closing with the back key or an outside touch calls neither
        // callback.
        new AlertDialog.Builder(mContext).setTitle(strTitle).setIcon(icon)
                .setMessage(message)
                .setPositiveButton(mContext.getString(R.string.diglog_ok), new OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        mBinderDialog.binderOK();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(mContext.getString(R.string.diglog_unOk),
                        new OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mBinderDialog.binderCannel();
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * Builder.show returns the created dialog, so setCanceledOnTouchOutside(false) applies to the
     * visible dialog. An outside touch no longer closes it, but the back key still does, without
     * calling either callback.
     */
    public void dialogProvidate(String strTitle, String message, int icon,
                                final BinderDialog mBinderDialog) {

        new AlertDialog.Builder(mContext).setTitle(strTitle).setIcon(icon)
                .setMessage(message)
                .setPositiveButton(mContext.getString(R.string.diglog_ok), new OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        mBinderDialog.binderOK();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(mContext.getString(R.string.diglog_unOk),
                        new OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mBinderDialog.binderCannel();
                                dialog.dismiss();
                            }
                        }).show().setCanceledOnTouchOutside(false);
    }

    /**
     * Yes/no variant with no title or icon, labelled with the app_yes and app_no strings.
     */
    public void dialog(String message, final BinderDialog mBinderDialog) {

        new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setPositiveButton(mContext.getString(R.string.app_yes), new OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        mBinderDialog.binderOK();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(mContext.getString(R.string.app_no),
                        new OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mBinderDialog.binderCannel();
                                dialog.dismiss();
                            }
                        }).show();
    }


    /**
     * Single-button alert, so binderCannel is never called and a back-key close skips binderOK.
     */
    public void dialogAlert(String strTitle, String message, int icon,
                            final BinderDialog mBinderDialog) {

        new AlertDialog.Builder(mContext).setTitle(strTitle).setIcon(icon)
                .setMessage(message)
                .setPositiveButton(mContext.getString(R.string.diglog_ok), new OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        mBinderDialog.binderOK();
                        dialog.dismiss();
                    }
                }).show();
    }


    /**
     * 对话
     *
     * @param strTitle 标题
     * @param msg      正文
     */
    public void dialog(String strTitle, String msg) {

        // Plain notice whose only button dismisses it.
        new AlertDialog.Builder(mContext).setTitle(strTitle)

                .setMessage(msg)
                .setPositiveButton(mContext.getString(R.string.diglog_ok), new OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();

    }

    /**
     * 自定义对话框
     */
    public void onBackPressed() {
        // Only shows an exit confirmation; the caller invokes it from its own back handling.
        new AlertDialog.Builder(mContext).setTitle(mContext.getResources().getString(R.string.quit_app))
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(mContext.getResources().getString(R.string.ok_quit_app))
                .setPositiveButton(mContext.getResources().getString(R.string.quit), new OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Confirming finishes mContext, so the context given to the constructor
                        // must be an Activity or the cast below throws ClassCastException.
                        dialog.dismiss();
                        Thread mThread = Thread.currentThread();
                        if (mThread != null)
                        {
                            boolean interrupted = Thread.interrupted();

                            if (!interrupted)
                            {
                                Thread.currentThread().interrupt();
                            }
                        }
                        ((Activity) mContext).finish();
                        // Only requests a garbage collection; the runtime may ignore it.
                        System.gc();
                    }

                }).setNegativeButton(mContext.getResources().getString(R.string.cancel),
                        new OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * Returns true at the first network the ConnectivityManager reports as connected. Returns
     * false when none is connected or the service is unavailable.
     */
    public boolean isNetworkAvailable() {
        boolean flag = false;
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] infos = connectivity.getAllNetworkInfo();
            for (NetworkInfo nf : infos) {
                if (nf != null && nf.isConnected()) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * Offers to open the system settings: the general settings screen on SDK levels above 10, the
     * wireless settings screen on older ones.
     */
    public void network() {
        new AlertDialog.Builder(mContext).setTitle(mContext.getResources().getString(R.string.network_error))
                .setIcon(R.drawable.error).setMessage(mContext.getResources().getString(R.string.newwork_is_ok))
                .setPositiveButton(mContext.getResources().getString(R.string.diglog_ok),
                        new OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (Build.VERSION.SDK_INT > 10) {
                                    mContext.startActivity(new Intent(Settings.ACTION_SETTINGS));
                                } else {
                                    mContext.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                                }
                            }
                        }).setNegativeButton(mContext.getString(R.string.diglog_unOk),
                new OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

}
