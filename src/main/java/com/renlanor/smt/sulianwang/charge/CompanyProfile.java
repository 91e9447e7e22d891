/*
 * Displays four fixed images in a ViewPager with four dot indicators. setData must run before
 * initView, because the adapter is built from the images list. The page listener then swaps dot
 * backgrounds so only the selected page's dot is light.
 */
package com.renlanor.smt.sulianwang.charge;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.renlanor.smt.sulianwang.R;
import com.renlanor.smt.sulianwang.adapter.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * 
 * 公司介绍界面
 * 
 *
 */
public class CompanyProfile extends Activity {
	private ArrayList<View> dots = new ArrayList<View>();

	private ArrayList<ImageView> images;
	private ViewPager pager;
	private int imageindex = 0;
	private int oldPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_profile);

		setData();

		initView();

	}

	public void initView() {
		pager = (ViewPager) findViewById(R.id.viewpager);

		// Dots are added in page order, so a dot's index equals its page's index; the four dots
		// match the four images.
		dots.add(findViewById(R.id.iv_dian1));
		dots.add(findViewById(R.id.iv_dian2));
		dots.add(findViewById(R.id.iv_dian3));
		dots.add(findViewById(R.id.iv_dian4));

		ViewPagerAdapter imageAdapter = new ViewPagerAdapter(images);

		pager.setAdapter(imageAdapter);

		// imageindex starts at 0, so the first image is shown at launch.
		pager.setCurrentItem(imageindex);

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// oldPosition remembers the last selected page so only that dot is darkened; for
				// example, moving from page 0 to page 2 darkens dot 0, lights dot 2 and stores 2.
				dots.get(oldPosition).setBackgroundResource(R.drawable.current_page_dark);
				dots.get(position).setBackgroundResource(R.drawable.current_page_light);

				oldPosition = position;
				imageindex = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	public void setData() {

		images = new ArrayList<ImageView>();

		ImageView image1 = new ImageView(getApplication());
		ImageView image2 = new ImageView(getApplication());
		ImageView image3 = new ImageView(getApplication());
		ImageView image4 = new ImageView(getApplication());

		image1.setBackgroundResource(R.drawable.viewpager1);
		image2.setBackgroundResource(R.drawable.viewpager2);
		image3.setBackgroundResource(R.drawable.viewpager3);
		image4.setBackgroundResource(R.drawable.viewpager4);

		images.add(image1);
		images.add(image2);
		images.add(image3);
		images.add(image4);

	}

}
