/*
 * Displays a drawable through a Matrix so the user can pinch-zoom and drag it. Whenever the image
 * or the view size changes, fitImage resets the matrix to the largest uniform scale that fits the
 * view. onTouchEvent passes every event to a ScaleGestureDetector for zooming and otherwise moves
 * the image by finger movement. After each change, fixTranslation pulls the image back so it
 * covers the view, or is centred on an axis where it is smaller. zoom is measured against the
 * fitted scale, and the shared array m holds the matrix values that imageWidth and imageHeight
 * read.
 */
package rennodex.example.helping;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image and lets the user pinch to zoom (1x to 4x) and drag it.
 */
public class TouchImageView extends ImageView {

	public interface OnTouchImageViewListener {
		void onMove();
	}

	/**
	 * The zoom limits are relative to the fitted scale, not to the image's own pixels.
	 */
	private static final float MIN_ZOOM = 1f;
	private static final float MAX_ZOOM = 4f;

	private Matrix matrix;
	/**
	 * Scratch copy of the matrix values. getValues must fill it before imageWidth or imageHeight
	 * are called.
	 */
	private final float[] m = new float[9];
	private float zoom = 1f;
	/**
	 * Last position of the dragging finger, used to turn each move into a delta.
	 */
	private final PointF last = new PointF();
	private ScaleGestureDetector scaleDetector;
	private OnTouchImageViewListener touchListener;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		matrix = new Matrix();
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		// The MATRIX scale type makes ImageView draw with the matrix passed to setImageMatrix,
		// instead of fitting the image itself.
		setScaleType(ScaleType.MATRIX);
		// The view has no size yet here, so this normally returns early; onSizeChanged fits the
		// image once the view is measured.
		fitImage();
	}

	public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
		touchListener = listener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fitImage();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	// Zoom 1: the whole image fits the view, centred
	private void fitImage() {
		Drawable d = getDrawable();
		// Also called from ImageView's constructor, before matrix exists
		if (matrix == null || d == null || d.getIntrinsicWidth() <= 0
				|| d.getIntrinsicHeight() <= 0 || getWidth() == 0 || getHeight() == 0)
			return;
		// Example: a 1000x500 image in a 400x400 view gives min(0.4, 0.8) = 0.4. The image shows
		// as 400x200, and fixTranslation then centres it vertically.
		float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(),
				(float) getHeight() / d.getIntrinsicHeight());
		// setScale replaces the whole matrix, discarding any earlier pan or pinch.
		matrix.setScale(scale, scale);
		zoom = 1f;
		fixTranslation();
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first, so isInProgress is up to date when a move is
		// handled.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// While a pinch is in progress, moves only update the last point, so a drag is not
			// mixed into the focal scaling.
			if (!scaleDetector.isInProgress()) {
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				fixTranslation();
			}
			last.set(event.getX(), event.getY());
			setImageMatrix(matrix);
			if (touchListener != null)
				touchListener.onMove();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Continue the drag from the finger that stays down
			int stays = event.getActionIndex() == 0 ? 1 : 0;
			last.set(event.getX(stays), event.getY(stays));
			break;
		}
		return true;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Example: at zoom 3.5 with a scale factor of 1.5, the result 5.25 is clamped to 4.
			// The matrix is then scaled by 4 / 3.5 ≈ 1.143 about the pinch focus.
			float newZoom = Math.max(MIN_ZOOM,
					Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
			float factor = newZoom / zoom;
			zoom = newZoom;
			matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			fixTranslation();
			return true;
		}
	}

	// Keeps the image over the view, or centred on an axis where it is smaller than the view
	private void fixTranslation() {
		// m is refreshed before imageWidth and imageHeight read the current scale from it.
		matrix.getValues(m);
		float dx = fix(m[Matrix.MTRANS_X], getWidth(), imageWidth());
		float dy = fix(m[Matrix.MTRANS_Y], getHeight(), imageHeight());
		matrix.postTranslate(dx, dy);
	}

	/**
	 * Returns the shift to add on one axis, with a view 400 wide in these examples. An image 200
	 * wide at trans 50 gets (400 - 200) / 2 - 50 = 50, so it sits at 100. An image 800 wide at
	 * trans 30 gets -30, so its left edge meets the view's. At trans -500 it gets 400 - 800 + 500
	 * = 100, so its right edge meets the view's right edge.
	 */
	private static float fix(float trans, float viewSize, float imageSize) {
		if (imageSize <= viewSize)
			return (viewSize - imageSize) / 2 - trans;
		if (trans > 0)
			return -trans;
		if (trans < viewSize - imageSize)
			return viewSize - imageSize - trans;
		return 0;
	}

	// Size of the image on screen; m must hold the current matrix values
	private float imageWidth() {
		Drawable d = getDrawable();
		// MSCALE_X is the fitted scale times the zoom, because this matrix is only ever scaled and
		// translated.
		return d == null ? 0 : d.getIntrinsicWidth() * m[Matrix.MSCALE_X];
	}

	private float imageHeight() {
		Drawable d = getDrawable();
		return d == null ? 0 : d.getIntrinsicHeight() * m[Matrix.MSCALE_Y];
	}

	public float getCurrentZoom() {
		return zoom;
	}

	public boolean isZoomed() {
		// The exact comparison holds after fitImage, and after a pinch that clamps back to
		// MIN_ZOOM, since both set exactly 1.
		return zoom != 1f;
	}

	// The visible part of the image, from 0 to 1 on each axis
	public RectF getZoomedRect() {
		matrix.getValues(m);
		// Without a drawable, the widths are 0 and the whole range from 0 to 1 is returned.
		float w = imageWidth(), h = imageHeight();
		if (w <= 0 || h <= 0)
			return new RectF(0, 0, 1, 1);
		float tx = m[Matrix.MTRANS_X], ty = m[Matrix.MTRANS_Y];
		// Example: a view 400 wide showing an image 800 wide at trans -200 gives left 200 / 800 =
		// 0.25 and right (400 + 200) / 800 = 0.75.
		return new RectF(clamp(-tx / w), clamp(-ty / h),
				clamp((getWidth() - tx) / w), clamp((getHeight() - ty) / h));
	}

	// The centre of the visible part, from 0 to 1 on each axis
	public PointF getScrollPosition() {
		RectF rect = getZoomedRect();
		return new PointF(rect.centerX(), rect.centerY());
	}

	private static float clamp(float value) {
		return Math.max(0f, Math.min(1f, value));
	}
}
