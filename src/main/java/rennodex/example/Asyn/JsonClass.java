/*
 * Fetches a URL's path from the configured service address and parses the reply as JSON; callers
 * get null when no response arrives or when parsing fails.
 */
package rennodex.example.Asyn;

import com.turbomanage.httpclient.BasicHttpClient;
import com.turbomanage.httpclient.HttpResponse;

import rennodex.example.helping.AppFundamentals;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonClass 
{
	public JSONObject Getresponse(String URL)
	{
		HttpResponse response;
		JSONObject rep = null;
		// Path part of the URL, after any host, requested from the one service address
		String baseurl = URL.replaceFirst("^https?://[^/]+/", "");
		BasicHttpClient httpClient = new BasicHttpClient(AppFundamentals.serviceUrl);
		httpClient.newParams();
		 response = httpClient.get(baseurl,null);
		if (response == null)
			return null;
		try {
			 // A body that isn't a JSON object leaves rep null, so callers can't tell it apart
			 // from no response.
			 rep = new JSONObject(response.getBodyAsString());
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return rep;
		
	}
}
