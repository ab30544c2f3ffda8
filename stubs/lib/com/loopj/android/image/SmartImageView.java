// Stand-in for the SmartImageView library: an ImageView that loads its picture from a URL.
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.turbomanage.httpclient.BasicHttpClient;
import com.turbomanage.httpclient.HttpResponse;

public class SmartImageView extends ImageView {

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Downloads the picture on a background thread and shows it on the UI thread. Null or empty
	 * urls and failed downloads leave the current image.
	 */
	public void setImageUrl(final String url) {
		if (url == null || url.length() == 0)
			return;
		new Thread() {
			@Override
			public void run() {
				HttpResponse response = new BasicHttpClient(url).get("", null);
				byte[] body = response == null ? null : response.getBody();
				if (body == null)
					return;
				final Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
				if (bitmap == null)
					return;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						setImageBitmap(bitmap);
					}
				});
			}
		}.start();
	}
}
