// Stand-in for Google Maps: draws nothing, keeps the markers, camera and listeners set on it.
package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.List;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(android.location.Location location);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraUpdate cameraUpdate;
	private LatLng cameraTarget;
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private OnMyLocationChangeListener onMyLocationChangeListener;

	public void setMyLocationEnabled(boolean enabled) {
		// No location layer is drawn
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
	}

	/** The camera jumps at once; bounds move the target to their centre. */
	public void moveCamera(CameraUpdate update) {
		cameraUpdate = update;
		if (update.target != null)
			cameraTarget = update.target;
		if (update.bounds != null) {
			LatLng sw = update.bounds.southwest, ne = update.bounds.northeast;
			cameraTarget = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
		}
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		onMyLocationChangeListener = listener;
	}

	// For a host or a test: what the app put on the map

	public List<Marker> getMarkers() {
		return markers;
	}

	/** The last update applied, or null. */
	public CameraUpdate getCameraUpdate() {
		return cameraUpdate;
	}

	/** Where the camera points after all updates, or null. */
	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	/** Opens the marker's info window as a tap would; returns its view, or null. */
	public View showInfoWindow(Marker marker) {
		if (infoWindowAdapter == null)
			return null;
		View view = infoWindowAdapter.getInfoWindow(marker);
		return view != null ? view : infoWindowAdapter.getInfoContents(marker);
	}

	/** Taps the marker's info window. */
	public void clickInfoWindow(Marker marker) {
		if (onInfoWindowClickListener != null)
			onInfoWindowClickListener.onInfoWindowClick(marker);
	}
}
