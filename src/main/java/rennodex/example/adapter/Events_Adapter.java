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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import rennodex.brigitte.youngpub.Event;
import rennodex.brigitte.youngpub.R;
import rennodex.example.helping.MyHtmlTagHandler;
import rennodex.example.helping.NonNonScrollableGridView;
import rennodex.example.helping.TouchImageView;

import com.loopj.android.image.SmartImageView;
import com.turbomanage.httpclient.BasicHttpClient;
import com.turbomanage.httpclient.HttpResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Binds one event per row from a list of string maps. Keys read here are "id", "title",
 * "description", "image", "author", "from_date", "to_date", "from_time", "to_time", "zone1",
 * "zone2", "recurring" and "duration". Each but "author" must be present with a non-null value,
 * because several are checked with length().
 */
public class Events_Adapter extends BaseAdapter {
	Context mContext;
	LayoutInflater inflater;
	ArrayList<HashMap<String, String>> _list;
	HashMap<String, String> hashMap;
	ViewHolder holder;
	NonNonScrollableGridView gridView;
	String title, des;

	String Type = "";

	public Events_Adapter(Context context,
			ArrayList<HashMap<String, String>> Elist) {
		mContext = context;
		_list = Elist;
		// The context must be an Activity for this cast, and the save button also casts it to
		// Event.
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View listItem = convertView;
		// hashMap and holder are fields that the next getView call overwrites, so the click
		// listeners below re-read the row through position instead.
		hashMap = _list.get(position);
		holder = new ViewHolder();
		if (listItem == null) {

			listItem = inflater.inflate(R.layout.event_list_item, parent,
					false);
			holder.title = (TextView) listItem.findViewById(R.id.title);
			holder.image = (SmartImageView) listItem
					.findViewById(R.id.recImage);
			holder.description = (WebView) listItem
					.findViewById(R.id.description);

			holder.save = (ImageButton) listItem.findViewById(R.id.saveToCal);
			holder.share = (ImageButton) listItem.findViewById(R.id.share);
			holder.itemList = (NonNonScrollableGridView) listItem
					.findViewById(R.id.gridview);

			holder.author = (TextView) listItem.findViewById(R.id.author);

			listItem.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		// The URL is set first, and an empty "image" then replaces it with the placeholder
		// drawable.
		holder.image.setImageUrl(_list.get(position).get("image"));

		if (_list.get(position).get("image").length() == 0) {
			holder.image.setImageResource(R.drawable.lower_bg);
		}

		holder.image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				title = _list.get(position).get("title");
				des = _list.get(position).get("description");

				// "zoom" tells SaveToSdCard to open the enlarge dialog rather than the share
				// chooser.
				Type = "zoom";

				if (_list.get(position).get("image").length() == 0) {
					// With no image URL there is nothing to download, so the dialog opens with the
					// placeholder.
					DisplayImageInDialog(0);

				} else {

					new DownloadImage().execute(_list.get(position)
							.get("image"));
				}
			}
		});

		holder.id = hashMap.get("id");

		// A non-empty "from_time" marks a timed event. Recurring events also show the to_date
		// range and duration, as "from_date - to_date from_time - to_time zone2  duration".
		// One-off events show "from_date from_time - to_time zone2".
		if (hashMap.get("from_time").length() > 0) {
			if (_list.get(position).get("recurring").length() > 0)
				holder.author.setText(hashMap.get("from_date") + " - "
						+ hashMap.get("to_date") + " "
						+ hashMap.get("from_time") + " - "
						+ hashMap.get("to_time") + " " + hashMap.get("zone2")
						+ "  " + _list.get(position).get("duration"));
			else
				holder.author.setText(hashMap.get("from_date") + " "
						+ hashMap.get("from_time") + " - "
						+ hashMap.get("to_time") + " " + hashMap.get("zone2"));
		} else {
			// Events without a time show only the date, plus " by author" when a row carries a
			// non-empty "author"; event rows carry none.
			if (!TextUtils.isEmpty(_list.get(position).get("author")))
				holder.author.setText(hashMap.get("from_date") + " by "
						+ _list.get(position).get("author"));
			else
				holder.author.setText(hashMap.get("from_date"));

		}

		holder.title.setText(hashMap.get("title"));

		// The description is inserted as raw HTML inside a centred body.
		holder.description.loadDataWithBaseURL(null, "<HTML><Body><center>"
				+ hashMap.get("description") + "</center></Body></HTML>",
				"text/html", "UTF-8", null);

		holder.share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				title = _list.get(position).get("title");
				des = _list.get(position).get("description");

				// A zoom without a picture leaves Type set, so it is cleared for the share chooser.
				Type = "";
				new DownloadImage().execute(_list.get(position).get(
						"image"));
			}
		});

		holder.save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((Event) mContext).AddEventToCal(_list.get(position).get("id"),
						_list.get(position).get("title"), _list.get(position)
								.get("description"), _list.get(position).get(
								"from_date"), _list.get(position).get("to_date"),
						_list.get(position).get("from_time"), _list.get(
								position).get("to_time"), _list
								.get(position).get("zone1"), _list
								.get(position).get("recurring"), _list
								.get(position).get("duration")

				);
			}
		});

		return listItem;
	}

	/**
	 * Writes the bitmap as JPEG at quality 90 to NBBnGImages/Image.jpg on external storage,
	 * replacing any earlier file. HorzantalListAdapter writes the same path. A null bitmap from a
	 * failed download makes compress throw. That exception is caught and a toast says so; neither
	 * the dialog nor the chooser opens.
	 */
	private void SaveToSdCard(Bitmap myBitmap) {
		String path = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(path + "/NBBnGImages");
		myDir.mkdirs();
		Random generator = new Random();
		int n = 10000;
		n = generator.nextInt(n);
		// The same file name is reused, so each download replaces the last one
		String fname = "Image.jpg";
		File file = new File(myDir, fname);
		if (file.exists())
			file.delete();
		try (OutputStream fOut = new FileOutputStream(file)) {
			myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
			fOut.flush();
			fOut.close();

			// Type is cleared in both branches so a later share click reaches DisplayImage.
			if (Type.equals("zoom")) {
				Type = "";
				DisplayImageInDialog(1);
			} else {
				Type = "";
				DisplayImage();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, "Couldn't connect to server...", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * flag 0 shows the placeholder drawable, and any other value loads the file SaveToSdCard
	 * writes. The path here must stay equal to that one.
	 */
	private void DisplayImageInDialog(int flag) {

		String imgPath = "";

		if (flag == 0) {

		} else {
			imgPath = Environment
					.getExternalStorageDirectory().toString()
					+ "/NBBnGImages/Image.jpg";

		}

		final DisplayMetrics metrics = mContext.getResources()
				.getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.image_enlarge_view);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		df = new DecimalFormat("#.##");

		final TouchImageView image = (TouchImageView) dialog
				.findViewById(R.id.enlargeImage);

		WebView itemDes = (WebView) dialog.findViewById(R.id.itemDes);

		TextView zoom = (TextView) dialog.findViewById(R.id.zoomTitle);

		zoom.setText(title);
		itemDes.loadDataWithBaseURL(null, "<HTML><Body style='margin:0px; padding:0px;'><div style='background-color: #000000;opacity:0.5;text-align:center; color:#FFFFFF; height:100%; min-height:500px; width:100%;'>"
				+ des + "</div></Body></HTML>", "text/html",
				"UTF-8", null);
		// A transparent WebView lets the image show through the half-opaque description overlay.
		itemDes.setBackgroundColor(0x00000000);

		if (imgPath.length() > 0) {
			image.setImageResource(R.drawable.ic_launcher);
			Uri myUri = Uri.parse(imgPath);
			image.setImageURI(myUri);
		} else {

			image.setImageResource(R.drawable.lower_bg);
		}

		image.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {

			@Override
			public void onMove() {
				PointF point = image.getScrollPosition();
				RectF rect = image.getZoomedRect();
				float currentZoom = image.getCurrentZoom();
				boolean isZoomed = image.isZoomed();
			}

		});
		dialog.show();

	}

	private void DisplayImage() {
		Intent sharingintent = new Intent(android.content.Intent.ACTION_SEND);
		sharingintent.setType("image/jpeg");
		sharingintent.putExtra(Intent.EXTRA_SUBJECT, title);
		sharingintent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(des, null,
				new MyHtmlTagHandler()));

		String st = Environment.getExternalStorageDirectory().toString();
		String path = st + "/NBBnGImages/Image.jpg";
		String filep = "file://" + path;
		sharingintent.putExtra(Intent.EXTRA_STREAM, Uri.parse(filep));
		try {

			mContext.startActivity(Intent.createChooser(sharingintent, "Share"));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(mContext, "There are no Facebook clients installed.",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows a progress dialog, fetches the URL off the main thread and decodes it, returning null
	 * on any failure.
	 */
	public class DownloadImage extends AsyncTask<String, Void, Bitmap> {
		// Declare Progress Dialog
		ProgressDialog mProgressDialog;

		// Default image URL, replaced by the URL passed to execute()
		String imageURL = "http://www.androidbegin.com/wp-content/uploads/2013/07/HD-Logo.gif";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Create a progressdialog
			mProgressDialog = new ProgressDialog(mContext);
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
			imageURL = URL[0];

			Bitmap bitmap = null;
			try {
				BasicHttpClient httpClient = new BasicHttpClient(imageURL);
				// An empty path with no parameters requests the base URL itself.
				HttpResponse httpResponse = httpClient.get("", null);

				// decodeByteArray returns null when the body is not a decodable image.
				bitmap = BitmapFactory.decodeByteArray(httpResponse.getBody(),
						0, httpResponse.getBody().length);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Save the image, then show it in the zoom dialog or share it
			SaveToSdCard(result);

			// The progress dialog is dismissed after SaveToSdCard returns, even when saving
			// failed.
			mProgressDialog.dismiss();
		}

	}

	public class ViewHolder {

		WebView description;
		TextView FromTime, ToTime, Zone, author, newsUrl, title;
		SmartImageView image;
		ImageButton save, share;
		ImageView rm_btn;
		NonNonScrollableGridView itemList;

		String id;

	}

	private DecimalFormat df;

}
