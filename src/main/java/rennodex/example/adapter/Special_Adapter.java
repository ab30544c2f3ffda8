/*
 * Fills each row of a specials list from one string map per row, and gives each row a nested grid
 * built from the item list at the same position. Tapping a row's image or share button copies that
 * row's title and description into the shared fields title and des, sets Type, and starts a
 * DownloadImage task. The task fetches the bitmap off the UI thread and, in onPostExecute, hands
 * it to SaveToSdCard. SaveToSdCard overwrites one fixed Image.jpg on external storage, then reads
 * Type to open either the zoom dialog or the share chooser. Because these fields are shared by all
 * rows, a finished download uses the values from the latest tap.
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
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import rennodex.brigitte.youngpub.R;
import rennodex.brigitte.youngpub.Specials;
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

public class Special_Adapter extends BaseAdapter
{
	/**
	 * Title and description of the row last tapped; DisplayImageInDialog and DisplayImage read
	 * them after the download has finished, not when the tap happens.
	 */
	String title, des;
	private DecimalFormat df;
	/**
	 * The constructor casts this to Activity, and the save button casts it to Specials, so it must
	 * be both.
	 */
	Context mContext;
	LayoutInflater inflater;
	HashMap<String, String> hashMap;
	ArrayList<HashMap<String, String>> _list;
	/**
	 * Parallel to _list: entry i holds the grid items for row i, so it must be at least as long as
	 * _list.
	 */
	ArrayList<ArrayList<HashMap<String, String>>> pro_item_list;

	ViewHolder holder;
	/**
	 * Either "zoom" or empty; it decides what SaveToSdCard opens once the image is saved.
	 */
	String Type = "";
	NonNonScrollableGridView gridView;

	/**
	 * Both lists are kept by reference, so later changes to them show on the next getView.
	 */
	public Special_Adapter(Context c, ArrayList<HashMap<String, String>> list, ArrayList<ArrayList<HashMap<String, String>>> pro_item)
	{
		mContext = c;
		_list = list;
		pro_item_list = pro_item;
		inflater = ((Activity) mContext).getLayoutInflater();
	}

	public int getCount()
	{
		return _list.size();
	}

	public Object getItem(int position)
	{
		return _list.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View listItem = convertView;
		// Used only within this call; the click listeners look up _list by the captured position
		// so that each one reads the row it was bound for.
		hashMap = _list.get(position);
		// A null convertView means no recycled row is available, so one is inflated and its child
		// views are looked up once and stored as the tag; recycled rows reuse that tag.
		if (listItem == null) {
			holder = new ViewHolder();

			listItem = inflater.inflate(R.layout.special_list_item, parent, false);

			holder.title = (TextView) listItem.findViewById(R.id.title);
			holder.FromTime = (TextView) listItem.findViewById(R.id.FromTime);
			holder.ToTime = (TextView) listItem.findViewById(R.id.ToTime);
			holder.image = (SmartImageView) listItem.findViewById(R.id.recImage);
			holder.description = (WebView) listItem.findViewById(R.id.description);
			holder.save = (ImageButton) listItem.findViewById(R.id.saveToCal);
			holder.share = (ImageButton) listItem.findViewById(R.id.share);
			holder.itemList = (NonNonScrollableGridView) listItem.findViewById(R.id.gridview);

			listItem.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.image.setImageUrl(_list.get(position).get("image"));
		// The URL is set first, then an empty "image" value swaps in the lower_bg drawable; a
		// missing "image" key would throw on length().
		if (_list.get(position).get("image").length() == 0)
			holder.image.setImageResource(R.drawable.lower_bg);
		// Zoom path: with no image URL the dialog opens at once with the placeholder (flag 0);
		// otherwise the image is downloaded first, and SaveToSdCard opens the dialog with flag 1.
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				title = _list.get(position).get("title");
				des = _list.get(position).get("description");
				String s = _list.get(position).get("image");
				Type = "zoom";
				if (_list.get(position).get("image").length() == 0)
					DisplayImageInDialog(0);
				else
					new DownloadImage().execute(_list.get(position).get("image"));
			}
		});

		holder.id = hashMap.get("id");
		if (!hashMap.get("from_time").equals("")) {

			holder.FromTime.setText(hashMap.get("from_date") + " " + hashMap.get("from_time"));
		}
		else {
			holder.FromTime.setText(hashMap.get("from_date"));
		}

		// to_date, the optional to_time and zone2 are joined by single spaces, so an empty to_time
		// gives "to_date zone2" with no doubled space.
		if (!hashMap.get("to_time").equals(""))
			holder.ToTime.setText(hashMap.get("to_date") + " " + hashMap.get("to_time") + " " + hashMap.get("zone2"));
		else
			holder.ToTime.setText(hashMap.get("to_date") + " " + hashMap.get("zone2"));

		holder.title.setText(hashMap.get("title"));
		// The description is inserted unescaped into an HTML page, so any markup it holds is
		// rendered, centred.
		holder.description.loadDataWithBaseURL(null, "<HTML><Body><center>" + hashMap.get("description") + "</center></Body></HTML>", "text/html", "UTF-8", null);
		// Passes the row's fields to the hosting Specials activity, using zone1 rather than zone2.
		holder.save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				((Specials) mContext).AddEventToCal(_list.get(position).get("id"), _list.get(position).get("title"), _list.get(position).get("description"), _list.get(position).get("from_date"), _list.get(position).get("to_date"), _list.get(position).get("from_time"),
					_list.get(position).get("to_time"), _list.get(position).get("zone1"));
			}
		});
		// Share path: clearing Type makes SaveToSdCard open the share chooser; unlike the zoom
		// path, an empty image URL is not checked before the download starts.
		holder.share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				title = _list.get(position).get("title");
				des = _list.get(position).get("description");
				Type = "";
				new DownloadImage().execute(_list.get(position).get("image"));
			}
		});

		// A new grid adapter is built on every bind, recycled rows included, from the item list at
		// the same position.
		Special_Item_Grid_Adapter HAdapter = new Special_Item_Grid_Adapter(mContext, pro_item_list.get(position));
		holder.itemList.setAdapter(HAdapter);
		return listItem;
	}

	/**
	 * Holds a row's child views so that a recycled row skips findViewById.
	 */
	public class ViewHolder
	{
		ImageView rm_btn;
		TextView title;
		TextView FromTime;
		TextView ToTime;
		TextView Zone;
		SmartImageView image;
		WebView description;
		NonNonScrollableGridView itemList;
		ImageButton save;
		ImageButton share;
		String id;
	}

	/**
	 * Fetches in doInBackground and saves and displays in onPostExecute on the UI thread; the
	 * progress dialog covers both steps.
	 */
	public class DownloadImage extends AsyncTask<String, Void, Bitmap>
	{

		String imageURL = "http://www.androidbegin.com/wp-content/uploads/2013/07/HD-Logo.gif";
		ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Create a progressdialog
			mProgressDialog = new ProgressDialog(mContext);

			// Set progressdialog title
			mProgressDialog.setTitle("Wait");
			// Set progressdialog message
			mProgressDialog.setMessage("Loading...");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.show();
		}

		protected Bitmap doInBackground(String... urls)
		{
			// Only the first URL is used, and it always replaces the initial value of imageURL.
			imageURL = urls[0];
			Bitmap bitmap = null;
			try {
				BasicHttpClient httpClient = new BasicHttpClient(imageURL);
				// The client's base URL is already the full image address, so the request path is
				// empty.
				HttpResponse response = httpClient.get("", null);
				// Any exception, or bytes that do not decode as an image, leave bitmap null.
				bitmap = BitmapFactory.decodeByteArray(response.getBody(), 0, response.getBody().length);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result)
		{
			// Save and show the image, then close progressdialog
			SaveToSdCard(result);
			// Dismissed only after SaveToSdCard returns, so it stays up while the file is written
			// and the next screen is opened.
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Always writes the same Image.jpg, deleting any earlier one, so DisplayImageInDialog and
	 * DisplayImage can find the file by a fixed path.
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
		File file = new File(myDir, fname);
		if (file.exists())
			file.delete();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A null bitmap throws here and lands in the catch, which shows the connection toast
			// instead of any dialog; Type is then left as it was.
			image.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			// Type is reset on both branches, so the next download leads to sharing unless a zoom
			// tap sets it again.
			if (Type.equals("zoom")) {
				Type = "";
				DisplayImageInDialog(1);
			}
			else {
				Type = "";
				DisplayImage();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, "Couldn't connect to server...", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * flag 0 shows the lower_bg placeholder; any other value loads the saved Image.jpg, with title
	 * and des as the caption.
	 */
	private void DisplayImageInDialog(int flag)
	{
		String imageDir = "";
		if (flag != 0)
			imageDir = Environment.getExternalStorageDirectory().toString() + "/NBBnGImages/Image.jpg";

		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;

		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.image_enlarge_view);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		df = new DecimalFormat("#.##");

		final TouchImageView image = (TouchImageView) dialog.findViewById(R.id.enlargeImage);
		TextView zoom = (TextView) dialog.findViewById(R.id.zoomTitle);
		zoom.setText(title);
		WebView itemDes = (WebView) dialog.findViewById(R.id.itemDes);
		// des is placed unescaped inside a half-transparent black box with white centred text; the
		// WebView background is then made fully transparent so the dialog shows through.
		itemDes.loadDataWithBaseURL(null,
				"<HTML><Body style='margin:0px; padding:0px;'><div style='background-color: #000000;opacity:0.5;text-align:center; color:#FFFFFF; height:100%; min-height:500px; width:100%;'>"
						+ des + "</div></Body></HTML>", "text/html", "UTF-8", null);
		itemDes.setBackgroundColor(0x00000000);
		if (imageDir.length() > 0) {
			image.setImageResource(R.drawable.ic_launcher);
			image.setImageURI(Uri.parse(imageDir));
		}
		else {
			image.setImageResource(R.drawable.lower_bg);
		}
		image.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {

			@Override
			public void onMove()
			{
				PointF point = image.getScrollPosition();
				RectF rect = image.getZoomedRect();
				float currentZoom = image.getCurrentZoom();
				boolean isZoomed = image.isZoomed();
			}
		});
		dialog.show();
	}

	private void DisplayImage()
	{
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);

		intent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(des, null, new MyHtmlTagHandler()));

		String imageDir = Environment.getExternalStorageDirectory().toString() + "/NBBnGImages/Image.jpg";
		intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" + imageDir));

		try {
			mContext.startActivity(Intent.createChooser(intent, "Share"));
		}
		catch (ActivityNotFoundException ex) {
			Toast.makeText(mContext, "There are no Facebook clients installed.", Toast.LENGTH_SHORT).show();
		}
	}
}
