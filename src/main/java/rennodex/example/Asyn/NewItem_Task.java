/*
 * Loads one page of new items into the New_Items screen's shared static list and shows it in that
 * screen's grid. New_Items.pageNumber and New_Items.searchVal build the request. Page 1 empties
 * the list and installs a fresh New_Items_Adapter; later pages append rows and refresh the
 * existing adapter. pageNumber moves on only after a whole page is read. A status other than true
 * shows a toast and clears New_Items.Menu_page_end. If reading throws, the rows added by this page
 * are removed again.
 */
package rennodex.example.Asyn;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import rennodex.brigitte.youngpub.New_Items;
import rennodex.example.adapter.New_Items_Adapter;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewItem_Task extends AsyncTask<String, Void, JSONObject>{
		ProgressDialog dialog;
		Context context;
		String temp ="";
		public NewItem_Task(Context context) 
		{
			this.context = context;
		}
		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(context, "", "Loading...");
		}
		@Override
		protected JSONObject doInBackground(String... uri) 
		{
			JsonClass j  = new JsonClass();
			// JsonClass keeps only the path and query of this URL and sends them to
			// AppFundamentals.serviceUrl.
			String geturl = "http://service.example/webservice/new_item.php?page="+New_Items.pageNumber+"&per_page=10&appname=Rennodex.Brigitte.youngpub&search="+New_Items.searchVal;
			// The full request URL, page number included, is written to the log at error level.
			Log.e("PageNumber",geturl);
			return j.Getresponse(geturl);
		}
		@Override
		protected void onPostExecute(JSONObject result) 
		{
			super.onPostExecute(result);
			dialog.dismiss();
			if(result!=null)
			{
				// Start index of this page's rows: 0 on page 1, because the list is cleared next,
				// otherwise the current size. If 10 rows exist and page 2 fails on its third item,
				// rows 10 and 11 are taken back.
				int rowsBefore = New_Items.pageNumber==1 ? 0 : New_Items.data.size();
				try {
					if(New_Items.pageNumber==1)
					{New_Items.data.clear();}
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
								// Each item's image URL is logged before it is stored.
								Log.e("Url of Image",array.getJSONObject(x).getString("image"));
								map.put("menuitemImage",array.getJSONObject(x).getString("image"));
								map.put("menuitemDes",array.getJSONObject(x).getString("description"));
								New_Items.data.add(map);
							}
							if(New_Items.pageNumber==1)
							{
								// A new adapter and grid binding happen only on page 1; later
								// pages rely on this adapter already existing.
								New_Items.adapter  =  new New_Items_Adapter(context, New_Items.data);
								New_Items.GridMenu.setAdapter(New_Items.adapter);
							}else
							{
								New_Items.adapter.notifyDataSetChanged();
							}	
							// Advancing here, after the loop, means a page that threw is requested
							// again with the same number.
							New_Items.pageNumber++;
						}
					}
					else
					{
						Toast.makeText(context, "No Data Available", Toast.LENGTH_LONG).show();
						New_Items.Menu_page_end  = false;
						if(New_Items.adapter!=null)
						{New_Items.adapter.notifyDataSetChanged();}
					}
				}catch (Exception e) 
				{
					e.printStackTrace();
					// A page that can't be read whole is taken back, so asking for it again adds no duplicates.
					New_Items.data.subList(rowsBefore, New_Items.data.size()).clear();
					if(New_Items.adapter!=null)
					{New_Items.adapter.notifyDataSetChanged();}
				}		    				
			}else
			{
				Toast.makeText(context, "Couldn't connect to server...", Toast.LENGTH_LONG).show();
			}
		}
	}
