/*
 * Displays the activity_product layout as its whole screen, with no other behaviour or state.
 */
package rennodex.brigitte.youngpub;

import android.app.Activity;
import android.os.Bundle;

public class Product extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_product);
		super.onCreate(savedInstanceState);
	}
}
