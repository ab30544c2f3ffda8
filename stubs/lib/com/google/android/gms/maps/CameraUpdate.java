// Stand-in for Google Maps: a camera change, kept as plain values.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

	/** New centre, or null. */
	public final LatLng target;
	/** New zoom, or NaN. */
	public final float zoom;
	/** Area to show, or null, with its padding in pixels. */
	public final LatLngBounds bounds;
	public final int padding;

	CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
		this.padding = padding;
	}
}
