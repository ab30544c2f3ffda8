package rennodex.example.Asyn;

import com.turbomanage.httpclient.BasicHttpClient;
import com.turbomanage.httpclient.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonClass 
{
	public JSONObject Getresponse(String URL)
	{
		HttpResponse response;
		JSONObject rep = null;
		// Path part of the URL, requested relative to the base host
		String baseurl = URL.split("http://service.example/")[1];
		BasicHttpClient httpClient = new BasicHttpClient("http://service.example/");
		httpClient.newParams();
		 response = httpClient.get(baseurl,null);
		try {
			 rep = new JSONObject(response.getBodyAsString());
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return rep;
		
	}
}
