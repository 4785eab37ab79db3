/*
 * Shows an app update dialog for the update held in the static pendingUpdate field, and finishes
 * at once if there is no update or no download URL. The APK target path comes from the update's
 * file name, or from a timestamp when no name is given. Texts passed in the intent override the
 * default strings. An update type of 103 makes the dialog forced: it cannot be cancelled and has
 * no dismiss button. The positive button downloads the APK on a worker thread, posts progress to
 * the main thread, and on completion writes channel and hash data into the file and starts the
 * installer. A failed download restarts the app when forced, or closes the dialog otherwise.
 */
package com.ll.llgame.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.ll.llgame.module.main.view.activity.LLMainActivity;
import com.shengxin.sxgame.R;

import shared.channel.apk.reader.ApkHashUtils;
import app.channel.AdConfig;
import app.init.NetworkState;
import app.storage.StoragePaths;
import shared.platform.install.apk.ApkInstaller;
import shared.platform.statistics.report.ReportManager;
import shared.update.model.UpdateInfo;
import common.util.ApkCommentUtil;
import common.util.AppContext;
import shared.utils.common.AppRestarter;
import app.util.StringFormatter;
import app.util.ToastUtils;
import common.util.net.DownloadProgressListener;
import common.util.net.FileDownloader;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDialogActivity extends BaseActivity {

    /**
     * Created in onCreate, then dismissed by the negative button or by a failed optional download.
     */
    public Dialog updateDialog;

    /**
     * Optional texts read from the intent; null or empty values fall back to string resources, and
     * the content falls back to the version name.
     */
    public String dialogTitle;
    public String dialogContent;
    public String positiveText;
    public String negativeText;

    /**
     * True when the update type is 103; it hides the negative button, blocks cancelling, and makes
     * a failed download restart the app instead of closing.
     */
    public boolean forceUpdate = false;
    public String apkName = "";
    public String downloadUrl = "";

    /**
     * Set on the main thread once progress reaches total; it skips the network check and makes the
     * positive button install instead of download.
     */
    public boolean downloaded = false;
    /**
     * Built as the download directory, then the file name, then ".apk"; this file is both the
     * download target and the file that gets installed.
     */
    public String apkPath = "";
    public TextView positiveButton;
    public TextView negativeButton;

    /**
     * Must be set before this activity starts; if it is null, onCreate finishes without showing
     * anything.
     */
    public static UpdateInfo pendingUpdate;

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (pendingUpdate == null) {
            finish();
            return;
        }
        forceUpdate = pendingUpdate.getUpdateType() == 103;
        pendingUpdate.getVersionCode();

        String verName = pendingUpdate.getVersionName();

        // Without APK info, downloadUrl stays empty and the check below closes the activity.
        if (pendingUpdate.getApkInfo() != null) {
            apkName = pendingUpdate.getApkInfo().getFileName();
            downloadUrl = pendingUpdate.getApkInfo().getDownloadUrl();
        }

        if (TextUtils.isEmpty(downloadUrl)) {
            finish();
            return;
        }

        String fileName = apkName;
        if(TextUtils.isEmpty(apkName)) {
            // With no file name, the millisecond timestamp is used, so the path becomes the
            // download directory followed by those digits and ".apk".
            fileName = "" + System.currentTimeMillis();
        }

        apkPath = StoragePaths.downloadPath + fileName + ".apk";
        // Bound to the main looper so the download thread can post progress and UI changes back to
        // the UI thread.
        final Handler handler = new Handler(getMainLooper());

        // Must run before the texts below are chosen, since it fills the override fields.
        readIntentExtras();

        updateDialog = new AlertDialog.Builder(UpdateDialogActivity.this, R.style.UpdateDialogTheme).create();
        try {
            // A failure to show is only printed, and the dialog setup below still runs.
            updateDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A forced update can be closed neither by back nor by a tap outside the dialog.
        updateDialog.setCancelable(!forceUpdate);
        updateDialog.setCanceledOnTouchOutside(!forceUpdate);
        updateDialog.setContentView(R.layout.update_dialog_layout);
        TextView title = (TextView) updateDialog.findViewById(R.id.update_dialog_title);
        TextView content = (TextView) updateDialog.findViewById(R.id.update_dialog_content);
        negativeButton = (TextView) updateDialog.findViewById(R.id.update_dialog_btn_neg);
        positiveButton = (TextView) updateDialog.findViewById(R.id.update_dialog_btn_pos);
        if (forceUpdate) {
            updateDialog.findViewById(R.id.update_dialog_vertical_divider).setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);
        } else {
            if(!TextUtils.isEmpty(negativeText)) {
                negativeButton.setText(negativeText);
            } else {
                negativeButton.setText(getString(R.string.gp_game_update_no_btn_str));
            }

        }

        if(!TextUtils.isEmpty(dialogTitle)) {
            title.setText(dialogTitle);
        } else {
            title.setText(getString(R.string.gp_game_update_title));
        }
        String contentString = verName;
        if(!TextUtils.isEmpty(dialogContent)) {
            contentString = dialogContent;
        }

        content.setText(contentString);
        if(!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
        } else {
            positiveButton.setText(getString(R.string.gp_game_update_yes_btn_str));
        }


        // consumes every key event except the release of the back key
        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning false on the back release hands the key to the dialog's default
                // handling, which cancels only when the dialog is cancelable, so a forced dialog
                // stays open.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        return false;
                    }
                }
                return true;
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A network type of 1 is handled as no connection; this check is skipped once the
                // file is downloaded, because installing needs no network.
                if (!downloaded && NetworkState.queryNetworkType(AppContext.getAppContext()) == 1) {
                    ToastUtils.show(getString(R.string.gp_game_no_net));
                    return;
                }
                if (downloaded) {
                    // The authority is the package name plus ".fileProvider", so it must match a
                    // FileProvider declared with that authority.
                    ApkInstaller.install(UpdateDialogActivity.this, new File(apkPath),
                            new ApkInstaller.FileUriProvider() {
                                @Override
                                public Uri getUriForFile(File file) {
                                    return FileProvider.getUriForFile(AppContext.getContext(),
                                            AppContext.getPackageName() + ".fileProvider", file);
                                }
                            });
                } else {
                    // Hides the button row and shows the progress area while the download runs.
                    updateDialog.findViewById(R.id.update_dialog_pro).setVisibility(View.VISIBLE);
                    updateDialog.findViewById(R.id.update_dialog_btn_view).setVisibility(View.GONE);
                    updateDialog.findViewById(R.id.update_dialog_horizontal_divider).setVisibility(View.GONE);
                    final ProgressBar progressBar = (ProgressBar) updateDialog
                            .findViewById(R.id.update_download_progressBar);
                    final TextView progressText = (TextView) updateDialog
                            .findViewById(R.id.update_dialog_download_pro);
                    new Thread() {
                        @Override
                        public void run() {
                            // download runs synchronously on this thread; a false return leads
                            // into the failure branch below.
                            if (!FileDownloader.download(downloadUrl, apkPath, new DownloadProgressListener() {
                                @Override
                                public void onProgress(final int total, final int progress, Object... extra) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Percentage from the counts: for example, progress
                                            // 512 of total 2048 gives 0.25 × 100 = 25.
                                            int pro = (int) (progress * 1.0f / total * 100);
                                            progressBar.setProgress(pro);
                                            progressText.setText(StringFormatter.format("%s",
                                                    getString(R.string.gp_game_update_progress, pro) + "%"));
                                            // Completion is detected when progress equals total;
                                            // the channel and hash data are written before the
                                            // installer opens the file.
                                            if (progress == total) {
                                                writeChannelInfo(apkPath);
                                                downloaded = true;
                                                updateDialog.findViewById(R.id.update_dialog_pro).setVisibility(View.GONE);
                                                updateDialog.findViewById(R.id.update_dialog_btn_view).setVisibility(View.VISIBLE);
                                                updateDialog.findViewById(R.id.update_dialog_horizontal_divider).setVisibility(View.VISIBLE);
                                                positiveButton.setText(R.string.gp_game_update_install_btn_str);
                                                // The button row is made visible again here, so a
                                                // forced update hides the negative button and its
                                                // divider once more.
                                                if (forceUpdate) {
                                                    updateDialog.findViewById(R.id.update_dialog_vertical_divider).setVisibility(View.GONE);
                                                    negativeButton.setVisibility(View.GONE);
                                                }
                                                // Installs at once after the download; the button
                                                // now reads install, so the user can retry if the
                                                // installer is left.
                                                ApkInstaller.install(UpdateDialogActivity.this, new File(apkPath),
                                                        new ApkInstaller.FileUriProvider() {
                                                            @Override
                                                            public Uri getUriForFile(File file) {
                                                                return FileProvider.getUriForFile(AppContext.getContext(),
                                                                        AppContext.getPackageName() + ".fileProvider", file);
                                                            }
                                                        });
                                            }
                                        }
                                    });
                                }
                            })) {
                                // Reached only when download returns false.
                                if (forceUpdate) {
                                    goHome();
                                } else {
                                    ToastUtils.show(getString(R.string.load_no_net));
                                    updateDialog.dismiss();
                                    finish();
                                }
                            }
                        }
                    }.start();

                    // Sent when the download starts, with a state label that tells forced and
                    // optional updates apart.
                    ReportManager.EventBuilder eventBuilder = ReportManager.getInstance().newEvent();
                    eventBuilder.put("state", forceUpdate ? "强更" : "选更");
                    eventBuilder.send(1011);
                }
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reachable for optional updates, since forced updates hide this button.
                UpdateDialogActivity.this.finish();
                updateDialog.dismiss();

                ReportManager.getInstance().newEvent().send(1012);
            }
        });

    }



    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends the user to the home screen, finishes the main activity if one exists, then asks
     * AppRestarter to restart this package.
     */
    public void goHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        if (LLMainActivity.instance != null) {
            LLMainActivity.instance.finish();
        }
        AppRestarter.restart(this, getPackageName());
    }

    /**
     * An absent key gives null, which the isEmpty checks in onCreate treat as no override.
     */
    public final void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            dialogTitle = intent.getStringExtra("INTENT_KEY_BANNER_CLICK_UPDATAE_DIALOG_TITLE");
            dialogContent = intent.getStringExtra("INTENT_KEY_BANNER_CLICK_UPDATE_DIALOG_CONTENT");
            positiveText = intent.getStringExtra("INTENT_KEY_BANNER_CLICK_UPDATE_DIALOG_POS_STR");
            negativeText = intent.getStringExtra("INTENT_KEY_BANNER_CLICK_UPDATE_DIALOG_NEG_STR");
        }
    }

    public final void writeApkHash(String target) {
        // This local apkPath is the installed APK's own file, not the downloaded target held in
        // the field of the same name.
        String apkPath = getApplicationInfo().sourceDir;
        // copies the value stored under this id in the installed APK into the downloaded one
        String hash = ApkHashUtils.computeHash(new File(apkPath), -1721342362);
        // Nothing is written when no value is found in the installed APK.
        if (!TextUtils.isEmpty(hash)) {
            ApkCommentUtil.writeComment(target, -1721342362, hash);
        }
    }

    /**
     * Copies the installed APK's comment JSON into the downloaded APK with "channel" set to the
     * current channel id, then copies the hash value. An empty comment starts from "{}". If the
     * comment is not valid JSON, jobj stays null and the channel comment is skipped, but
     * writeApkHash still runs.
     */
    public final void writeChannelInfo(String target) {
        String commentString = ApkCommentUtil.readComment(getApplicationInfo().sourceDir);
        if(TextUtils.isEmpty(commentString)){
            commentString = "{}";
        }
        JSONObject jobj = null;
        try {
            jobj = new JSONObject(commentString);
            jobj.put("channel",AdConfig.channelId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(jobj != null) {
            ApkCommentUtil.writeChannelComment(target, jobj.toString());
        }

        writeApkHash(target);
    }

}
