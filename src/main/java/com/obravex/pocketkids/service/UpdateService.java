/*
 * Downloads an app update in the background while keeping one progress notification current, then
 * hands the APK to the system installer. onStartCommand reads the update message from
 * BackgroundManager, posts the starting notification and starts DownloadUtil on the app's "cache"
 * dir. The listener built in downloadApk then swaps that notification for a progress or failure
 * one. On success it checks the archive with isSignedAsThisApp before opening the install screen.
 * Every notify and cancel here uses id 0, so each post replaces the last and one cancel(0) clears
 * it.
 */
package com.obravex.pocketkids.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import com.obravex.common.utils.DownloadUtil;
import com.obravex.common.utils.FileUtil;
import com.obravex.pocketkids.R;
import com.obravex.pocketkids.activity.MainActivity;
import com.obravex.pocketkids.entity.UpdateMessage;
import com.obravex.pocketkids.global.BackgroundManager;

import java.io.File;
import java.util.Arrays;

/**
 * A started, not bound, service: onStartCommand sets its fields, and the download callbacks and
 * onDestroy read them.
 */
public class UpdateService extends Service {

    private NotificationManager updateNotificationManager = null;
    private Notification updateNotification = null;
    private Intent updateIntent = null;
    private PendingIntent updatePendingIntent = null;

    private UpdateMessage updateMessage;
    /**
     * Absolute path of the download dir, kept so onDestroy can rebuild the APK's path from the
     * URL.
     */
    private String saveDir;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only, so a bindService client gets no interface.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // updateMessage comes from BackgroundManager; if it is null, the getApkurl call below
        // throws. So the service is not sticky: once its process dies, the message is gone too.
        updateMessage = BackgroundManager.getInstance().getUpdateMessage();
        updateNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        updateIntent = new Intent(this, MainActivity.class);
        // Tapping any of these notifications opens MainActivity, and SINGLE_TOP reuses it when it
        // is already on top instead of stacking another copy.
        updateIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);

        // From Android O a notification needs a channel. The "update" id created here is the one
        // each O+ builder in downloadApk passes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("update", "版本更新", NotificationManager.IMPORTANCE_MAX);
            if (updateNotificationManager != null) {
                updateNotificationManager.createNotificationChannel(notificationChannel);
            }
            updateNotification = new NotificationCompat.Builder(this, "update")
                    .setContentTitle("开始下载")
                    .setContentText(getResources().getString(R.string.app_name))
                    .setContentText("0%")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(updatePendingIntent)
                    .build();
        } else {
            updateNotification = new NotificationCompat.Builder(this)
                    .setContentTitle("开始下载")
                    .setContentText(getResources().getString(R.string.app_name))
                    .setContentText("0%")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(updatePendingIntent)
                    .build();
        }

        updateNotificationManager.notify(0, updateNotification);
        File saveDirPath = FileUtil.getFileDir(this, "cache");
        saveDir = saveDirPath.getAbsolutePath();
        downloadApk(updateMessage.getApkurl(), saveDirPath);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (updateNotificationManager != null) {
            updateNotificationManager.cancel(0);
        }

        if (updateMessage != null) {
            // Rebuilds the expected APK path from saveDir plus the name DownloadUtil derives from
            // the URL. stopDownload is called only when that file already exists.
            File file = new File(saveDir, DownloadUtil.getInstance().getNameFromUrl(updateMessage.getApkurl()));
            if (file.exists()) {
                DownloadUtil.getInstance().stopDownload(file.getAbsolutePath());
            }
        }
    }

    /**
     * DownloadUtil drives these callbacks. Each one builds a fresh notification rather than
     * editing the old one, and each skips its notify when the manager is null.
     */
    private void downloadApk(String path, File saveDirPath) {

        DownloadUtil.getInstance().download(path, saveDirPath, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String saveFilePath) {
                if (updateNotificationManager == null){
                    return;
                }
                // The progress notification is cleared before the signature check. A rejected
                // archive then posts the failure notification under the same id.
                updateNotificationManager.cancel(0);

                // Only an archive whose package name and signing certificates match the installed
                // app is offered for install. Anything else takes the failure path.
                if (!isSignedAsThisApp(new File(saveFilePath))) {
                    onDownloadFailed();
                    return;
                }

                //隐式启动安卓应用安装页面
                Intent intent = new Intent();
                // NEW_TASK is required to start an activity from a service context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断版本是否在7.0以上
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri apkUri = FileProvider.getUriForFile(UpdateService.this, "com.obravex.pocketkids.fileprovider", new File(saveFilePath));
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } else {
                    // Before N the installer reads the plain file URI directly.
                    intent.setDataAndType(Uri.fromFile(new File(saveFilePath)), "application/vnd.android.package-archive");
                }
                startActivity(intent);
            }

            @Override
            public void onDownloading(int progress) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    updateNotification = new NotificationCompat.Builder(UpdateService.this, "update")
                            .setContentTitle("正在下载")
                            .setContentText(progress + "%")
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentIntent(updatePendingIntent)
                            .build();
                } else {
                    updateNotification = new NotificationCompat.Builder(UpdateService.this)
                            .setContentTitle("正在下载")
                            .setContentText(progress + "%")
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentIntent(updatePendingIntent)
                            .build();
                }
                // The custom layout replaces the standard title and text. The bar's max is 100, so
                // progress is read as a percentage: 42 fills 42/100 and shows "42%".
                updateNotification.contentView = new RemoteViews(getPackageName(), R.layout.view_update_notification);
                updateNotification.contentView.setTextViewText(R.id.notificationPercent, progress + "%");
                updateNotification.contentView.setTextViewText(R.id.notificationTitle, getResources().getString(R.string.app_name));
                updateNotification.contentView.setProgressBar(R.id.notificationProgress, 100, progress, false);
                if (updateNotificationManager == null){
                    return;
                }
                updateNotificationManager.notify(0, updateNotification);
            }

            @Override
            public void onDownloadFailed() {
                // On failure the id-0 notification is replaced by one showing the app name as both
                // title and text. Tapping it still opens MainActivity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    updateNotification = new NotificationCompat.Builder(UpdateService.this, "update")
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setContentText(getResources().getString(R.string.app_name))
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentIntent(updatePendingIntent)
                            .build();
                } else {
                    updateNotification = new NotificationCompat.Builder(UpdateService.this)
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setContentText(getResources().getString(R.string.app_name))
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentIntent(updatePendingIntent)
                            .build();
                }
                if (updateNotificationManager == null){
                    return;
                }
                updateNotificationManager.notify(0, updateNotification);
            }
        });
    }

    /**
     * Returns true only when the archive parses, names this app's package, and its signature array
     * equals the installed one element by element in the same order. A parse failure, null
     * signatures, a different package or a failed lookup all yield false. For example, an APK with
     * this package name but signed by another key fails at Arrays.equals.
     */
    private boolean isSignedAsThisApp(File apkFile) {
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installedInfo.signatures != null && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
