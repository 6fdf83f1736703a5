/*
 * First-run guide: builds one ViewPager page for each image in guideImages and a matching row of
 * dot indicators, and keeps the selected dot in step with the current page. On the last page the
 * dots give way to the OK button. Tapping OK records that the guide has been seen with
 * setGuideVersion(true) and opens MainActivity. StartActivity shows this screen only while
 * isGuideVersion() is false, so the flag set here skips it on later launches.
 */
package com.bm.jubaopen.ui.activity.begin;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.MainActivity;
import com.bm.jubaopen.ui.activity.base.BaseTransparentFragmentActivity;
import com.bm.jubaopen.ui.adapter.ViewPagerAdapter;
import com.bm.jubaopen.util.PrefsManager;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseTransparentFragmentActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private LinearLayout dotLayout;
    private TextView okButton;
    private ViewPagerAdapter pagerAdapter;
    private List<View> pages;
    /**
     * Each entry yields one page and one dot, and the last index decides when OK appears.
     */
    private int[] guideImages = {R.drawable.icon_start_one, R.drawable.icon_start_two};

    private void enterMain() {
        // The flag is set before leaving so that StartActivity goes past the guide on the next
        // launch.
        PrefsManager.getInstance().setGuideVersion(true);
        MainActivity.launch();
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 初始化ViewPager页面
     */
    public void setupPages() {
        // Pages are inflated with no parent and then handed to ViewPagerAdapter.
        pages = new ArrayList<>();
        for (int i = 0; i < guideImages.length; i++) {
            View page = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_guide_item, null);
            ((ImageView) page.findViewById(R.id.guide_img)).setImageResource(guideImages[i]);
            pages.add(page);
        }
        // Dots are added in the same order as the pages, so dot i corresponds to page i.
        for (int i = 0; i < guideImages.length; i++) {
            dotLayout.addView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_guide_dot, null));
        }
        // The listener fires only on page changes, so the first dot is selected here.
        dotLayout.getChildAt(0).setSelected(true);
        pagerAdapter = new ViewPagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Exactly one dot ends up selected: the one whose index equals the new page.
                for (int i = 0; i < dotLayout.getChildCount(); i++) {
                    if (i == arg0) {
                        dotLayout.getChildAt(i).setSelected(true);
                    } else {
                        dotLayout.getChildAt(i).setSelected(false);
                    }
                }

                // With two images, page 1 is the last one, so the dots hide and OK shows; swiping
                // back to page 0 restores the dots.
                if (arg0 == dotLayout.getChildCount() - 1) {
                    dotLayout.setVisibility(View.GONE);
                    okButton.setVisibility(View.VISIBLE);
                } else {
                    dotLayout.setVisibility(View.VISIBLE);
                    okButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_ok:
                enterMain();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        dotLayout = (LinearLayout) findViewById(R.id.guide_dot_layout);
        okButton = (TextView) findViewById(R.id.guide_ok);
        okButton.setOnClickListener(this);
        setupPages();
    }
}
