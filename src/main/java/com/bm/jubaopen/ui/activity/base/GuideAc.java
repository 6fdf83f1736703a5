/*
 * Shows a first-run guide in which each of four drawables is inflated into an item_guide page for
 * a ViewPager, with one dot view per page in a dot row whose first dot starts selected. onCreate
 * must find the pager and the dot layout before setUp runs, because initViews uses both. Page
 * changes go to a GuidePageChangeListener that is given this activity. enterMainAndFinish records
 * in UserSession that the guide was shown, starts the main screen and closes this one.
 */
package com.bm.jubaopen.ui.activity.base;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bm.jubaopen.R;
import com.bm.jubaopen.util.StatusBarTint;
import com.bm.jubaopen.util.UserSession;
import com.bm.jubaopen.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideAc extends BaseActivity {
	private ViewPager viewPager;
    LinearLayout dotsLayout;
    int dotCount;
    private String defaultText;
    private List<View> guideViews;
	final String status;
    public GuideAc() {
        status = "initialized";
    }
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
    private View createGuideView(int resId) {
        LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());
        View mView = mInflater.inflate(R.layout.item_guide, null);
        ImageView mIguideView = (ImageView) mView.findViewById(R.id.iguide_img);
        mIguideView.setImageResource(resId);
        return mView;
    }

    private View createDotView() {
        LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());
        View mView = mInflater.inflate(R.layout.layout_dot, null);
        return mView;
    }
    /**
     * Selects child 0 after adding, so count must be at least one, and the layout must have no
     * earlier children for the first new dot to be the highlighted one.
     */
    private void addDots(int count) {
        for (int i = 0; i < count; i++) {
            dotsLayout.addView(createDotView());
        }
        dotsLayout.getChildAt(0).setSelected(true);
    }
    private void initData() {
        // The order of this array sets the page order, and its length of four sets both the page
        // count and the dot count.
        int[] imgId = new int[]{R.drawable.start_a, R.drawable.start_b, R.drawable.start_c, R.drawable.start_d};
        guideViews = new ArrayList<View>();
        for (int i = 0; i < imgId.length; i++) {
            guideViews.add(createGuideView(imgId[i]));
        }
        addDots(guideViews.size());
    }
    private void initViews() {
        initData();
        viewPager.setAdapter(new GuidePagerAdapter(this, guideViews));
        viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));
    }
	/**
	 * Records the flag that StartActivity reads through isGuideShown when choosing between this
	 * screen and MainActivity.
	 */
	final void enterMainAndFinish() {
		UserSession.getInstance().setGuideShown(true);
		MainActivity.start();
        finish();
	}
    public void setUp() {
        initViews();
        this.defaultText = "some default value";
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		StatusBarTint tint=new StatusBarTint(this);
		tint.setStatusBarEnabled(true);
		tint.setStatusBarColor(R.color.transparent);
        viewPager= (ViewPager)findViewById(R.id.guide_viewpager);
        dotsLayout= (LinearLayout)findViewById(R.id.guide_dots);
        setUp();
	}


}
