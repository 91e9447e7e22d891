/*
 * Shows one page of the guide, picked by index from UserGuide.imageResIds. newInstance stores the
 * index in the arguments, onCreate reads it back, onCreateView picks the layout and
 * onActivityCreated loads the image. The second-to-last page has a start button that finishes a
 * UserGuide host with RESULT_OK, and the last page's image fills its parent.
 */
package com.renlanor.smt.sulianwang;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 
 * 说明:个体引导页
 */
public class GuideItemFragment extends Fragment implements View.OnClickListener {
	private static final String IMAGE_DATA_EXTRA = "resId";
	private int mImageNum;
	private ImageView mImageView;
	private Button btnStart;

	public static GuideItemFragment newInstance(int imageNum) {
		final GuideItemFragment f = new GuideItemFragment();
		final Bundle args = new Bundle();
		args.putInt(IMAGE_DATA_EXTRA, imageNum);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The index is read from the arguments, which survive when the fragment is re-created, and
		// not from a field set in newInstance.
		mImageNum = getArguments() != null ? getArguments().getInt(
				IMAGE_DATA_EXTRA) : -1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		// Example: with five image ids, index 3 gets the start layout and index 4 gets the
		// full-size image.
		if (mImageNum == UserGuide.imageResIds.length - 2) {
			view = inflater.inflate(R.layout.guide_start_layout, container,
					false);
			btnStart = (Button) view.findViewById(R.id.btnStart);
			btnStart.setOnClickListener(this);
		} else {
			view = inflater.inflate(R.layout.guide_layout, container, false);
		}

		mImageView = (ImageView) view.findViewById(R.id.ivGuide);
		if (mImageNum == UserGuide.imageResIds.length - 1) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			mImageView.setLayoutParams(params);
		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so mImageView is already bound when the resource is set.
		final int resId = UserGuide.imageResIds[mImageNum];
		mImageView.setImageResource(resId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnStart:
			// The result is set and the activity finished only when the host is UserGuide; in any
			// other host the button does nothing.
			if (UserGuide.class.isInstance(getActivity())) {
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
			break;

		default:
			break;
		}
	}
}
