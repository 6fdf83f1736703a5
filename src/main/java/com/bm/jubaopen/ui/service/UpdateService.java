/*
 * Downloads an APK in the background while showing a progress notification, then offers and
 * launches its installation. onStartCommand reads the url extra, resolves the target file, builds
 * the notification and starts a DownloadThread. The thread streams the file through downloadFile,
 * which redraws the shared RemoteViews progress bar, then posts a message to the main-thread
 * handler. On success the handler posts an install notification, starts the installer, clears
 * notifications and stops the service; on failure it marks the notification auto-cancel and stops.
 * The notification fields are shared across threads, so showNotification must build them before
 * the download starts.
 */
package com.bm.jubaopen.ui.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.bm.jubaopen.R;
import com.bm.jubaopen.util.FileUtils;
import com.bm.jubaopen.util.Logger;
import com.bm.jubaopen.core.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {
    /**
     * Notification id used on Android O and later; older versions post under the layout resource
     * id instead.
     */
    private int notificationId = 4661;
    private NotificationManager notificationManager;
    private Notification.Builder builder;
    private Notification notification;
    private RemoteViews notificationView;
    /**
     * Connect and read timeout for the download, in milliseconds (10 seconds).
     */
    private final int timeout = 10 * 1000;
    private File apkFile;
    private NotificationCompat.Builder compatBuilder;
    public String url;//下载路径
    public String appName;
    /**
     * Creates the progress notification from the custom layout, with the bar at 10 of 100. On O
     * and later it registers channel "1" and uses Notification.Builder; below O it uses the compat
     * builder. showInstallNotification reuses whichever builder is created here, so this must run
     * first.
     */
    private void showNotification() {
        this.notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        notificationView = new RemoteViews(getPackageName(), R.layout.service_upadate);
        //指定个性化视图中的进度条
        notificationView.setProgressBar(R.id.update_progress,100,10,false);
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannelGroup(new NotificationChannelGroup("jubaopen", "jubaopen"));
            NotificationChannel channel = new NotificationChannel("1", "Channel1", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(this, "1");
            builder.setCustomContentView(notificationView).setSmallIcon(R.mipmap.icon_jubaopen);
            notification = builder.build();

            notificationManager.notify(notificationId, notification);
        } else {
            compatBuilder = new NotificationCompat.Builder(this,"jubaopen");
            compatBuilder.setContent(notificationView).setSmallIcon(R.mipmap.icon_jubaopen);
            compatBuilder.setPriority(Notification.PRIORITY_MAX);
            notification = compatBuilder.build();
            // Pre-O notifications are keyed by the layout resource id, and downloadFile and
            // showInstallNotification use that same id to update this entry.
            notificationManager.notify(R.layout.service_upadate,notification);
        }

    }
    private void showInstallNotification(){
        PendingIntent pi=null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Uri data = Uri.fromFile(apkFile);
            Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
            notificationIntent.setDataAndType(data, "application/vnd.android.package-archive");
            pi = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        } else{
            //兼容
            //参数三：fileProvider授权字符串，要跟定义provider时的authorities对应
            Uri uriForFile = FileProvider.getUriForFile(this, MyApplication.getInstance().getPackageName()+".fileprovider", apkFile);
            Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
            notificationIntent.setDataAndType(uriForFile,"application/vnd.android.package-archive");
            pi = PendingIntent.getActivity(this,0,notificationIntent,0);
        }
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O) {
            // Rebuilding from the stored builder keeps the custom progress view and adds the
            // title, text, content intent and auto-cancel.
            notification = builder.setContentIntent(pi).setContentTitle("钜宝盆").setContentText("下载成功").setAutoCancel(true).build();
            notificationManager.notify(notificationId, notification);
        }else {
            notification = compatBuilder.setContentIntent(pi).setContentTitle("钜宝盆").setContentText("下载成功").setAutoCancel(true).build();
            notificationManager.notify(R.layout.service_upadate,notification);
        }
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // The system delivers a null intent when it restarts the service after killing it; with no
        // url there is nothing to download.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        url = intent.getStringExtra("url");
        appName = intent.getStringExtra("name");
        // The download target is requested under a fixed name; if no file comes back, neither the
        // notification nor the download is started.
        apkFile = FileUtils.getFile("jubaopen.apk");
        Logger.log("abc", "file = " + apkFile);
        if (apkFile!=null) {
            showNotification();
            startDownload();
        }
        return super.onStartCommand(intent, flags, startId);
    }
    private void startDownload() {
        DownloadThread downloadThread = new DownloadThread();
        downloadThread.start();
    }
    /**
     * Runs the blocking HTTP download off the main thread and reports through handler: what=1 when
     * at least one byte was written, what=0 on any exception. A download that finishes with zero
     * bytes sends no message.
     */
    private class DownloadThread extends Thread {
        @Override
        public void run() {
            Message message = new Message();
            try {
                long download = downloadFile(url,apkFile.toString());
                if (download > 0) {
                    message.what = 1;
                    handler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                message.what = 0;
                handler.sendMessage(message);
            }
        }
    }
    /**
     * Launches the installer for the downloaded file directly, alongside the notification, and
     * does nothing if the file is missing. On N and later it uses a content URI with a read grant
     * so the installer can open the file. NEW_TASK is needed because a Service has no activity
     * task.
     */
    private void openApk() {
        Intent intent = null;
        //判断apk文件是否存在
        if (apkFile.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(this, "com.bm.jubaopen.fileprovider", apkFile);
                intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this, "没有找到打开此类文件的程序", Toast.LENGTH_SHORT).show();
                }
            } else{
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setType("application/vnd.android.package-archive");
                intent.setData(Uri.fromFile(apkFile));
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Streams httpUrl into path, overwriting any existing file, and returns the number of bytes
     * written. Only a 404 status is checked explicitly; other error statuses surface as
     * IOExceptions from getInputStream. Progress notifications are throttled to at most one per
     * chunk.
     */
    public long downloadFile(String httpUrl, String path) throws Exception {
        URL url = new URL(httpUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        // Content length is -1 when the server does not send one; in that case only the first 1%
        // step is ever shown.
        int filesize = conn.getContentLength();
        if (conn.getResponseCode() == 404) throw new Exception("fail!");
        InputStream is = null;
        OutputStream os = null;
        long downloadSize = 0;
        try {
            is = conn.getInputStream();
            os = new FileOutputStream(path, false);
            byte[] bytes = new byte[1024];
            int len = 0;
            int bfb = 0;
            // Must match the id showNotification posted under, so the existing notification is
            // updated in place.
            int id = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? notificationId : R.layout.service_upadate;
            while ((len = is.read(bytes)) != -1) {
                os.write(bytes, 0, len);
                downloadSize += len;
                // bfb is the last percent shown. The first chunk always shows 1%; after that, a
                // step is shown once the finished percent minus one reaches bfb. For example,
                // 3,000 of 100,000 bytes gives 3 - 1 = 2 >= 1, so bfb becomes 2. Each chunk
                // advances at most one percent, so the bar can lag behind a fast download.
                if (bfb == 0 || (filesize > 0 && (downloadSize * 100 / filesize - 1) >= bfb)) {
                    bfb++;
                    notificationView.setTextViewText(R.id.update_content, bfb + "%");
                    notificationView.setProgressBar(R.id.update_progress, 100, bfb, false);
                    // Reassigning contentView pushes the changed RemoteViews into the already
                    // built notification before re-posting it.
                    notification.contentView = notificationView;
                    notificationManager.notify(id, notification);

                }
            }
        } finally {
            // The connection and both streams are released even if reading or writing throws.
            if (conn != null)
                conn.disconnect();
            if (is != null)
                is.close();
            if (os != null)
                os.close();
        }
        return downloadSize;
    }
    /**
     * Created on the main thread, so messages from DownloadThread are handled there, where the
     * notification and activity calls run.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    UpdateService.this.stopSelf();
                    break;
                case 1:
                    // Posts the install notification and starts the installer; cancelAll then
                    // clears this app's notifications before the service stops.
                    showInstallNotification();
                    openApk();
                    notificationManager.cancelAll();
                    UpdateService.this.stopSelf();
                    break;
                default:
                    break;
            }
        }
    };

}
