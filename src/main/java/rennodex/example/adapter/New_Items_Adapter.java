/*
 * Binds rows of string maps to list items showing a SmartImageView picture and an HTML
 * description, which stays blank when the description is empty. A tap on a picture stores the
 * row's name and description in adapter fields, then opens an enlarge dialog directly in mode 0 or
 * runs DownloadImage. DownloadImage fetches the bitmap off the UI thread, saves it over one fixed
 * JPEG on external storage and opens the dialog in mode 1 to read that file. Each row needs
 * non-null "menuitemImage" and "menuitemDes" values, because their lengths are taken without
 * checks.
 */
package rennodex.example.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;
import android.widget.BaseAdapter;
import android.widget.TextView;

import rennodex.brigitte.youngpub.R;
import rennodex.example.helping.MyHtmlTagHandler;
import rennodex.example.helping.TouchImageView;

import com.loopj.android.image.SmartImageView;
import com.turbomanage.httpclient.BasicHttpClient;
import com.turbomanage.httpclient.HttpResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class New_Items_Adapter extends BaseAdapter {

	Context context;
	/**
	 * Rows are read by the keys "id", "menuitemImage", "menuitemDes" and "menuitemName"; the list
	 * is held by reference.
	 */
	ArrayList<HashMap<String, String>> data;
	LayoutInflater inflater;
	private DecimalFormat df;
	/**
	 * Overwritten by each getView call, so it is meaningful only inside that call.
	 */
	ViewHolder holder;
	/**
	 * Written by the click listener just before the dialog is opened, and read there for its title
	 * and description text.
	 */
	String menuItemTitle="";
	String menuItemDes="";

	public New_Items_Adapter(Context con,
			ArrayList<HashMap<String, String>> list) {

		context = con;
		data = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final HashMap<String, String> latest_data = data.get(position);

		// Inflation and view lookups happen only for new views; recycled views bring their holder
		// back through the tag.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.new_item_list_item, parent, false);
			holder.menuitemImage = (SmartImageView) view.findViewById(R.id.picture);
			holder.menuitemDes = (TextView) view.findViewById(R.id.itemDes);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.id = latest_data.get("id");

		// The URL is always passed to SmartImageView first, then replaced by the local drawable if
		// it is empty or matches the fixed URL string in any letter case.
		holder.menuitemImage.setImageUrl(latest_data.get("menuitemImage"));

		if((latest_data.get("menuitemImage").length()==0) || (latest_data.get("menuitemImage").equalsIgnoreCase("http://www.menu-images.example/images/")) )
			holder.menuitemImage.setImageResource(R.drawable.lower_bg);

		// Unlike Menu_adapter, an empty description leaves the text blank instead of showing the
		// item name.
		if (latest_data.get("menuitemDes").length() > 0)
			holder.menuitemDes.setText(Html.fromHtml(latest_data.get("menuitemDes"), null, new MyHtmlTagHandler()));
		else
			holder.menuitemDes.setText("");


		// latest_data and position are captured per binding, so a click reads the data of the row
		// it was bound for, even after the holder is reused.
		holder.menuitemImage.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// These must be assigned before either branch runs, since both paths end in
				// DisplayImageInDialog reading them.
				menuItemTitle=data.get(position).get("menuitemName");
				menuItemDes=data.get(position).get("menuitemDes");
				
				// Empty or fixed-string URLs skip the network and show the dialog with the local
				// drawable; any other URL is downloaded first.
				if((latest_data.get("menuitemImage").length()==0) || (latest_data.get("menuitemImage").equalsIgnoreCase("http://www.menu-images.example/images/")) )
					DisplayImageInDialog(0);
				else
					new DownloadImage().execute(data.get(position).get("menuitemImage"));
			}  
		});

		return view;
	}

	class ViewHolder {
		String id;
		String itemDescription;
		SmartImageView menuitemImage;
		TextView menuitemDes;
		TextView menuitemName;
	}

	/**
	 * Writes to NBBnGImages/Image.jpg, deleting any earlier file first, and opens the dialog only
	 * after a successful write; a null bitmap throws inside the try and ends in the toast instead.
	 */
	private void SaveToSdCard(Bitmap image)
	{
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/NBBnGImages");    
		myDir.mkdirs();
		Random generator = new Random();
		int n = 10000;
		n = generator.nextInt(n);
		String fname = "Image.jpg";
		File file = new File (myDir, fname);
		if (file.exists ()) file.delete (); 
		// Quality 90 on JPEG's 0–100 scale; flushing before DisplayImageInDialog makes sure the
		// file is complete when the dialog reads it.
		try (FileOutputStream out = new FileOutputStream(file)) {
			image.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			DisplayImageInDialog(1);

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "Couldn't connect to server...", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Any nonzero mode reads the file SaveToSdCard writes, so the two paths must match; mode 0
	 * uses the drawable.
	 */
	private void DisplayImageInDialog(int mode)
	{
		String thumbnail="";
		if(mode != 0)
			thumbnail=Environment.getExternalStorageDirectory().toString()+"/NBBnGImages/Image.jpg";

		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;	

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.image_enlarge_view);	
		// Makes the dialog window fill the screen in both directions.
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		df = new DecimalFormat("#.##");
		
		TouchImageView image= (TouchImageView) dialog.findViewById(R.id.enlargeImage);
		TextView zoomTitle=(TextView) dialog.findViewById(R.id.zoomTitle);
		WebView itemDes=(WebView)dialog.findViewById(R.id.itemDes);
	
		zoomTitle.setText(menuItemTitle);
		
		// The raw description HTML is wrapped in a centred black box at half opacity with white
		// text, at least 500px tall.
		String summary = "<HTML><Body style='margin:0px; padding:0px;'><" +
				"div style='background-color: #000000;opacity:0.5;text-align:center; color:#FFFFFF; height:100%; min-height:500px; width:100%;'>"+ menuItemDes+"</div></Body></HTML>";
		itemDes.loadDataWithBaseURL(null, summary, "text/html", "UTF-8", null);
		// A transparent WebView background leaves only the div's own translucent fill.
		itemDes.setBackgroundColor(Color.TRANSPARENT);

		if(!menuItemDes.equals("") || menuItemDes.length() > 0){
		}

		if(thumbnail.length()>0)
		{
			// The icon is shown first, then replaced by the file at the saved path, loaded as a
			// URI.
			image.setImageResource(R.drawable.ic_launcher);
			image.setImageURI(Uri.parse(thumbnail));
		}
		else
			image.setImageResource(R.drawable.lower_bg);

		image.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {

			@Override
			public void onMove() {
				image.getScrollPosition();
				image.getZoomedRect();
				image.getCurrentZoom();
				image.isZoomed();

			}
		});   

		dialog.show();


	}

	/**
	 * The progress dialog is shown before the fetch and dismissed in onPostExecute, both on the UI
	 * thread, while fetching and decoding run in doInBackground.
	 */
	public class DownloadImage extends AsyncTask<String, Void, Bitmap> {

		ProgressDialog mProgressDialog;
		String imageURL="http://www.androidbegin.com/wp-content/uploads/2013/07/HD-Logo.gif";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Create a progressdialog
			mProgressDialog = new ProgressDialog(context);
			// Set progressdialog title
			mProgressDialog.setTitle("Wait");
			// Set progressdialog message
			mProgressDialog.setMessage("Loading...");
			mProgressDialog.setIndeterminate(false);
			// Show progressdialog
			mProgressDialog.show();
		}

		@Override
		protected Bitmap doInBackground(String... URL) {

			// Only the first execute argument is used, as the full URL for the client; the GET
			// uses an empty path.
			imageURL = URL[0];

			Bitmap img = null;
			BasicHttpClient httpClient = null; 
			HttpResponse httpResponse = null; 
			try {
				httpClient = new BasicHttpClient(imageURL); 
				httpResponse = httpClient.get("", null); 

				//to decode received image data as bitmap
				img = BitmapFactory.decodeByteArray(httpResponse.getBody(), 0, httpResponse.getBody().length);
			} catch (Exception e) {
				// Any failure, or bytes BitmapFactory cannot decode, returns null to
				// onPostExecute.
				e.printStackTrace();
			}
			return img;

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Save the image and show it enlarged
			SaveToSdCard(result);
			// Dismissed after SaveToSdCard has already shown the enlarge dialog or the toast.
			mProgressDialog.dismiss();
		}
	}
}
