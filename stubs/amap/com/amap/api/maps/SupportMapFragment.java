// Stand-in for the AMap map SDK's SupportMapFragment (its native GL renderer can't run here).
package com.amap.api.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A fragment whose view is the map; the same MapView (and AMap) lives as long as the fragment. */
public class SupportMapFragment extends Fragment {
	private MapView view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
		if (view == null)
			view = new MapView(inflater.getContext());
		else if (view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
		return view;
	}

	public AMap getMap() {
		if (view == null && getActivity() != null)
			view = new MapView(getActivity());
		return view == null ? null : view.map;
	}
}
