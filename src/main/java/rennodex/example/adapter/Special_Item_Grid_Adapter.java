/*
 * Backs the grid nested in each specials row, with one cell per item map showing an image and an
 * HTML-rendered description. Tapping a cell's image stores that item's name and description in
 * itemTitle and itemDescription. With no image URL, the enlarge dialog opens with a placeholder.
 * Otherwise DownloadImage runs, and its onPostExecute saves the bitmap to the fixed Image.jpg on
 * external storage and opens the dialog on that file. Since these fields are shared by all cells,
 * the dialog shows the item from the latest tap, and unlike the row adapter a saved image always
 * opens the zoom dialog, never sharing.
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
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class Special_Item_Grid_Adapter extends BaseAdapter
{
	private DecimalFormat df;
	Context context;

	/**
	 * Replaced by the constructor argument; each map needs itemDes and itemimage, as both are read
	 * with length() and would throw if missing, plus itemName.
	 */
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	ImagesCache imagesCache;
	ViewHolder holder;
	LayoutInflater inflater;
	/**
	 * Empty until the first tap; the image listener sets both before any dialog opens.
	 */
	String itemTitle = "";
	String itemDescription = "";

	public Special_Item_Grid_Adapter(Context contxt, ArrayList<HashMap<String, String>> list)
	{
		this.context = contxt;
		this.list = list;
		holder = new ViewHolder();
		// Takes the shared ImagesCache instance and calls initializeCache each time an adapter is
		// built, which Special_Adapter does on every row bind.
		imagesCache = ImagesCache.getInstance();
		imagesCache.initializeCache();
		// Taken from the system service, so this adapter needs no Activity cast to inflate.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int pos)
	{
		return list.get(pos);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		HashMap<String, String> map = list.get(position);

		// A null convertView means a fresh cell is inflated and its views are stored as the tag;
		// recycled cells reuse that tag.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.promotion_hori_item_layout, parent, false);
			holder.itemImage = (SmartImageView) view.findViewById(R.id.picture);
			holder.itemDes = (TextView) view.findViewById(R.id.itemDes);
			view.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The description is rendered as HTML, and an empty one is replaced by the item name.
		holder.itemDes.setText(Html.fromHtml(map.get("itemDes"), null, new MyHtmlTagHandler()));
		if (map.get("itemDes").length() == 0)
			holder.itemDes.setText(map.get("itemName"));
		String imagelink = map.get("itemimage");
		holder.itemImage.setImageUrl(imagelink);
		holder.itemImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				itemTitle = list.get(position).get("itemName");
				itemDescription = list.get(position).get("itemDes");
				// An empty itemimage opens the placeholder dialog at once; otherwise the dialog
				// waits for the download to be saved.
				if (list.get(position).get("itemimage").length() == 0) {
					DisplayImageInDialog(0);
				}
				else {

					new DownloadImage().execute(list.get(position).get("itemimage"));
				}
			}
		});

		// Set after setImageUrl, so cells with an empty link end up showing lower_bg.
		if (imagelink.length() == 0)
			holder.itemImage.setImageResource(R.drawable.lower_bg);
		return view;
	}

	public class ViewHolder
	{
		SmartImageView itemImage;
		TextView itemName;
		TextView itemDes;
		String itemDescription;
	}

	/**
	 * Same fetch, save and show sequence as the row adapter's task, with its own progress message.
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
			mProgressDialog = new ProgressDialog(context);

			// Set progressdialog title
			mProgressDialog.setTitle("Wait");
			// Set progressdialog message
			mProgressDialog.setMessage("Loading Image...");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.show();
		}

		protected Bitmap doInBackground(String... urls)
		{
			// Only the first URL is used.
			imageURL = urls[0];
			Bitmap bitmap = null;
			try {
				BasicHttpClient httpClient = new BasicHttpClient(imageURL);
				HttpResponse response = httpClient.get("", null);
				// Any failure leaves the bitmap null, and SaveToSdCard then catches the exception
				// from compress, so a toast says so and no dialog opens.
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
			// Closed after the save and dialog step, so it covers the file write.
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Writes the same path as Special_Adapter, so a download from either adapter replaces the
	 * other's file; a successful write always opens the dialog with flag 1.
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
			image.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			DisplayImageInDialog(1);
		}
		catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "Couldn't connect to server...", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * flag 0 shows the lower_bg placeholder; any other value loads the saved Image.jpg, with
	 * itemTitle and itemDescription as the caption.
	 */
	private void DisplayImageInDialog(int flag)
	{
		String imageDir = "";
		if (flag != 0)
			imageDir = Environment.getExternalStorageDirectory().toString() + "/NBBnGImages/Image.jpg";

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.image_enlarge_view);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		df = new DecimalFormat("#.##");

		final TouchImageView image = (TouchImageView) dialog.findViewById(R.id.enlargeImage);
		TextView zoom = (TextView) dialog.findViewById(R.id.zoomTitle);
		WebView des = (WebView) dialog.findViewById(R.id.itemDes);
		// itemDescription is inserted unescaped into a half-transparent black box with white
		// centred text; the next line clears the WebView background so the dialog shows through.
		des.loadDataWithBaseURL(null,
				"<HTML><Body style='margin:0px; padding:0px;'><div style='background-color: #000000;opacity:0.5;text-align:center; color:#FFFFFF; height:100%; min-height:500px; width:100%;'>"
						+ itemDescription + "</div></Body></HTML>", "text/html", "UTF-8", null);
		des.setBackgroundColor(0x00000000);
		itemDescription.length();
		zoom.setText(itemTitle);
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
}
