// Stand-in for Google Maps: a fragment that shows an empty grey area and holds a GoogleMap.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(inflater.getContext());
		view.setBackgroundColor(Color.LTGRAY);
		return view;
	}

	public GoogleMap getMap() {
		if (map == null)
			map = new GoogleMap();
		return map;
	}
}
