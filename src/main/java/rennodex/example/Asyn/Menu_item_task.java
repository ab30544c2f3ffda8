/*
 * Loads one page of menu items into the Menu screen's shared static list and shows it in that
 * screen's grid. Menu.pageNumber and Menu.searchVal choose the request. Page 1 clears the list and
 * installs a new adapter, while later pages append and refresh the existing one. Each page read to
 * the end advances pageNumber. A status other than true shows a toast and clears
 * Menu.Menu_page_end. A failure while reading removes the rows this page added.
 */
package rennodex.example.Asyn;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import rennodex.brigitte.youngpub.Menu;
import rennodex.example.adapter.Menu_adapter;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Menu_item_task extends AsyncTask<String, Void, JSONObject>{
		ProgressDialog dialog;
		Context context;
		String temp ="";
		public Menu_item_task(Context context) 
		{
			this.context = context;
		}
		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(context, "", "Loading...!");
		}
		@Override
		protected JSONObject doInBackground(String... uri) 
		{
			JsonClass j  = new JsonClass();
			// JsonClass sends only the path and query of this URL, to AppFundamentals.serviceUrl.
			String url = "http://service.example/webservice/menu_serve.php?page="+Menu.pageNumber+"&pageNumber=10&per_page=10&appname=Rennodex.Brigitte.youngpub&search="+Menu.searchVal;
			return j.Getresponse(url);
		}
		@Override
		protected void onPostExecute(JSONObject result) 
		{
			// The dialog was created in onPreExecute, so it is dismissed before any result check.
			dialog.dismiss();			
			if(result!=null)
			{
				// Marks where this page's rows start: 0 for page 1, which clears the list first,
				// else the current size. For example, with 20 rows loaded, a page 3 failing on its
				// fourth item has added rows 20 to 22, and the catch removes exactly those.
				int rowsBefore = Menu.pageNumber==1 ? 0 : Menu.data.size();
				try {
					if(Menu.pageNumber==1)
					{Menu.data.clear();}
					JSONObject mainObj = result.getJSONObject("result");	
					String status = mainObj.getString("status");
					if(status.equals("true"))
					{
						if(mainObj!=null)
						{
							JSONArray array = mainObj.getJSONArray("data");
							
							for(int x= 0;x<array.length();x++)
							{
								HashMap<String, String> map  = new HashMap<String, String>();
								map.put("id",array.getJSONObject(x).getString("id"));
								map.put("menuitemName",array.getJSONObject(x).getString("title"));
								map.put("menuitemImage",array.getJSONObject(x).getString("image"));
								map.put("menuitemDes",array.getJSONObject(x).getString("description"));
								Menu.data.add(map);
							}
							if(Menu.pageNumber==1)
							{
								Menu.adapter  =  new Menu_adapter(context, Menu.data);
								Menu.GridMenu.setAdapter(Menu.adapter);
							}else
							{
								Menu.adapter.notifyDataSetChanged();
							}	
							// Reached only after the whole page is read, so a page that fails is
							// asked for again with the same number.
							Menu.pageNumber++;
						}
					}
					else
					{
						Toast.makeText(context, "No Data Available", Toast.LENGTH_LONG).show();
						Menu.Menu_page_end  = false;
						if(Menu.adapter!=null)
						{Menu.adapter.notifyDataSetChanged();}
					}
				}catch (Exception e) 
				{
					e.printStackTrace();
					// A page that can't be read whole is taken back, so asking for it again adds no duplicates.
					Menu.data.subList(rowsBefore, Menu.data.size()).clear();
					if(Menu.adapter!=null)
					{Menu.adapter.notifyDataSetChanged();}
				}		    				
			}else
			{
				Toast.makeText(context, "Couldn't connect to server...", Toast.LENGTH_LONG).show();
			}
		}
	}
