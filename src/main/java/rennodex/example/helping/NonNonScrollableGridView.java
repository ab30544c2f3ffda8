package rennodex.example.helping;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that takes the full height of its rows, so it can sit inside a list row without
 * scrolling on its own.
 */
public class NonNonScrollableGridView extends GridView {

	public NonNonScrollableGridView(Context context) {
		super(context);
	}

	public NonNonScrollableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NonNonScrollableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest AT_MOST height makes GridView measure every row
		int fullHeight = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, fullHeight);
	}
}
