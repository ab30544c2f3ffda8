/*
 * Binds a list of string maps, one per news item, into rows that show a picture, title, HTML
 * description, optional link and a date and author line. Tapping the picture or the share button
 * downloads the item's image in a DownloadImage task. SaveToSdCard then writes it to one fixed
 * JPEG on external storage and opens either an enlarged dialog or a share chooser. The Type field
 * picks between the two: the click handlers set it, and SaveToSdCard reads and clears it. title
 * and des carry the tapped item's text from the click to the dialog and share code.
 */
package rennodex.example.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import rennodex.brigitte.youngpub.News;
import rennodex.brigitte.youngpub.R;
import rennodex.example.helping.MyHtmlTagHandler;
import rennodex.example.helping.NonNonScrollableGridView;
import rennodex.example.helping.TouchImageView;
import rennodex.example.helping.TouchImageView.OnTouchImageViewListener;

import com.loopj.android.image.SmartImageView;
import com.turbomanage.httpclient.BasicHttpClient;
import com.turbomanage.httpclient.HttpResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class News_Adapter extends BaseAdapter {
	
	/**
	 * Text of the last tapped item; DisplayImageInDialog and DisplayImage read it after the
	 * download finishes.
	 */
	String title, des;
	
	private DecimalFormat df;
	/**
	 * "zoom" after a picture tap and empty for share; SaveToSdCard branches on it and then resets
	 * it to empty.
	 */
	String Type="";
	
	Context mContext;
	/**
	 * Each map must hold non-null strings under the keys getView reads (image, newsUrl, from_time,
	 * author and the rest), because length() is called on them; an empty string stands for an
	 * absent value.
	 */
	ArrayList<HashMap<String, String>> _list;
	LayoutInflater inflater;
	/**
	 * Replaced on every getView call, so it only reflects the row bound most recently; the click
	 * listeners therefore read _list.get(position) instead.
	 */
	HashMap<String, String> hashMap;
	ViewHolder holder;
	NonNonScrollableGridView gridView;
	
	/**
	 * The context must be an Activity, because the inflater is taken through a cast; the link
	 * click handler further casts it to News.
	 */
	public News_Adapter(Context context, ArrayList<HashMap<String, String>> list) {
		mContext = context;
		_list = list;
		inflater = ((Activity) context).getLayoutInflater();
	}


	@Override
	public int getCount() {
		return _list.size();
	}

	@Override
	public Object getItem(int position) {
		return _list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change when rows are added or removed.
		return position;
	}
	
	@Override
	public View getView(final int position, View listItem, ViewGroup parent) {
		
		hashMap = _list.get(position);
		holder = new ViewHolder();
		
		// A new row is inflated and its views are cached in a ViewHolder stored as the tag; a
		// recycled row reuses that holder, so each view below is set on both paths and does not
		// show another item's data.
		if (listItem == null) {
			listItem = inflater.inflate(R.layout.new_news_list_item, parent, false);
			
			holder.title = (TextView) listItem.findViewById(R.id.title);
			holder.image = (SmartImageView) listItem.findViewById(R.id.recImage);
			holder.description = (WebView) listItem.findViewById(R.id.description);
			holder.newsUrl = (TextView) listItem.findViewById(R.id.newsurl);
			holder.share =  (ImageButton) listItem.findViewById(R.id.share);
			holder.itemList = (NonNonScrollableGridView) listItem.findViewById(R.id.gridview);
			holder.author = (TextView) listItem.findViewById(R.id.author);
			
			listItem.setTag(holder);
			
		} else {
			holder = (ViewHolder) listItem.getTag();
		}
		
		
		// Starts the SmartImageView load; an empty URL then falls back to the lower_bg
		// placeholder.
		holder.image.setImageUrl( _list.get(position).get("image") );
		if(_list.get(position).get("image").length() == 0)
			holder.image.setImageResource(R.drawable.lower_bg);
		
		// A non-empty link is shown underlined and opens through the News activity; otherwise the
		// view is hidden, which also clears a link left on a recycled row.
		if( _list.get(position).get("newsUrl").length() > 0){
			holder.newsUrl.setPaintFlags(holder.newsUrl.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			holder.newsUrl.setVisibility(View.VISIBLE);
			holder.newsUrl.setText( hashMap.get("newsUrl"));
			holder.newsUrl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					((News)mContext).openNewsUrl( _list.get(position).get("newsUrl") );
				}
			});
		}else
			holder.newsUrl.setVisibility(View.GONE);
		
		// With no image URL the dialog opens at once with the placeholder (type 0); otherwise the
		// image is downloaded first, and SaveToSdCard opens the dialog because Type is "zoom".
		holder.image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				title = _list.get(position).get("title");
				des = _list.get(position).get("description");
				Type = "zoom";
				if(_list.get(position).get("image").length() == 0)
					DisplayImageInDialog(0);
				else
					new DownloadImage().execute( _list.get(position).get("image") );
			}
		});
				
		
		holder.id = hashMap.get("id");
		
		// Example: from_date D, from_time T, zone2 Z and author A give "D T Z by A"; with an empty
		// time the line is "D by A", so zone2 only appears next to a time.
		if( hashMap.get("from_time").length() > 0 ){
			if(_list.get(position).get("author").length() > 0 )
				holder.author.setText(hashMap.get("from_date") +" "+hashMap.get("from_time") +" "+hashMap.get("zone2")+" by "+_list.get(position).get("author"));
			else
				holder.author.setText(hashMap.get("from_date") +" "+hashMap.get("from_time") +" "+hashMap.get("zone2"));
		}else{
			if(_list.get(position).get("author").length() > 0 )
					holder.author.setText(hashMap.get("from_date")+" by "+_list.get(position).get("author"));
				else
					holder.author.setText(hashMap.get("from_date"));
		}
		 
		holder.title.setText(hashMap.get("title"));
		// The description HTML is inserted unchanged and centered in the row's WebView.
		holder.description.loadDataWithBaseURL(null, "<HTML><Body><center>"+hashMap.get("description")+"</center></Body></HTML>", "text/html", "UTF-8", null);
		
		
		// Share tap: the picture is downloaded, and because Type is empty, SaveToSdCard goes on to
		// the share chooser.
		holder.share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				title = _list.get(position).get("title");
				des = _list.get(position).get("description");
				// A zoom without a picture leaves Type set, so it is cleared for the share chooser.
				Type = "";
				new DownloadImage().execute( _list.get(position).get("image") );
			}
		});
		
		
		return listItem;
	}
	
	public class ViewHolder{
		TextView title, FromTime, ToTime, Zone, author;
		SmartImageView image;
		WebView description;
		TextView newsUrl;
		ImageButton save, share;
		String id;
		NonNonScrollableGridView itemList; 
		ImageView rm_btn;
	}
	
	
	/**
	 * Downloads one image URL on a background thread while a progress dialog is up, then hands the
	 * decoded bitmap to SaveToSdCard on the UI thread.
	 */
	public class DownloadImage extends AsyncTask<String, Void, Bitmap>{
		String imageURL="http://www.androidbegin.com/wp-content/uploads/2013/07/HD-Logo.gif";
		ProgressDialog mProgressDialog;
	 
		@Override
		protected void onPreExecute() {
		    super.onPreExecute();
		 
		    // Create a progressdialog
		    mProgressDialog = new ProgressDialog(mContext);
		    mProgressDialog.setTitle("Wait");
		    mProgressDialog.setMessage("Loading...");    
		    mProgressDialog.setIndeterminate(false);
		 
		     // Show progressdialog
		    mProgressDialog.show();
		}
	 
		@Override
		protected Bitmap doInBackground(String... URL) {
		 
		    // Only the first argument is used.
		    imageURL = URL[0];
		 
		    Bitmap bitmap = null;
		    try {
		        // Download Image from URL
		        HttpResponse httpResponse = new BasicHttpClient(imageURL).get("", null);
		        // decodeByteArray returns null for bytes it cannot decode; any exception is logged
		        // and also leaves the result null.
		        bitmap = BitmapFactory.decodeByteArray(httpResponse.getBody(), 0, httpResponse.getBody().length);
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		    return bitmap;
		}
	 
		@Override
		protected void onPostExecute(Bitmap result) {
		 
			// The save and the dialog or chooser it opens run before the progress dialog is
			// dismissed.
			SaveToSdCard(result);
		    mProgressDialog.dismiss();
		}

	}
	
	/**
	 * Writes the bitmap as a quality-90 JPEG to NBBnGImages/Image.jpg on external storage and
	 * replaces any earlier file, so only the latest download is kept. When the download failed the
	 * bitmap is null, compress throws, and the catch shows the connection toast instead of opening
	 * anything.
	 */
	private void SaveToSdCard(Bitmap image){
		
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/NBBnGImages");    
	
		// mkdirs does nothing when the folder already exists.
		myDir.mkdirs();
		Random generator = new Random();
		int n = 10000;
		n = generator.nextInt(n);
		String fname = "Image.jpg";
		File file = new File (myDir, fname);
		if (file.exists ()) 
			file.delete (); 
		try (FileOutputStream out = new FileOutputStream(file)) {
			image.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			// Type is cleared on both branches, so the next share tap is not taken for a zoom.
			if(Type.equals("zoom")){
				Type="";
				DisplayImageInDialog(1);
			}else{
				Type="";
				DisplayImage();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, "Couldn't connect to server...", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * type 0 shows the lower_bg placeholder, and any other value loads the saved Image.jpg. The
	 * untitled full-screen dialog shows title with the picture and des in a WebView.
	 */
	private void DisplayImageInDialog( int type ){
		String imageDir="";
		if(type!=0)
			imageDir = Environment.getExternalStorageDirectory().toString() + "/NBBnGImages/Image.jpg";
		
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		final int widthPixels,heightPixels;
		widthPixels = metrics.widthPixels;
		heightPixels = metrics.heightPixels;
		
		final Dialog dialog = new Dialog( mContext );
				   dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				   dialog.setContentView(R.layout.image_enlarge_view);
				   // Applied after setContentView so the dialog window fills the screen.
				   dialog.getWindow().setLayout( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
				   df = new DecimalFormat("#.##");
				  
		final TouchImageView image = (TouchImageView) dialog.findViewById(R.id.enlargeImage);
		final WebView itemDes = (WebView)dialog.findViewById(R.id.itemDes);
		final TextView zoom = (TextView)dialog.findViewById(R.id.zoomTitle);
					 zoom.setText(title);
		// Wraps des in a centered, half-opaque black block with white text that is at least 500px
		// high.
		String des_layout="<HTML><Body style='margin:0px; padding:0px;'>" +
	   		   				"<div style='background-color: #000000;opacity:0.5;text-align:center; color:#FFFFFF; height:100%; min-height:500px; width:100%;'>"
	   		   					+des+
	   		   				"</div>" +
	   						"</Body></HTML>";
	   	itemDes.loadDataWithBaseURL(null, des_layout, "text/html", "UTF-8", null);
		// 0 is fully transparent, so only the styled block covers what lies behind the WebView.
		itemDes.setBackgroundColor(0);
		
		if(imageDir.length() > 0){
			image.setImageResource(R.drawable.ic_launcher);
			image.setImageURI(Uri.parse( imageDir ));
		}else
			image.setImageResource(R.drawable.lower_bg);
		
		image.setOnTouchImageViewListener(new OnTouchImageViewListener() {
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
	 * Shares the saved Image.jpg as image/jpeg with title as the subject and des turned from HTML
	 * into styled text by MyHtmlTagHandler; the path matches the one SaveToSdCard writes.
	 */
	private void DisplayImage(){
		
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
			   shareIntent.setType("image/jpeg");
			   shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
			   shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(des, null, new MyHtmlTagHandler() ) );
		String imageDir = Environment.getExternalStorageDirectory().toString() + "/NBBnGImages/Image.jpg";
		   	   shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+imageDir));
		   	   
		try {
			// The chooser lets the user pick the target app; if no activity can take the intent, a
			// short toast is shown instead.
			mContext.startActivity(Intent.createChooser(shareIntent, "Share"));
			
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(mContext, "There are no Facebook clients installed.", Toast.LENGTH_SHORT).show();
		}
		
	}
	
}
