/*
 * Tracks the device position with Android's LocationManager and can keep a Google Map camera on
 * it. Each constructor picks GPS if it is enabled, and otherwise the network provider. It
 * registers this object for that provider's updates and seeds userLocation from the provider's
 * last known fix. The two-argument form also moves the map to that fix. onLocationChanged then
 * keeps userLocation current and, after setUpdateLocation, recentres the map; releaselistener
 * stops the updates.
 */
package rennodex.example.helping;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

public class MyLocation implements LocationListener 
{

	LocationProvider provider;
	/**
	 * True when GPS or network was enabled at construction; it does not mean a fix has arrived.
	 */
	boolean islocavailable=false; 
	/**
	 * Stays null until a last known fix or the first onLocationChanged supplies one, so
	 * getUserLocation can return null.
	 */
	LatLng userLocation;
	GoogleMap map; 
	/**
	 * When set, each new fix recentres the map, so it needs the constructor that takes a map.
	 */
	boolean updatelocation=false;
	Context context;
	LocationManager manager;
	public MyLocation(Context context)
	{
		this.context=context;
		try
		{
			manager=(LocationManager)context.getSystemService(context.LOCATION_SERVICE);
			if(manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			{
				
				islocavailable=true; 
				  // Asks for updates no closer than 1000 ms and 1 m apart, delivered to
				  // onLocationChanged.
				  manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1,this); 
				  Log.d("gps enabled", "gps enabled");
				    String provider=LocationManager.GPS_PROVIDER;
					// The last known fix gives a position at once, without waiting for the first
					// update. It can be null when the device has no stored fix.
					Location location=manager.getLastKnownLocation(provider);	
					if(location!=null)
					{
					userLocation=new LatLng(location.getLatitude(), location.getLongitude());
					 Log.d("gps disabled 1",location.getLatitude()+","+location.getLongitude());
					}
			}
			
			else if(manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
			{
				islocavailable=true; 
				// The network provider is used only when GPS is off.
				manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1,this);
				String provider=LocationManager.NETWORK_PROVIDER;
				Location location=manager.getLastKnownLocation(provider);	
				if(location!=null)
				{
				userLocation=new LatLng(location.getLatitude(), location.getLongitude());
				 Log.d("gps disabled 2",location.getLatitude()+","+location.getLongitude());
				}
			}
			else
			{
				Log.d("all disabled", "all disabled");
		
				islocavailable=false; 
			}
			
		}
		catch(NullPointerException npe)
		{
			npe.printStackTrace();
		}
	}
	
	public MyLocation(Context context, GoogleMap map)
	{
		this.context=context;
		this.map=map;
		try
		{
			manager=(LocationManager)context.getSystemService(context.LOCATION_SERVICE);
			if(manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			{
				islocavailable=true; 
				  manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1,this); 
				  Log.d("gps enabled", "gps enabled");
				    String provider=LocationManager.GPS_PROVIDER;
					Location location=manager.getLastKnownLocation(provider);	
					if(location!=null)
					{
					userLocation=new LatLng(location.getLatitude(), location.getLongitude());
					Log.d("gps disabled 1",location.getLatitude()+","+location.getLongitude());
					// Zoom 15 frames the stored fix when the map is first shown.
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(userLocation, 15));
					}
			}
			
			else if(manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
			{
				islocavailable=true; 
				manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1,this);
				String provider=LocationManager.NETWORK_PROVIDER;
				Location location=manager.getLastKnownLocation(provider);	
				if(location!=null)
				{
				userLocation=new LatLng(location.getLatitude(), location.getLongitude());
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(userLocation, 15));
				 Log.d("gps disabled 2",location.getLatitude()+","+location.getLongitude());
				}
			}
			else
			{
				Log.d("all disabled", "all disabled");
				islocavailable=false; 
			}
		}
		catch(NullPointerException npe)
		{
			npe.printStackTrace();
		}
	}
	
	public void setUpdateLocation()
	{
		updatelocation=true;
	}
	
	  public LatLng getUserLocation() 
	  {
	        return userLocation;
	  }
	  
	  
	  
	  public boolean isLocationAvailable() 
	  {
		  return islocavailable;
	  }
	  
	  /**
	   * After this call, userLocation stops changing.
	   */
	  public void releaselistener()
	  {
		  manager.removeUpdates(MyLocation.this);
	  }
	  
	@Override
	public void onLocationChanged(Location location) 
	{
		if(location!=null)
		{
			userLocation=new LatLng(location.getLatitude(), location.getLongitude());
			// Without setUpdateLocation, new fixes update only userLocation and leave the map
			// where it is.
			if(updatelocation)
			{
				map.moveCamera(CameraUpdateFactory.newLatLng(userLocation));
		        map.animateCamera(CameraUpdateFactory.zoomTo(15));
				
			}
			
		
		}
		
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

}
