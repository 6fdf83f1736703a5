/*
 * Shows a red-packet event page whose images and share data come from the server, and lets the
 * user share a red-packet link through a share board. initViews binds the views and starts
 * loadEventImages under a loading dialog. When that request returns, it chains into
 * loadSharePacket, which fills sharePacket and the remaining-count label, and only that second
 * call's result dismisses the dialog after success. Tapping the send button calls share, which
 * reads sharePacket, so it does nothing until the second request has succeeded with a URL.
 */
package com.bm.jubaopen.ui.activity.deprecated.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.util.DialogUtil;
import com.bm.jubaopen.util.ImageOptions;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.StatusBarUtil;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.EventImageBean;
import com.bm.jubaopen.bean.RedPacketShareBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.ui.activity.base.BaseTransparentFragmentActivity;
import com.bm.jubaopen.ui.widget.CustomDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.util.Map;

/**
 * 发红包活动Activity
 */
@Deprecated
public class oldRedPacketActivity extends BaseTransparentFragmentActivity implements View.OnClickListener {
    private Toolbar toolbar;

    private ImageView iconImage;//顶部图标
    private ImageView titleImage;//顶部文字介绍
    private ImageView topImage;//介绍的第一张图片
    private ImageView middleImage;//介绍的第二张图片
    private ImageView bottomImage;//介绍的第三张图片

    private TextView redPacketCount;//红包数量

    /**
     * Null until loadSharePacket succeeds; share reads its url, title and text.
     */
    private RedPacketShareBean sharePacket;//分享对象

    private UMShareListener shareListener;


    private void initViews() {
        toolbar = getToolbar();
        toolbar.setTitle("红包活动");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A single dialog instance is created here and shown again on every tap of the rules text.
        final CustomDialog dialog = new CustomDialog(this, R.style.my_dialog);
        findViewById(R.id.tv_event_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.show(oldRedPacketActivity.this, dialog);
            }
        });
        iconImage = (ImageView) findViewById(R.id.iv_image_icon);
        titleImage = (ImageView) findViewById(R.id.iv_image_title);
        topImage = (ImageView) findViewById(R.id.iv_img_top);
        middleImage = (ImageView) findViewById(R.id.iv_img_middle);
        bottomImage = (ImageView) findViewById(R.id.iv_img_bottom);
        redPacketCount = (TextView) findViewById(R.id.tv_red_packet_num);

        findViewById(R.id.tv_send_red_packet).setOnClickListener(this);

        loadEventImages();
    }

    private void share() {
        ShareBoardConfig config = new ShareBoardConfig();
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
        config.setCancelButtonVisibility(true);
        config.setIndicatorVisibility(false);
        config.setCancelButtonText("取消");

        shareListener = new ShareListener();
        // Without a loaded packet or URL, the share board is not opened and the tap has no visible
        // effect. A missing title or description falls back to the same fixed text.
        if (sharePacket != null && sharePacket.url != null) {
            UMWeb web = new UMWeb(sharePacket.url);
            web.setTitle(sharePacket.title == null ? "星河理财分享" : sharePacket.title);//标题
            web.setThumb(new UMImage(oldRedPacketActivity.this, R.drawable.icon_redpacket_share));  //缩略图
            web.setDescription(sharePacket.text == null ? "星河理财分享" : sharePacket.text);//描述
            // The board offers only the two WEIXIN targets, and its outcome is reported through
            // ShareListener toasts.
            new ShareAction(oldRedPacketActivity.this)
                    .withMedia(web)
                    .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(shareListener).open(config);
        }
    }


    /**
     * Turns each share outcome into a toast; onStart is left empty, so nothing shows while sharing
     * is in progress.
     */
    public class ShareListener implements UMShareListener {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtils.showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtils.showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtils.showToast("已取消分享");
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }
    }

    private void loadSharePacket() {
        Map<String, String> params = RequestParamsFactory.createHeaders();
        RetrofitClient.getWithParams("user/redpacket/sharing/send", params, new ResultObserver<RedPacketShareBean>() {
            @Override
            public void onResult(ResultCode resultCode, RedPacketShareBean result) {
                LoadingDialogManager.getInstance().dismiss();
                if (resultCode.isSuccess()) {
                    sharePacket = result;
                    // The label shows the server's remaining red-packet count followed by a fixed
                    // suffix.
                    redPacketCount.setText(sharePacket.remainRedpacket + "个红包");
                } else {
                    ToastUtils.showToast(resultCode.getMsg());
                }
            }

            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    private void loadEventImages() {
        // The dialog shown here stays up across both requests: loadEventImages does not dismiss it
        // on a normal result but passes control to loadSharePacket, whose callbacks dismiss it.
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        final Map<String, String> params = RequestParamsFactory.createBaseParams();
        RetrofitClient.getWithParams("common/activity/img", params, new ResultObserver<EventImageBean>() {
            @Override
            public void onResult(ResultCode resultCode, EventImageBean result) {
                // The share data is requested whether or not the image request succeeded, so the
                // send button can still work when the images fail.
                loadSharePacket();
                if (resultCode.isSuccess()) {
                    for (EventImageBean.ContentsBean contentsBean : result.contents) {
                        // Each content entry is matched by key to one of the five image views, and
                        // keys that match none are ignored. If a key repeats, the last URL for it
                        // wins.
                        switch (contentsBean.key) {
                            case "topAndroid":
                                ImageLoader.getInstance().displayImage(contentsBean.value, titleImage, ImageOptions.getTransparentOptions());
                                break;
                            case "topAndroid2":
                                ImageLoader.getInstance().displayImage(contentsBean.value, iconImage, ImageOptions.getTransparentOptions());
                                break;
                            case "column1":
                                ImageLoader.getInstance().displayImage(contentsBean.value, topImage, ImageOptions.getTransparentOptions());
                                break;
                            case "column2":
                                ImageLoader.getInstance().displayImage(contentsBean.value, middleImage, ImageOptions.getTransparentOptions());
                                break;
                            case "column3":
                                ImageLoader.getInstance().displayImage(contentsBean.value, bottomImage, ImageOptions.getTransparentOptions());
                                break;
                        }
                    }
                } else {
                    ToastUtils.showToast(resultCode.getMsg());
                }
            }

            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_red_packet:
                share();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet);
        // The translucent status bar is set after the content view and before initViews binds the
        // toolbar.
        StatusBarUtil.setTranslucent(this);
        initViews();
    }

}
