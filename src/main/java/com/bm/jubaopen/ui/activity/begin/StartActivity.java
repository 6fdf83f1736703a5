/*
 * Splash screen and launch router. After an 800 ms delay it asks the common/update endpoint for
 * version data and shows VersionUpdateDialog when a new version exists. navigateNext is reached
 * from the request's onFinish callback, from the result handler and from the dialog buttons. It
 * picks the next screen from preferences: the guide on first run, or MainActivity with a security
 * screen stacked above it according to the stored safe type. It then finishes this activity.
 */
package com.bm.jubaopen.ui.activity.begin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;

import com.bm.jubaopen.R;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.VersionBean;
import com.bm.jubaopen.ui.activity.MainActivity;
import com.bm.jubaopen.ui.activity.base.BaseTransparentFragmentActivity;
import com.bm.jubaopen.ui.service.UpdateService;
import com.bm.jubaopen.ui.widget.VersionUpdateDialog;
import com.bm.jubaopen.util.FingerprintHelper;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;

public class StartActivity extends BaseTransparentFragmentActivity {


    /**
     * 检测是否有新版本
     */
    public void checkUpdate() {
        RetrofitClient.get("common/update", RequestParamsFactory.createBaseParams(), new ResultObserver<VersionBean>() {
            @Override
            public void onFinish() {
                navigateNext();
            }

            @Override
            public void onResult(ResultCode result, VersionBean data) {
                if (result.isSuccess()) {
                    // For a forced update (nessesary true), the cancel button exits the app, and
                    // both buttons finish this activity without routing on. For an optional
                    // update, either button continues to navigateNext.
                    final boolean necessary = data.nessesary;
                    final String url = data.url;
                    if (data.has_new_version) {
                        String strCancel;
                        if (necessary) {
                            strCancel = "退出应用";
                        } else {//一般升级
                            strCancel = "稍后更新";
                        }
                        VersionUpdateDialog dialog = new VersionUpdateDialog(StartActivity.this, R.style.my_dialog_start, true,
                                "立即更新", strCancel, new VersionUpdateDialog.OnVersionActionListener() {
                            @Override
                            public void onOkClicked() {
                                // The download runs in UpdateService, with the address passed as
                                // the "url" extra, so it does not depend on this activity staying
                                // open.
                                Intent i = new Intent(StartActivity.this, UpdateService.class);
                                i.putExtra("url", url);
                                startService(i);
                                ToastUtils.showToast("正在下载...");
                                if (necessary) {
                                    finish();
                                } else {
                                    navigateNext();
                                }
                            }

                            @Override
                            public void onCancelClicked() {
                                if (necessary) {//强制升级
                                    finish();
                                } else {//一般升级
                                    navigateNext();
                                }
                            }
                        });
                        dialog.show();

                        // Runs after show(): the dialog window is widened to the full display
                        // width in pixels.
                        Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
                        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
                        p.width = (int) (d.getWidth()); // 宽度设置为屏幕宽度
                        dialog.getWindow().setAttributes(p);
                    } else {
                        navigateNext();
                    }
                } else {
                    // A failed check does not stop the launch; it continues as if no update were
                    // available.
                    navigateNext();
                }
            }
        });
    }

    /**
     * 根据引导页和登录状态选择下一页
     */
    public void navigateNext() {
        // Order matters. The guide comes first. Then safe type 0 (logged in, never chosen) opens
        // BeginSafeActivity, type 3 opens CheckFingerActivity only when a sensor exists, and type
        // 2 opens CheckGestureActivity. Anything else, including type 1 or type 3 without a
        // sensor, goes straight to MainActivity.
        if (!PrefsManager.getInstance().isGuideVersion()) {//显示引导
            startActivity(new Intent(this, GuideActivity.class));
        } else if (PrefsManager.getInstance().isLoggedIn() && PrefsManager.getInstance().getSafeType() == 0) {//未设置账号保护
            // startActivities puts the security screen above a MainActivity started with CLEAR_TOP
            // and NEW_TASK, so when the security screen finishes, main is shown.
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent safeIntent = new Intent(getContext(), BeginSafeActivity.class);
            startActivities(new Intent[]{mainIntent, safeIntent});
        } else if (PrefsManager.getInstance().isLoggedIn() && PrefsManager.getInstance().getSafeType() == 3 && FingerprintHelper.isHardwareDetected(this)) {
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent safeIntent = new Intent(this, CheckFingerActivity.class);
            startActivities(new Intent[]{mainIntent, safeIntent});
        } else if (PrefsManager.getInstance().isLoggedIn() && PrefsManager.getInstance().getSafeType() == 2) {//手势密码
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent safeIntent = new Intent(this, CheckGestureActivity.class);
            startActivities(new Intent[]{mainIntent, safeIntent});
        } else {
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mainIntent);
        }
        // Finishing here removes the splash from the back stack in every branch.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // The 800 ms delay keeps the splash layout on screen before the update check begins.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkUpdate();
            }
        }, 800);
    }
}
