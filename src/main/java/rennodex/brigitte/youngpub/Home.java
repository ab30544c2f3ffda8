/*
 * Shows the home screen layout when the activity is created; it holds no other logic.
 */
package rennodex.brigitte.youngpub;

import android.app.Activity;
import android.os.Bundle;

public class Home extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_home);
		super.onCreate(savedInstanceState);
	}
}
