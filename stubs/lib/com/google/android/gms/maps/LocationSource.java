// Stand-in for Google Maps: a source of location fixes for the my-location layer.
package com.google.android.gms.maps;

public interface LocationSource {

	interface OnLocationChangedListener {
		void onLocationChanged(android.location.Location location);
	}

	void activate(OnLocationChangedListener listener);

	void deactivate();
}
