/*
 * Runs a swipeable first-use guide of eleven full-screen images with a row of indicator dots.
 * ImagePagerAdapter creates one GuideItemFragment per position, addGuideDots builds the dots, and
 * onPageSelected keeps the enabled dot in step with the current page. The last page acts as an
 * exit: scrolling onto it, or pressing the start button on the page before it, finishes the
 * activity with RESULT_OK.
 */
package com.renlanor.smt.sulianwang;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renlanor.sulianwang.utils.ImageWorker;

public class UserGuide extends FragmentActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	public static final String TAG = UserGuide.class.getSimpleName();
	/**
	 * Guide images in page order. Their count sets both the number of pages and, less one, the
	 * number of dots.
	 */
	public final static Integer[] imageResIds = new Integer[] { R.drawable.guid2,
			R.drawable.guid3, R.drawable.guid4, R.drawable.guid5,
			R.drawable.guid6, R.drawable.guid7, R.drawable.guid8,
			R.drawable.guid9,R.drawable.guid10,R.drawable.guid11,R.drawable.guid12 };
	private LinearLayout llDots;
	private int guideImagesSize;
	private ViewPager mPager;
	private ImagePagerAdapter mAdapter;
	
	/**
	 * Exposes the guide image ids by index through ImageWorker's adapter interface.
	 */
	ImageWorker.ImageWorkerAdapter imageWorkerAdapter = new ImageWorker.ImageWorkerAdapter() {
		
		@Override
		public int getSize() {
			return imageResIds.length;
		}
		
		@Override
		public Object getItem(int num) {
			return imageResIds[num];
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.user_guide);
		initViews();
	}
	
	private void initViews() {
		llDots = (LinearLayout)findViewById(R.id.llDots);
		guideImagesSize = imageResIds.length;
		addGuideContent();
		addGuideDots();
	}
	private void addGuideContent(){
		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), guideImagesSize);
		
		mPager = (ViewPager) findViewById(R.id.vpPager);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);
		mPager.setCurrentItem(0);
	}

	/**
	 * Creates each page fragment on demand from its position, so fragments of pages far from the
	 * current one can be destroyed and later recreated.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		private final int mSize;

		public ImagePagerAdapter(FragmentManager fm, int size) {
			super(fm);
			mSize = size;
		}

		@Override
		public int getCount() {
			return mSize;
		}

		@Override
		public Fragment getItem(int position) {
			return GuideItemFragment.newInstance(position);
		}
		@Override
		public Object instantiateItem(View container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
	}
	
	private void addGuideDots() {
		llDots.removeAllViews();
		// There is one dot fewer than there are pages: with eleven images there are ten dots, for
		// pages 0 to 9, and the last page has none. Only the first dot starts enabled, and each
		// later dot gets a 10-pixel left margin as spacing.
		for (int i = 0; i < guideImagesSize - 1; i++) {
			ImageView dot = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			if (i != 0) {
				dot.setEnabled(false);
				params.leftMargin = 10;
			} else {
				dot.setEnabled(true);
			}
			dot.setLayoutParams(params);
			dot.setImageResource(R.drawable.pager_dots);
			llDots.addView(dot);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnStart:
			close();
			break;
		}
	}

	private void close() {
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int index, float positionOffset, int offset) {
		// Reaching the final page index (10 with eleven images) closes the guide, so that page
		// works as the exit.
		if (index == guideImagesSize - 1) {
			close();
		}
	}

	@Override
	public void onPageSelected(int index) {
		changeDotsStatus(index);
		// Index guideImagesSize - 2 (9 here) is the page with the start button. Its view is looked
		// up by tag, and the button is wired to onClick only if that view is found.
		if (index == guideImagesSize - 2) {
			View view = mPager.findViewWithTag("android:switcher:"
					+ R.id.vpPager + ":" + index);
			if (view != null) {
				Button btnStart = (Button) view.findViewById(R.id.btnStart);
				btnStart.setOnClickListener(this);
			}
		}
	}
	
	private void changeDotsStatus(int selectIndex) {
		// On the last page the dot row is hidden. Otherwise every dot is disabled and then the one
		// at selectIndex is enabled, so selecting page 3 leaves only the fourth dot enabled. An
		// index with no dot gets null from getChildAt and is skipped.
		if (selectIndex == guideImagesSize - 1) {
			llDots.setVisibility(View.GONE);
		}
		for (int i = 0; i < guideImagesSize; i++) {
			ImageView item = (ImageView) llDots.getChildAt(i);
			if (item != null) {
				item.setEnabled(false);
			}
		}
		ImageView item = (ImageView) llDots.getChildAt(selectIndex);
		if (item != null) {
			item.setEnabled(true);
		}
	}
}
