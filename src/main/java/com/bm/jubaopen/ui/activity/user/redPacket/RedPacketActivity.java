/*
 * Shows a red-packet campaign page with images from the server and lets the user share an
 * invitation link to WeChat chats or Moments. On creation it asks the presenter for the event
 * images. The presenter then also fetches the share details, which set the remaining-packet count
 * and the link used by the send button. A loading dialog covers both requests, and the inner
 * listener reports each share outcome with a toast.
 */
package com.bm.jubaopen.ui.activity.user.redPacket;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.util.DialogUtil;
import com.bm.jubaopen.util.ImageOptions;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.StatusBarUtil;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.EventImageBean;
import com.bm.jubaopen.bean.RedPacketShareBean;
import com.bm.jubaopen.ui.activity.base.BaseTransparentFragmentActivity;
import com.bm.jubaopen.ui.widget.CustomDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class RedPacketActivity extends BaseTransparentFragmentActivity implements View.OnClickListener,RedPacketContract.View {

    /**
     * Replaced with a new listener on each share attempt.
     */
    private UMShareListener shareListener;
    private RedPacketContract.Presenter presenter;

    private TextView redPacketNumText;

    private ImageView titleImage;
    private ImageView iconImage;
    private ImageView topImage;
    private ImageView middleImage;
    private ImageView bottomImage;

    /**
     * Set by showShareInfo; until then the send button does nothing.
     */
    private RedPacketShareBean shareBean;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet);
        StatusBarUtil.setTranslucent(this);
        initViews();
    }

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

        presenter = new RedPacketPresenter(this);

        // One dialog instance is reused for every tap on the rule link.
        final CustomDialog dialog = new CustomDialog(this, R.style.my_dialog);
        findViewById(R.id.tv_event_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showEventRule(RedPacketActivity.this, dialog);
            }
        });

        // Five image slots that showEventImages fills by key: two header images and three column
        // images.
        iconImage = (ImageView) findViewById(R.id.iv_image_icon);
        titleImage = (ImageView) findViewById(R.id.iv_image_title);

        topImage = (ImageView) findViewById(R.id.iv_img_top);
        middleImage = (ImageView) findViewById(R.id.iv_img_middle);
        bottomImage = (ImageView) findViewById(R.id.iv_img_bottom);

        redPacketNumText = (TextView) findViewById(R.id.tv_red_packet_num);

        findViewById(R.id.tv_send_red_packet).setOnClickListener(this);

        // Starts the request chain that fills both the images and shareBean.
        presenter.loadEventImages();

    }

    /**
     * Opens a share board with round buttons, a cancel button and no indicator, offering only
     * WeChat chat and Moments. Nothing opens unless shareBean and its url are set. A missing title
     * or description falls back to the fixed text, and the thumbnail is the bundled share icon.
     */
    private void shareRedPacket() {

        ShareBoardConfig config = new ShareBoardConfig();
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
        config.setCancelButtonVisibility(true);
        config.setIndicatorVisibility(false);
        config.setCancelButtonText("取消");

        shareListener = new ShareListener();
        if (shareBean != null && shareBean.url != null) {
            UMWeb umWeb = new UMWeb(shareBean.url);
            umWeb.setTitle(shareBean.title == null ? "星禾分享" : shareBean.title);
            umWeb.setThumb(new UMImage(this,R.drawable.icon_redpacket_share));
            umWeb.setDescription(shareBean.text == null ? "星禾分享" : shareBean.text);

            new ShareAction(this).withMedia(umWeb).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).open(config);
        }

    }

    @Override
    public void showEventImages(EventImageBean imageBean) {
        for (EventImageBean.ContentsBean contentsBean : imageBean.contents) {
            switch (contentsBean.key) {
                case "topAndroid":
                    ImageLoader.getInstance().displayImage(contentsBean.value,titleImage,ImageOptions.getTransparentOptions());
                    break;
                case "topAndroid2":
                    ImageLoader.getInstance().displayImage(contentsBean.value,iconImage,ImageOptions.getTransparentOptions());
                    break;
                case "column1":
                    ImageLoader.getInstance().displayImage(contentsBean.value,topImage,ImageOptions.getTransparentOptions());
                    break;
                case "column2":
                    ImageLoader.getInstance().displayImage(contentsBean.value,middleImage,ImageOptions.getTransparentOptions());
                    break;
                case "column3":
                    ImageLoader.getInstance().displayImage(contentsBean.value,bottomImage,ImageOptions.getTransparentOptions());
                    break;

            }
        }
    }

    @Override
    public void showShareInfo(RedPacketShareBean shareBean) {
        this.shareBean = shareBean;
        redPacketNumText.setText(shareBean.remainRedpacket + "个红包");
    }

    @Override
    public void showLoading() {
        // The loading dialog is shown through a new fragment transaction of this activity.
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
    }

    @Override
    public void hideLoading() {
        LoadingDialogManager.getInstance().dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_red_packet:
                shareRedPacket();
                break;
        }
    }

    /**
     * Toasts the share result, error or cancel; a share start needs no action.
     */
    public class ShareListener implements UMShareListener{
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showToast("已取消分享");
        }
    }
}
