/*
 * Supplies the pages of an auto-flinging banner. Each page is inflated from view_banner_item, and
 * its image is filled from a BannerBean. A tap on the image hands the banner's target_url to
 * SchemeProxy.
 */
package com.ralvato.hlkzww.modular.grabdoll.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ralvato.hlkzww.R;
import com.ralvato.hlkzww.common.listener.OnClickThrottleListener;
import com.ralvato.hlkzww.common.scheme.SchemeProxy;
import com.ralvato.hlkzww.common.utils.ViewHelper;
import com.ralvato.hlkzww.common.widget.banner.AutoFlingPagerAdapter;
import com.ralvato.hlkzww.modular.system.bean.BannerBean;

public class HomeAutoFlingAdapter extends AutoFlingPagerAdapter<BannerBean> {

	@Override
	public View instantiateView(Context context) {
		return LayoutInflater.from(context).inflate(R.layout.view_banner_item, null);

	}

	@Override
	public void bindView(final BannerBean bannerBean, View view, int position) {
		ImageView albumImgIv = (ImageView) view.findViewById(R.id.banner_iv);
		albumImgIv.setAdjustViewBounds(true);
		albumImgIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The image is loaded through ViewHelper, with red_elevation as the fallback drawable, and
		// is centre-cropped to fill the page.
		ViewHelper.display(bannerBean.image, albumImgIv,R.drawable.red_elevation);

		albumImgIv.setOnClickListener(new OnClickThrottleListener() {
			@Override
			protected void onThrottleClick(View v) {
				// A banner with an empty or null target_url still shows its image, but tapping it
				// does nothing.
				if(!TextUtils.isEmpty(bannerBean.target_url)){
					SchemeProxy.openScheme(v.getContext(),bannerBean.target_url);
				}
			}
		});

	}

	@Override
	public String getTitle(int position) {
		// Every page reports an empty title, so any title display gets blank text.
		return "";
	}

}
