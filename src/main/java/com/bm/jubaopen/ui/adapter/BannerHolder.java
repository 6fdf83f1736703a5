/*
 * Backs one page of a ConvenientBanner. createView builds the ImageView that this holder keeps,
 * and UpdateUI then binds a BannerBean to it, so createView must run first. Binding loads the
 * banner image through Universal Image Loader, or shows a default drawable when the URL is empty.
 * A tap logs a "HomeBanner" analytics event with the link and opens BannerWebActivity with the
 * banner's name and link.
 */
package com.bm.jubaopen.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.bm.jubaopen.R;
import com.bm.jubaopen.bean.BannerBean;
import com.bm.jubaopen.ui.activity.home.banner.BannerWebActivity;
import com.bm.jubaopen.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc 主页广告条适配器
 */
public class BannerHolder implements CBPageAdapter.Holder<BannerBean> {

    /**
     * This view is created in createView and reused for every later bind of this holder.
     */
    private ImageView imageView;

    @Override
    public void UpdateUI(Context context, final int position, final BannerBean banner) {
        bindBanner(context, position, banner);
    }

    public void bindBanner(final Context context, int position, final BannerBean banner) {
        if (banner != null && banner.image != null && banner.image.length() > 0) {
            // The view tag remembers the URL that was last loaded, so rebinding the same banner
            // skips a second image request.
            if (!banner.image.equals(imageView.getTag(R.id.banner_img))) {
                imageView.setTag(R.id.banner_img, banner.image);
                ImageLoader.getInstance().displayImage(banner.image, imageView, ImageOptions.getUserSafeOptions());
            }
        } else {
            // The tag is cleared so that a later banner with a real URL differs from it and gets
            // loaded.
            imageView.setTag(R.id.banner_img, null);
            imageView.setImageResource(R.drawable.ic_default_adimage);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Banners with a null or empty link stay tappable, but a tap on them does nothing.
                if (banner.link != null && banner.link.length() > 0) {
                    Map<String,String> map = new HashMap<>();
                    map.put("url",banner.link);
                    MobclickAgent.onEvent(context, "HomeBanner",map);
                    Intent intent = new Intent(context, BannerWebActivity.class);
                    intent.putExtra("title", banner.name);
                    intent.putExtra("url", banner.link);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
