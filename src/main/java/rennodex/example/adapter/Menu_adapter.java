/*
 * Fills list rows from maps of string fields: each row shows its picture through SmartImageView
 * and its description rendered from HTML, or the item name when the description is empty. Tapping
 * a picture copies that row's name and description into two adapter fields. It then either opens
 * an enlarge dialog at once with a local drawable, or starts DownloadImage, which fetches the
 * picture off the UI thread, writes it to one fixed JPEG file on external storage and opens the
 * same dialog from that file. Every row map needs non-null "menuitemImage" and "menuitemDes"
 * values, since their lengths are read unchecked.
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
import android.text.SpannableString;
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

public class Menu_adapter extends BaseAdapter{
	Context context;
	/**
	 * Rows are read by the keys "id", "menuitemImage", "menuitemDes" and "menuitemName"; the list
	 * is kept by reference, so getCount follows its current size.
	 */
	ArrayList<HashMap<String, String>> data;
	LayoutInflater inflater;
	private DecimalFormat df;
	/**
	 * Reassigned on every getView call, so it refers to the row being bound only during that call.
	 */
	ViewHolder holder;
	SpannableString spannablecontent;
	/**
	 * Set by the picture click listener and read by DisplayImageInDialog for the dialog's title
	 * and description; both start empty.
	 */
	String menuItemTitle="";
	String menuItemDes="";
	
	public Menu_adapter(Context con,ArrayList<HashMap<String, String>> list){

		context=con;
		data=list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
		HashMap<String, String> latest_data = data.get(position);

		// Child views are looked up once per inflated view; recycled views get their holder back
		// from the tag.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.menu_list_item, parent, false);
			holder.menuitemImage=(SmartImageView)view.findViewById(R.id.picture);
			holder.menuitemDes=(TextView)view.findViewById(R.id.itemDes);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.id=latest_data.get("id");
		
		// The URL is always handed to SmartImageView first and then overridden by the local
		// drawable when it is empty or equals the fixed URL string, ignoring case.
		holder.menuitemImage.setImageUrl(latest_data.get("menuitemImage"));		
		
		if((data.get(position).get("menuitemImage").equalsIgnoreCase("http://www.menu-images.example/images/")) || (data.get(position).get("menuitemImage").length()==0) )
			holder.menuitemImage.setImageResource(R.drawable.lower_bg);
		
		
		// An empty description falls back to the plain item name; otherwise the HTML is parsed
		// with MyHtmlTagHandler for tags Html.fromHtml leaves to a handler.
		if(latest_data.get("menuitemDes").length()>0)
			holder.menuitemDes.setText(Html.fromHtml(latest_data.get("menuitemDes"), null, new MyHtmlTagHandler()));
		else
			holder.menuitemDes.setText(latest_data.get("menuitemName"));


		// The listener captures position and reads the row data at click time, not the holder,
		// which may since have been rebound to another row.
		holder.menuitemImage.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Both fields must be set before either branch below, because both paths end in
				// DisplayImageInDialog, which reads them.
				menuItemTitle=data.get(position).get("menuitemName");
				menuItemDes=data.get(position).get("menuitemDes");
				
				// With no downloadable picture, the dialog opens at once in mode 0; otherwise the
				// download path opens it in mode 1 once the file is written.
				if((data.get(position).get("menuitemImage").equalsIgnoreCase("http://www.menu-images.example/images/")) || (data.get(position).get("menuitemImage").length()==0) )
					DisplayImageInDialog(0);
				else
					new DownloadImage().execute(data.get(position).get("menuitemImage"));
			}  
		});

		return view;
	}

	class ViewHolder
	{
		String id;
		String itemDescription;
		SmartImageView menuitemImage;
		TextView menuitemDes;
		TextView menuitemName;	
	}

	/**
	 * Always writes to NBBnGImages/Image.jpg, replacing the previous picture.
	 * DisplayImageInDialog(1) reads that same path, so the two names must stay in step. If
	 * anything fails, including a null bitmap, the trace is printed, a toast
	 * says so, and no dialog opens.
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
		// JPEG quality 90 on the 0–100 scale; the dialog is opened only after the data is written
		// and flushed, because it loads the image from this same file.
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
	 * Mode 0 shows the local drawable; any other mode loads the saved JPEG from the fixed
	 * external-storage path.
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
		// Stretches the dialog window to fill the screen in both directions.
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		df = new DecimalFormat("#.##");
		
		TouchImageView image= (TouchImageView) dialog.findViewById(R.id.enlargeImage);
		TextView zoomTitle=(TextView) dialog.findViewById(R.id.zoomTitle);
		WebView itemDes=(WebView)dialog.findViewById(R.id.itemDes);
	
		zoomTitle.setText(menuItemTitle);
		
		// The description is placed as raw HTML inside a centred black box at half opacity with
		// white text.
		String summary = "<HTML><Body style='margin:0px; padding:0px;'><" +
				"div style='background-color: #000000;opacity:0.5;text-align:center; color:#FFFFFF; height:100%; min-height:500px; width:100%;'>"+ menuItemDes+"</div></Body></HTML>";
		itemDes.loadDataWithBaseURL(null, summary, "text/html", "UTF-8", null);
		// Clearing the WebView's own background leaves only the div's translucent black visible.
		itemDes.setBackgroundColor(Color.TRANSPARENT);
		
		if(menuItemDes.length()>0)
		{
		}
		
		if(thumbnail.length()>0)
		{
			// The icon is set first, then replaced by the saved file, given as a URI built from
			// its path.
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
	 * onPreExecute shows a progress dialog on the UI thread, doInBackground fetches and decodes
	 * the bytes, and onPostExecute, back on the UI thread, saves the bitmap and closes the
	 * progress dialog.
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

			// Only the first argument is used; the client is built on the full URL and the request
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
				// A network failure leaves img null, as does a body that cannot be decoded;
				// SaveToSdCard then reports it with its toast.
				e.printStackTrace();
			}
			return img;

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Save the image and show it enlarged
			SaveToSdCard(result);
			// Dismissed only after SaveToSdCard returns, by which point the enlarge dialog or the
			// failure toast has already been shown.
			mProgressDialog.dismiss();
		}
	}

}
