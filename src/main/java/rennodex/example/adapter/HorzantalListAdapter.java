/*
 * Binds rows from string maps keyed "itemDes", "itemName" and "itemimage" into horizontal item
 * views. Tapping a picture with an empty link opens the zoom dialog with a placeholder; any other
 * link starts DownloadImage, which fetches and decodes the bitmap off the UI thread, then
 * SaveToSdCard writes it to the shared JPEG file and opens DisplayImageInDialog on that file.
 * itemTitle and itemDescription are set by each click and read later by the dialog, so the dialog
 * shows whichever item was tapped last.
 */
package rennodex.example.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Toast;
import android.widget.BaseAdapter;
import android.widget.TextView;

import rennodex.brigitte.youngpub.R;
import rennodex.example.helping.ImagesCache;
import rennodex.example.helping.MyHtmlTagHandler;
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

public class HorzantalListAdapter extends BaseAdapter {
	Context context;
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private DecimalFormat df;
	ViewHolder holder;
	ImagesCache imagesCache;
	/**
	 * Shared between the click listener and DisplayImageInDialog; they start as empty strings so
	 * the dialog can call length() even before any click.
	 */
	String itemTitle = "", itemDescription = "";

	public HorzantalListAdapter(Context c,
			ArrayList<HashMap<String, String>> _list) {
		this.context = c;
		this.list = _list;
		holder = new ViewHolder();
		this.imagesCache = ImagesCache.getInstance();
		this.imagesCache.initializeCache();

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	LayoutInflater inflater;

	@Override
	public int getCount() {
		return list.size();

	}

	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		HashMap<String, String> map = list.get(position);

		// Inflate only when no recycled view is offered; a recycled view brings its holder back
		// through the tag set below, and without that tag getTag would return null and the next
		// lines would throw.
		if (view == null) {

			holder = new ViewHolder();
			view = inflater.inflate(R.layout.promotion_hori_item_layout,
					parent, false);
			holder.itemImage = (SmartImageView) view.findViewById(R.id.picture);

			holder.itemDes = (TextView) view.findViewById(R.id.itemDes);

			view.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both "itemDes" and "itemName" must be non-null; an empty description falls back to the
		// plain item name on the next lines.
		holder.itemDes.setText(Html.fromHtml(map.get("itemDes"), null,
				new MyHtmlTagHandler()));
		if (map.get("itemDes").length() == 0) {
			holder.itemDes.setText(map.get("itemName"));
		}

		String imagelink = map.get("itemimage");
		// The placeholder is set after setImageUrl so that, for an empty link, the drawable is
		// what remains shown.
		holder.itemImage.setImageUrl(imagelink);

		// A new listener is attached on every bind, capturing the current position, so a recycled
		// view never opens the row it showed before.
		holder.itemImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				itemTitle = list.get(position).get("itemName");
				itemDescription = list.get(position).get("itemDes");

				// An empty link skips the network and shows the placeholder straight away.
				if (list.get(position).get("itemimage").length() == 0) {
					DisplayImageInDialog(0);

				} else
					new DownloadImage().execute(list.get(position).get(
							"itemimage"));
			}
		});

		if (imagelink.length() == 0) {
			holder.itemImage.setImageResource(R.drawable.lower_bg);
		}

		return view;
	}

	public class ViewHolder {
		SmartImageView itemImage;
		TextView itemName, itemDes;
		String itemDescription;

	}

	/**
	 * Writes the bitmap as JPEG at quality 90 to NBBnGImages/Image.jpg, the same file
	 * Events_Adapter uses, so each save overwrites the other's image. Unlike Events_Adapter, this
	 * always opens the zoom dialog. A null bitmap makes compress throw, that exception is caught,
	 * a toast says so, and no dialog opens.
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
		// Try-with-resources closes the stream even when compress throws, for example on a null
		// bitmap.
		try (OutputStream fOut = new FileOutputStream(file)) {
			myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
			fOut.flush();
			fOut.close();

			// The dialog opens only after the file is fully written, so it reads the new image and
			// not the previous one.
			DisplayImageInDialog(1);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "Couldn't connect to server...", Toast.LENGTH_LONG).show();
		}

	}

	public class DownloadImage extends AsyncTask<String, Void, Bitmap> {
		// Declare Progress Dialog
		ProgressDialog mProgressDialog;

		// Default image URL, replaced by the URL passed to execute()
		String imageURL = "http://www.androidbegin.com/wp-content/uploads/2013/07/HD-Logo.gif";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Create a progressdialog
			mProgressDialog = new ProgressDialog(context);
			// Set progressdialog title
			mProgressDialog.setTitle("Wait");

			// Set progressdialog message
			mProgressDialog.setMessage("Loading Image...");
			mProgressDialog.setIndeterminate(false);
			// Show progressdialog
			mProgressDialog.show();
		}

		@Override
		protected Bitmap doInBackground(String... URL) {
			// Only the first argument is used; extra URLs passed to execute() are ignored.
			imageURL = URL[0];

			Bitmap bitmap = null;
			try {
				BasicHttpClient httpClient = new BasicHttpClient(imageURL);
				HttpResponse httpResponse = httpClient.get("", null);

				// decodeByteArray returns null for bytes that are not an image, and any HTTP
				// exception is caught, so a failed fetch reaches onPostExecute as null.
				bitmap = BitmapFactory.decodeByteArray(httpResponse.getBody(),
						0, httpResponse.getBody().length);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Save the image, then show it in the zoom dialog
			SaveToSdCard(result);

			// Runs on the UI thread after SaveToSdCard returns, so the progress dialog stays up
			// while the file is written and the zoom dialog is built.
			mProgressDialog.dismiss();
		}

	}

	/**
	 * flag 0 shows the placeholder, and any other value loads the file SaveToSdCard wrote. Title
	 * and text come from the fields the last image click set.
	 */
	private void DisplayImageInDialog(int flag) {

		String imgPath = "";

		// flag 0 leaves imgPath empty, which picks the placeholder branch further down.
		if (flag == 0) {

		} else {
			imgPath = Environment
					.getExternalStorageDirectory().toString()
					+ "/NBBnGImages/Image.jpg";

		}

		final DisplayMetrics metrics = context.getResources()
				.getDisplayMetrics();
		@SuppressWarnings("unused")
		int width = metrics.widthPixels;
		@SuppressWarnings("unused")
		int height = metrics.heightPixels;

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.image_enlarge_view);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		df = new DecimalFormat("#.##");

		final TouchImageView image = (TouchImageView) dialog
				.findViewById(R.id.enlargeImage);
		TextView zoom = (TextView) dialog.findViewById(R.id.zoomTitle);
		WebView des = (WebView) dialog.findViewById(R.id.itemDes);

		// The description goes into the page unescaped, on a half-transparent black overlay; the
		// transparent WebView background set below lets the picture show through.
		des.loadDataWithBaseURL(null, "<HTML><Body style='margin:0px; padding:0px;'><div style='background-color: #000000;opacity:0.5;text-align:center; color:#FFFFFF; height:100%; min-height:500px; width:100%;'>"
				+ itemDescription + "</div></Body></HTML>",
				"text/html", "UTF-8", null);
		des.setBackgroundColor(0x00000000);

		if (itemDescription.length() > 0) {

		} else {

		}

		zoom.setText(itemTitle);

		// A non-empty path means a downloaded file exists: the launcher icon is set first and is
		// then replaced by the image loaded from that path.
		if (imgPath.length() > 0) {
			image.setImageResource(R.drawable.ic_launcher);
			Uri myUri = Uri.parse(imgPath);
			image.setImageURI(myUri);
		} else {

			image.setImageResource(R.drawable.lower_bg);
		}

		// The listener reads scroll position, zoomed rect and zoom level on each move but acts on
		// none of them.
		image.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {

			@Override
			public void onMove() {
				@SuppressWarnings("unused")
				PointF point = image.getScrollPosition();
				@SuppressWarnings("unused")
				RectF rect = image.getZoomedRect();
				@SuppressWarnings("unused")
				float currentZoom = image.getCurrentZoom();
				@SuppressWarnings("unused")
				boolean isZoomed = image.isZoomed();
			}

		});

		dialog.show();

	}

}
