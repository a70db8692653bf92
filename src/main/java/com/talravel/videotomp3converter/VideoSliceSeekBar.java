/*
 * Draws a track, a highlighted range between two thumbs, and an optional red marker for the
 * playing position, all mapped from ms onto the view's width. A touch picks the thumb nearer to
 * where it lands and drags it. The two setters clamp that thumb so the gap stays at least
 * progressMinDiff and both stay within 0 and maxValue. Every move reports both values to the
 * listener. setSliceBlocked stops all dragging. Callers should set maxValue and the right thumb
 * before relying on the clamps.
 */
package com.talravel.videotomp3converter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two-thumb bar that selects a range of a video in ms, and marks the playing position.
 */
public class VideoSliceSeekBar extends View {

	public interface SeekBarChangeListener {
		void SeekBarValueChanged(int leftThumb, int rightThumb);
	}

	/**
	 * All values are in ms. maxValue stays 0 until set, and then touches are ignored and
	 * everything is drawn at the left edge.
	 */
	private int maxValue, leftProgress, rightProgress, progressMinDiff;
	/**
	 * A negative value means no playing marker is drawn.
	 */
	private int videoProgress = -1;
	/**
	 * leftSelected is decided only on ACTION_DOWN, so a whole drag keeps moving the same thumb
	 * even if it passes the other.
	 */
	private boolean sliceBlocked, leftSelected;
	private SeekBarChangeListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * 12 dp in pixels; for example, 24 px at a density of 2.
	 */
	private final float thumbRadius = 12 * getResources().getDisplayMetrics().density;

	public VideoSliceSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSeekBarChangeListener(SeekBarChangeListener listener) {
		this.listener = listener;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public void setProgressMinDiff(int progressMinDiff) {
		this.progressMinDiff = progressMinDiff;
	}

	public int getLeftProgress() {
		return leftProgress;
	}

	public int getRightProgress() {
		return rightProgress;
	}

	/** Kept within 0 and the right thumb less the minimum gap. */
	public void setLeftProgress(int progress) {
		// With right 10000 and gap 1000, a request of 12000 gives min(12000, 9000) = 9000. A
		// request of -500 gives max(0, -500) = 0.
		leftProgress = Math.max(0, Math.min(progress, rightProgress - progressMinDiff));
		thumbMoved();
	}

	/** Kept within the left thumb plus the minimum gap and the maximum. */
	public void setRightProgress(int progress) {
		// With left 0 and gap 1000, a request of 500 rises to 1000. A request of 20000 drops to
		// maxValue.
		rightProgress = Math.min(maxValue, Math.max(progress, leftProgress + progressMinDiff));
		thumbMoved();
	}

	/**
	 * Fires even when the clamp left the value unchanged, so listeners may get repeated pairs.
	 */
	private void thumbMoved() {
		if (listener != null) {
			listener.SeekBarValueChanged(leftProgress, rightProgress);
		}
		invalidate();
	}

	public void setSliceBlocked(boolean sliceBlocked) {
		this.sliceBlocked = sliceBlocked;
	}

	public void videoPlayingProgress(int progress) {
		videoProgress = progress;
		invalidate();
	}

	public void removeVideoStatusThumb() {
		videoProgress = -1;
		invalidate();
	}

	/**
	 * Linear map from [0, maxValue] to [thumbRadius, width - thumbRadius]. With width 320, radius
	 * 12 and max 10000, the value 5000 gives 12 + 296 * 0.5 = 160. A zero max avoids the division.
	 */
	private float toX(int value) {
		return maxValue == 0 ? thumbRadius : thumbRadius + (getWidth() - 2 * thumbRadius) * value / maxValue;
	}

	/** A touch moves the thumb nearer to where it went down. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The event is still consumed, so a blocked bar swallows touches instead of passing them
		// on.
		if (sliceBlocked || maxValue == 0) {
			return true;
		}
		// The inverse of toX, truncated toward zero by the cast. A touch beyond either end gives a
		// value outside the range, which the setters then clamp.
		int value = (int) ((event.getX() - thumbRadius) * maxValue / (getWidth() - 2 * thumbRadius));
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The left thumb is chosen when the touch is below the midpoint of the two thumbs, and
			// a tie goes to the right one. The sum is widened to long so it cannot overflow.
			leftSelected = 2L * value < (long) leftProgress + rightProgress;
		}
		if (leftSelected) {
			setLeftProgress(value);
		} else {
			setRightProgress(value);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f;
		paint.setColor(Color.GRAY);
		canvas.drawRect(thumbRadius, y - 3, getWidth() - thumbRadius, y + 3, paint);
		paint.setColor(Color.rgb(0, 150, 136));
		canvas.drawRect(toX(leftProgress), y - 5, toX(rightProgress), y + 5, paint);
		paint.setColor(Color.rgb(255, 152, 0));
		canvas.drawCircle(toX(leftProgress), y, thumbRadius, paint);
		canvas.drawCircle(toX(rightProgress), y, thumbRadius, paint);
		if (videoProgress >= 0) {
			paint.setColor(Color.RED);
			canvas.drawRect(toX(videoProgress) - 2, 0, toX(videoProgress) + 2, getHeight(), paint);
		}
	}
}
