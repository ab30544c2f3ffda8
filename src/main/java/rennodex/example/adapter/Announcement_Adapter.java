/*
 * List adapter that renders announcement rows from string maps and lets the user enlarge or share
 * each row's image. getView binds the title, HTML description, a date and author line and the
 * image. Tapping the image or the share button stores that row's title and description in adapter
 * fields and starts DownloadImage. DownloadImage fetches the bitmap and passes it to SaveToSdCard.
 * SaveToSdCard writes the bitmap to one fixed file on external storage and then, by the Type
 * field, opens the zoom dialog or a share chooser. title, des and Type are shared by all rows, so
 * the latest tap decides what is shown.
 */
package rennodex.example.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import rennodex.brigitte.youngpub.R;
import rennodex.example.helping.MyHtmlTagHandler;
import rennodex.example.helping.NonNonScrollableGridView;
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

public class Announcement_Adapter extends BaseAdapter{

	Context mContext;
	LayoutInflater inflater;
	ArrayList<HashMap<String, String>> _list ;
	HashMap<String, String> hashMap;
	ViewHolder holder;
	public Announcement_Adapter(Context mContext,ArrayList<HashMap<String, String>> _list){
		this.mContext = mContext;
		this._list = _list;
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		this.inflater = ((Activity)mContext).getLayoutInflater(); 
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
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View listItem = convertView;
		hashMap = _list.get(position);
		// This new holder is kept only for a freshly inflated row; a recycled row replaces it with
		// the holder saved in its tag.
		holder = new ViewHolder();
		if (listItem == null) {
			listItem = inflater.inflate(R.layout.news_list_item, parent, false);
			holder.title = (TextView) listItem.findViewById(R.id.title);
			holder.image = (SmartImageView) listItem.findViewById(R.id.recImage);
			holder.description = (TextView) listItem.findViewById(R.id.description);
			holder.share = (ImageButton) listItem.findViewById(R.id.share);
			holder.author = (TextView) listItem.findViewById(R.id.author);
			holder.itemList  = (NonNonScrollableGridView)listItem.findViewById(R.id.gridview); 
			 listItem.setTag(holder);
		}
		else{
			 holder = (ViewHolder) convertView.getTag();
		}
		
		holder.image.setImageUrl(_list.get(position).get("image"));
        
        // An empty image value or the bare images folder address means the row has no picture, so
        // the lower_bg drawable is set. The row must hold an image value, since calling length on
        // a missing one throws.
        if(_list.get(position).get("image").length()==0 ||	_list.get(position).get("image").equalsIgnoreCase("http://www.service.example/images/"))
        {
			holder.image.setImageResource(R.drawable.lower_bg);
        }
		holder.image.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				title = _list.get(position).get("title");
				des = _list.get(position).get("description");
				// Type zoom makes SaveToSdCard open the enlarge dialog after saving. With no real
				// image the dialog opens at once with flag 0 and shows the placeholder.
				Type = "zoom";
				if(_list.get(position).get("image").length()!=0 && !_list.get(position).get("image").equalsIgnoreCase("http://www.service.example/images/"))
				{
					DownloadImage download= new DownloadImage();
					download.execute(_list.get(position).get("image"));
					
				}else
				{
					DisplayImageInDialog(0);
				}
			}
		});
		
		
		holder.id = hashMap.get("id");
		// A non-empty fromtime adds the time and zone2 between the date and the author; otherwise
		// the line is just the date, a dash and the author.
		if(!hashMap.get("fromtime").equals(""))
		{
			holder.author.setText(hashMap.get("fromdate")+" "+hashMap.get("fromtime")+" "+hashMap.get("zone2")+" - "+_list.get(position).get("author"));
		}else
		{
			holder.author.setText(hashMap.get("fromdate")+" - "+_list.get(position).get("author"));
		}
		holder.title.setText(hashMap.get("title"));
		// Tags that Html.fromHtml doesn't handle itself are passed to MyHtmlTagHandler.
		final Spanned sp =Html.fromHtml(hashMap.get("description"),null,new MyHtmlTagHandler());
		holder.description.setText(sp);
		holder.share.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				title = _list.get(position).get("title");
				des = _list.get(position).get("description");
				// An empty Type makes SaveToSdCard open the share chooser once the image is saved.
				Type = "";
				DownloadImage download= new DownloadImage();
				download.execute(_list.get(position).get("image"));
			}
		});
		
		return listItem;
	}
	
	
	/**
	 * Downloads the bitmap at the URL passed to execute while a progress dialog is shown, then
	 * hands it to SaveToSdCard on the UI thread.
	 */
	public class DownloadImage extends AsyncTask<String, Void, Bitmap> {
		 
		ProgressDialog mProgressDialog;
		/**
		 * Replaced by the URL passed to execute before it is used.
		 */
		String imageURL	= "http://www.androidbegin.com/wp-content/uploads/2013/07/HD-Logo.gif";
		@Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        mProgressDialog = new ProgressDialog(mContext);
	        mProgressDialog.setTitle("Wait");
	        mProgressDialog.setMessage("Loading...");
	        mProgressDialog.setIndeterminate(false);
	        mProgressDialog.show();
	    }
	 
	    @Override
	    protected Bitmap doInBackground(String... URL) {
	        imageURL = URL[0];
	        Bitmap bitmap = null;
	        try {
	           	 // The whole image URL is the client's base address and the path is empty. Any
	           	 // failure, including a null response, is caught and leaves the bitmap null.
	           	 BasicHttpClient httpClient = new BasicHttpClient(imageURL);
	        	 HttpResponse response;
                 response = httpClient.get("",null);
	        	 bitmap = BitmapFactory.decodeByteArray(response.getBody(),0,response.getBody().length);
	        	 
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return bitmap;
	    }
	 
	    @Override
	    protected void onPostExecute(Bitmap result) 
	    {
	    	// A null bitmap makes compress throw inside SaveToSdCard's try, which ends in the
	    	// server toast; the progress dialog is still dismissed afterwards.
	    	SaveToSdCard(result);
	    	mProgressDialog.dismiss();
	    }
	}

	
	/**
	 * Text of the most recently tapped row, read by the zoom dialog and the share intent.
	 */
	String title = "";
	String des = "";
	/**
	 * Writes the bitmap as JPEG at quality 90 to NBBnGImages/Image.jpg under external storage. It
	 * then shows the zoom dialog or the share chooser according to Type, and resets Type to empty.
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
		// Only one image file is kept, so each download replaces the previous one.
		if (file.exists ()) file.delete (); 
		try (FileOutputStream out = new FileOutputStream(file)) {
		       image.compress(Bitmap.CompressFormat.JPEG, 90, out);
		       out.flush();
		       out.close(); 
		       if(Type.equals("zoom"))
		       {
		    	   Type = "";
		    	   DisplayImageInDialog(1);
		       }else
		       {
		    	   Type = "";
		    	   DisplayImage();
		       }
		}
		catch (Exception e){
			e.printStackTrace();
			// Any failure while writing or showing, including a null bitmap, ends in this toast.
			Toast.makeText(mContext, "Couldn't connect to server...", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Holds zoom for the enlarge dialog and empty for sharing; set by the click listeners and read
	 * by SaveToSdCard.
	 */
	String Type ="";
	/**
	 * Flag 0 shows the lower_bg placeholder, and any other flag loads the saved Image.jpg. The
	 * full-screen dialog shows the title and, in a WebView, the description inside a dark
	 * half-opaque box.
	 */
	private void DisplayImageInDialog(int flag )
	{
		String imgPath = "";
		
		if(flag!=0)
		{
			imgPath = Environment.getExternalStorageDirectory().toString()+"/NBBnGImages/"+"Image"+".jpg";
		}
		
		int width;
		int height;
		
		DisplayMetrics displaymetrics = mContext.getResources().getDisplayMetrics();
	    height = displaymetrics.heightPixels;
	    width = displaymetrics.widthPixels;
        
        
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.image_enlarge_view);
        
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        df = new DecimalFormat("#.##");
        final TouchImageView image = (TouchImageView)dialog.findViewById(R.id.enlargeImage);
        final WebView itemDes= (WebView)dialog.findViewById(R.id.itemDes);
        TextView zoom = (TextView)dialog.findViewById(R.id.zoomTitle);
        zoom.setText(title);
         // The description is inserted as raw HTML, so its own tags render inside the box.
         String normal = "<HTML><Body><center><div  style='opacity:0.5; color:#FFFFFF; height:auto; min-height:200px; width:%f; background-color: #000000; '>"+des+"</div></center></Body></HTML>"; 
        itemDes.loadDataWithBaseURL(null, normal, "text/html", "UTF-8", null);
        // Color 0 is fully transparent, so the WebView paints no background of its own.
        itemDes.setBackgroundColor(0);
        if(imgPath.length()>0)
        {
	        image.setImageResource(R.drawable.ic_launcher);
	        image.setImageURI(Uri.parse(imgPath));
        }else
        {
	        image.setImageResource(R.drawable.lower_bg);
        }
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
	
	DecimalFormat df;
	/**
	 * Show Image in Chooser for Sharing.
	 */
	private void DisplayImage()
	{
		
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/jpeg");

		share.putExtra(Intent.EXTRA_SUBJECT, title);
		share.putExtra(Intent.EXTRA_TEXT, des);
		String imgPath = Environment.getExternalStorageDirectory().toString()+"/NBBnGImages/"+"Image"+".jpg";
		Uri pictureUri = Uri.parse("file://"+imgPath);
		share.putExtra(Intent.EXTRA_STREAM, pictureUri);

		try {
		    mContext.startActivity(Intent.createChooser(share, "Share"));
		} catch (android.content.ActivityNotFoundException ex) {
		    Toast.makeText(mContext, "There are no Facebook clients installed.", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Caches a row's views in its tag so recycled rows skip findViewById. getView fills title,
	 * image, description, share, author, itemList and id.
	 */
	public class ViewHolder{
		TextView title,description,author;
		TextView Zone,ToTime,FromTime;
		NonNonScrollableGridView itemList;
		SmartImageView image;
		ImageButton save,share;
		String id;
		ImageView  rm_btn;
	}
}
