/*
 * Shows the invite-friends screen: the referral code, a QR code image, and buttons to share an
 * invite link or open InviteRecordActivity. initViews starts loadReferral, whose result fills the
 * share title, description and link through showShareInfo. Meanwhile it draws the QR code on a
 * background thread into a file, which is then displayed. share() opens the Umeng share board with
 * those values, falling back to fixed text and a link built from the referral code when
 * showShareInfo has not supplied them.
 */
package com.bm.jubaopen.ui.activity.user.inviteFriend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.ShareBean;
import com.bm.jubaopen.ui.activity.base.BaseTransparentFragmentActivity;
import com.bm.jubaopen.ui.activity.user.inviteRecord.InviteRecordActivity;
import com.bm.jubaopen.util.QrCodeUtil;
import com.bm.jubaopen.util.StatusBarUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.io.File;

/**
 * 邀请好友
 */
public class InviteFriendActivity extends BaseTransparentFragmentActivity implements View.OnClickListener, InviteFriendContract.View {

    private Toolbar toolbar;
    private InviteFriendContract.Presenter presenter;
    private TextView invitationCode;
    private TextView inviteButton, recordButton;
    private ImageView qrCodeImage;


    /**
     * Taken from the ReferalCode extra as spelled; it stays null if the extra is absent, and the
     * code label then keeps its layout text.
     */
    private String referralCode; //推荐码

    private String qrCodeUrl;
    private UMShareListener shareListener;
    /**
     * shareUrl, shareTitle and shareDesc stay null until showShareInfo runs, and share() checks
     * each one for null separately.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareDesc;

    private void initViews() {

        toolbar = getToolbar();
        toolbar.setTitle("邀请好友");
        setSupportActionBar(toolbar);

        presenter = new InviteFriendPresenter(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        qrCodeImage = (ImageView) findViewById(R.id.iv_qr_code);
        invitationCode = (TextView) findViewById(R.id.tv_invitation_code);
        inviteButton = (TextView) findViewById(R.id.btn_scan_invite);
        recordButton = (TextView) findViewById(R.id.btn_scan_record);

        inviteButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);

        // The request is asynchronous, so a share tapped before it answers uses the fallback
        // texts.
        presenter.loadReferral();

        referralCode = getIntent().getStringExtra("ReferalCode");
        if (referralCode != null)
            invitationCode.setText(referralCode);

        this.qrCodeUrl = getIntent().getStringExtra("QrCode");
        // Without a QrCode extra, the QR code encodes the default share address.
        if (qrCodeUrl == null) {
            qrCodeUrl = "http://share.example";
        }

        generateQrCode(qrCodeUrl);

    }

    private void generateQrCode(final String url) {

        // The current time in the file name gives each call its own file, so repeated openings
        // write new files instead of reusing one.
        final String destFileName = getStorageDir(this) + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";

        new Thread(new Runnable() {

            @Override
            public void run() {

                // Decoding the resource and building the 800 by 800 code both run off the main
                // thread; the decoded drawable is passed to createQrCode along with the target
                // file.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_qr_code);
                boolean result = QrCodeUtil.createQrCode(url, 800, 800, bitmap, destFileName);
                if (result) {
                    //二维码生成成功
                    InviteFriendActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            qrCodeImage.setImageBitmap(BitmapFactory.decodeFile(destFileName));
                        }
                    });

                }

            }
        }).start();

    }

    private void share() {

        ShareBoardConfig config = new ShareBoardConfig();
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
        config.setCancelButtonVisibility(true);
        config.setIndicatorVisibility(false);
        config.setCancelButtonText("取消");

        shareListener = new ShareListener();

        // Each share field uses the server value when present and a fixed fallback otherwise; the
        // fallback link appends referralCode.
        UMWeb web = new UMWeb(shareUrl != null ? shareUrl : "http://share.example/active/kt/" + referralCode);
        web.setTitle(shareTitle == null ? "示例理财分享" : shareTitle);
        web.setThumb(new UMImage(this, R.drawable.icon_share));
        web.setDescription(shareDesc == null ? "示例理财分享" : shareDesc);

        // The share board lists just the WEIXIN and WEIXIN_CIRCLE targets and reports back through
        // shareListener.
        new ShareAction(this).withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .open(config);
    }



    /**
     * Prefers the app's external files directory when external storage is mounted and that
     * directory exists, and otherwise returns the internal files directory.
     */
    public String getStorageDir(Context context) {
        String cacheDir;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File externalCacheDir = context.getExternalFilesDir(null);
            if (externalCacheDir != null) {
                cacheDir = externalCacheDir.getAbsolutePath();
            } else {
                cacheDir = context.getFilesDir().getAbsolutePath();
            }
        } else {
            cacheDir = context.getFilesDir().getAbsolutePath();
        }
        return cacheDir;
    }

    /**
     * Only a successful share gives feedback, a toast; start, error and cancel are ignored.
     */
    public class ShareListener implements UMShareListener {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            com.bm.jubaopen.util.ToastUtils.showToast("分享成功");

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    }


    @Override
    public void showShareInfo(ShareBean response) {

        shareTitle = response.title;
        shareDesc = response.desc;
        shareUrl = response.url;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_scan_invite:
                //邀请
                share();
                break;

            case R.id.btn_scan_record:
                startActivity(new Intent(this, InviteRecordActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invite_friend);

        // From API 21, the toolbar container is padded by the status bar height so the toolbar
        // sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusHeight = StatusBarUtil.getStatusBarHeight(this);
            View container = findViewById(R.id.main_toolbar_layout);
            container.setPadding(0, statusHeight, 0, 0);
        }

        initViews();
    }
}
