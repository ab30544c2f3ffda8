package rennodex.brigitte.youngpub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rennodex.brigitte.youngpub.ListTabsTest.row;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import rennodex.stubs.Host;

public class ShareZoomTest extends PubTestBase {
	@Test
	public void shareSavesTheRowPictureAndOpensTheChooserEvenAfterAPicturelessZoom() {
		Promotions promotions = open(Promotions.class);
		zoom(row(Promotions.listPromotion, 1).findViewById(R.id.recImage), true);
		row(Promotions.listPromotion, 0).findViewById(R.id.share).performClick();
		Host.settle();
		File saved = new File(Environment.getExternalStorageDirectory(), "NBBnGImages/Image.jpg");
		assertEquals(64, BitmapFactory.decodeFile(saved.getPath()).getWidth());
		Intent chooser = shadowOf(promotions).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Happy Hour", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Half price on all draft beers.", send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());
		assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/** Taps a picture and returns the enlarged view's title; it shows the placeholder or the 64 px picture. */
	static String zoom(View picture, boolean placeholder) {
		picture.performClick();
		if (!placeholder)
			Host.settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ImageView image = (ImageView) dialog.findViewById(R.id.enlargeImage);
		if (placeholder)
			assertEquals(R.drawable.lower_bg, shadowOf(image.getDrawable()).getCreatedFromResId());
		else
			assertEquals(64, image.getDrawable().getIntrinsicWidth());
		dialog.dismiss();
		return ((TextView) dialog.findViewById(R.id.zoomTitle)).getText().toString();
	}

	@Test
	public void tappingAPictureEnlargesItWithItsTitleOrThePlaceholder() {
		open(Promotions.class);
		View happyHour = row(Promotions.listPromotion, 0);
		assertEquals("Happy Hour", zoom(happyHour.findViewById(R.id.recImage), false));
		assertEquals("Wing Night", zoom(row(Promotions.listPromotion, 1).findViewById(R.id.recImage), true));
		GridView items = (GridView) happyHour.findViewById(R.id.gridview);
		assertEquals("Pale Ale", zoom(row(items, 0).findViewById(R.id.picture), false));
		open(Menu.class);
		assertEquals("Fish and Chips", zoom(row(Menu.GridMenu, 0).findViewById(R.id.picture), false));
	}
}
