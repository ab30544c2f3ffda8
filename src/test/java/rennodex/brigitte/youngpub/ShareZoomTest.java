/*
 * Tests the enlarge and share actions on rows with pictures. zoom taps a picture and checks that
 * the dialog shows either the lower_bg placeholder, for a row without a picture, or the 64 px
 * picture fetched from the service. Sharing saves the row's picture as NBBnGImages/Image.jpg on
 * external storage and opens a chooser around an ACTION_SEND. With the service stopped, both
 * actions toast a connection error; zoomedPage reads the description page that the dialog's
 * WebView loads.
 */
package rennodex.brigitte.youngpub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static rennodex.brigitte.youngpub.ListTabsTest.row;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import rennodex.stubs.Host;

public class ShareZoomTest extends PubTestBase {
	@Test
	public void shareSavesTheRowPictureAndOpensTheChooserEvenAfterAPicturelessZoom() {
		Promotions promotions = open(Promotions.class);
		// Wing Night has no picture, so zooming it first checks that share still saves Happy
		// Hour's picture afterwards.
		zoom(row(Promotions.listPromotion, 1).findViewById(R.id.recImage), true);
		row(Promotions.listPromotion, 0).findViewById(R.id.share).performClick();
		Host.settle();
		File saved = new File(Environment.getExternalStorageDirectory(), "NBBnGImages/Image.jpg");
		// A width of 64 shows that the saved file is the picture decoded from the service.
		assertEquals(64, BitmapFactory.decodeFile(saved.getPath()).getWidth());
		Intent chooser = shadowOf(promotions).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Happy Hour", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Half price on all draft beers.", send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());
		assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void shareAndZoomSayWhenThePictureCantBeFetched() {
		Promotions promotions = open(Promotions.class);
		View happyHour = row(Promotions.listPromotion, 0);
		// The list has already loaded, so only the picture fetches meet the stopped server.
		service.stop();
		for (View tapped : new View[] { happyHour.findViewById(R.id.share), happyHour.findViewById(R.id.recImage) }) {
			// The reset makes each tap's own toast the one checked, not the toast from before.
			ShadowToast.reset();
			tapped.performClick();
			Host.settle();
			assertEquals("Couldn't connect to server...", ShadowToast.getTextOfLatestToast());
		}
		// Neither failed tap may open the chooser.
		assertNull(shadowOf(promotions).getNextStartedActivity());
	}

	/** Taps a picture and returns the enlarged view's title; it shows the placeholder or the 64 px picture. */
	static String zoom(View picture, boolean placeholder) {
		picture.performClick();
		// The placeholder needs no download, so settling is skipped; a real picture has to wait
		// for its fetch.
		if (!placeholder)
			Host.settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ImageView image = (ImageView) dialog.findViewById(R.id.enlargeImage);
		if (placeholder)
			assertEquals(R.drawable.lower_bg, shadowOf(image.getDrawable()).getCreatedFromResId());
		else
			assertEquals(64, image.getDrawable().getIntrinsicWidth());
		// The dialog's views stay readable after dismissing, so the title is read last.
		dialog.dismiss();
		return ((TextView) dialog.findViewById(R.id.zoomTitle)).getText().toString();
	}

	@Test
	public void tappingAPictureEnlargesItWithItsTitleOrThePlaceholder() {
		open(Promotions.class);
		View happyHour = row(Promotions.listPromotion, 0);
		assertEquals("Happy Hour", zoom(happyHour.findViewById(R.id.recImage), false));
		// Besides list rows, the test also checks a grid item inside a row and an item in the Menu
		// grid.
		assertEquals("Wing Night", zoom(row(Promotions.listPromotion, 1).findViewById(R.id.recImage), true));
		GridView items = (GridView) happyHour.findViewById(R.id.gridview);
		assertEquals("Pale Ale", zoom(row(items, 0).findViewById(R.id.picture), false));
		open(Menu.class);
		assertEquals("Fish and Chips", zoom(row(Menu.GridMenu, 0).findViewById(R.id.picture), false));
	}

	/** Taps a picture and returns the page its enlarged view's description shows; loadData's page is a data URL, which ends at a '#'. */
	static String zoomedPage(View picture) {
		picture.performClick();
		Host.settle();
		ShadowWebView page = shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.itemDes));
		return page.getLastLoadDataWithBaseURL() != null ? page.getLastLoadDataWithBaseURL().data : page.getLastLoadData().data.split("#")[0];
	}

	@Test
	public void theEnlargedPictureShowsTheWholeDescription() {
		// Each screen is opened so that its static list or grid is filled before rows are taken
		// from it.
		open(Promotions.class);
		open(Specials.class);
		open(News.class);
		open(Event.class);
		open(Menu.class);
		open(New_Items.class);
		View wingNight = row(Promotions.listPromotion, 1), nachos = row(Specials.listSpecial, 1);
		View[] pictures = { wingNight.findViewById(R.id.recImage),
				row((GridView) wingNight.findViewById(R.id.gridview), 0).findViewById(R.id.picture),
				nachos.findViewById(R.id.recImage), row((GridView) nachos.findViewById(R.id.gridview), 0).findViewById(R.id.picture),
				row(News.listNews, 0).findViewById(R.id.recImage), row(Event.listView, 0).findViewById(R.id.recImage),
				row(Menu.GridMenu, 0).findViewById(R.id.picture), row(New_Items.GridMenu, 2).findViewById(R.id.picture) };
		// texts[i] belongs to pictures[i], and each is matched together with the "</div>" after
		// it, so a shortened description fails.
		String[] texts = { "<p>A dozen wings with any pitcher.</p>", "Twelve wings, house hot sauce",
				"<p>Loaded nachos to share.</p>", "Cheese, jalapenos, salsa", "<p>Our back patio is open for the season.</p>",
				"<p>Pub quiz every Tuesday, teams up to six.</p>", "Beer battered cod, fries, tartar sauce", "Black bean patty, avocado" };
		for (int i = 0; i < pictures.length; i++)
			assertTrue(texts[i], zoomedPage(pictures[i]).contains(texts[i] + "</div>"));
	}
}
