/*
 * Draws a vertical seek bar as a rounded track, a fill and a circular thumb on a Canvas, and
 * handles touch itself, keeping progress, max and the listener in its own fields. XML attributes
 * set the colors, the thumb size and the ratio between thumb and track width when the view is
 * constructed. onSizeChanged derives the track width and the thumb's y from progress. Touch moves
 * the thumb y, recomputes progress and reports to the listener. On each draw, drawBg lays out the
 * track rect that the later clamping steps rely on.
 */
package com.pelverix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.SeekBar;

import com.pelverix.R;

public class VerticalSeekBar extends AppCompatSeekBar {

	/**
	 * Divisor that turns the thumb diameter into the track width: with a seek width of 10 px and a
	 * scale of 4, the track is 2 px wide, because 2.5 is truncated to an int.
	 */
	private static final float DEFAULT_BAR_SCALE = 4.0f;
	private static final int DEFAULT_THUMB_COLOR = 0xFF529BFF;

	/**
	 * One paint is shared by every draw step, and each step sets its own color first.
	 */
	private Paint mPaint;

	private int mProgressColor = DEFAULT_THUMB_COLOR;
	private int mBgColor = 0xFFFFFFFF;
	private int mThumbColor = DEFAULT_THUMB_COLOR;

	/**
	 * Y of the thumb centre in view pixels; it is clamped to the track bounds during drawing.
	 */
	private float mCurrentY;
	/**
	 * Track bounds, rebuilt by drawBg on every frame and read by processOutSide.
	 */
	private RectF mRectF;
	
	private int mBgWidth;
	private int mSeekWidth;

	private int mMax = 100;
	private int mProgress = 0;

	private int mHeight, mWidth;

	private float barScale = DEFAULT_BAR_SCALE;

	private SeekBar.OnSeekBarChangeListener mListener;

	@Override
	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		// The listener is kept here and not passed to super, so callbacks come only from
		// onTouchEvent.
		mListener = listener;
	}

	public VerticalSeekBar(Context context) {
		super(context);
		init(context, null);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		mPaint = new Paint();
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE); //填充模式
		mPaint.setStrokeWidth(1);
		mRectF = new RectF();

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.VerticalSeekBar);
		// With null attrs from the one-argument constructor, each value falls back to the default
		// given here.
		mMax = typedArray.getInt(R.styleable.VerticalSeekBar_max, 100);
		mProgress = typedArray.getInt(R.styleable.VerticalSeekBar_progress, 0);
		mSeekWidth = typedArray.getDimensionPixelSize(R.styleable.VerticalSeekBar_seekWidth,10);
		mBgColor = typedArray.getColor(R.styleable.VerticalSeekBar_bgColor, 0xFFFFFFFF);
		mProgressColor = typedArray.getColor(R.styleable.VerticalSeekBar_progressColor,
				DEFAULT_THUMB_COLOR);
		mThumbColor = typedArray.getColor(R.styleable.VerticalSeekBar_thumbColor,DEFAULT_THUMB_COLOR);
		barScale = typedArray.getFloat(R.styleable.VerticalSeekBar_barScale,DEFAULT_BAR_SCALE);
		typedArray.recycle();
		
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// drawBg must come first because it fills mRectF, which the progress and thumb steps clamp
		// against; the thumb is drawn last so it sits on top.
		drawBg(canvas);
		drawProgress(canvas);
		drawThumb(canvas);
	}

	final RectF mProRect=new RectF();
	
	/**
	 * The fill runs from the track top down to the thumb, so it grows downward as progress rises.
	 */
	private void drawProgress(Canvas canvas) {
		mPaint.setColor(mProgressColor);
		processOutSide();
		float left=mRectF.left;
		float top=mRectF.top;
		float right=mRectF.right;
		float bottom=mCurrentY;
		float radius=mBgWidth/2f;
		mProRect.set(left, top, right, bottom);
		canvas.drawRoundRect(mProRect, radius, radius, mPaint);
	}

	private void drawThumb(Canvas canvas) {
		processOutSide();
		mPaint.setColor(mThumbColor);
		canvas.drawCircle(mWidth/2, mCurrentY, mSeekWidth/2, mPaint);
	}

	private void processOutSide(){
		// Clamping is needed because getProgressY can return a value above the track: progress 0
		// gives -seekWidth/2, which becomes the track top here.
		if (mCurrentY <= mRectF.top) {
			mCurrentY = mRectF.top;
		}
		if (mCurrentY >= mRectF.bottom) {
			mCurrentY = mRectF.bottom;
		}
	}

	private void drawBg(Canvas canvas) {
		mPaint.setColor(mBgColor);
		int paddingTop = this.getPaddingTop();
		mRectF.left = (mWidth - mBgWidth) / 2f;
		mRectF.top = paddingTop;
		mRectF.right = mRectF.left + mBgWidth;
		// The bottom works out to the view height minus the bottom padding.
		mRectF.bottom = mRectF.top + mHeight - getPaddingBottom() - paddingTop;
		float radius=mBgWidth/2f;
		canvas.drawRoundRect(mRectF, radius, radius, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Returns without redrawing and without calling onStopTrackingTouch.
		if (action == MotionEvent.ACTION_CANCEL|| action == MotionEvent.ACTION_OUTSIDE) {
			return false;
		}
		boolean b = mListener != null;
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				ViewParent parent = getParent();
				if (parent != null) {
					// Keeps scrolling parents from taking over the vertical drag.
					parent.requestDisallowInterceptTouchEvent(true);
				}
				if (b) {
					mListener.onStartTrackingTouch(this);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				mCurrentY = event.getY();
				// Clamping uses the full view height, not the padded track, so progress can reach
				// 0 and max.
				if (mCurrentY < 0) {
					mCurrentY = 0;
				}
				if (mCurrentY > mHeight) {
					mCurrentY = mHeight;
				}
				// Inverse of getProgressY, without the half-thumb shift: height 200, max 100,
				// touch y 150 gives ratio 2 and progress 75.
				float progressRatio =  mHeight/ (float)mMax;
				// The int cast truncates: y 151 with ratio 2 still gives progress 75.
				mProgress = (int)(mCurrentY / progressRatio);
				if (b) {
					mListener.onProgressChanged(this, mProgress, true);
				}
				break;

			case MotionEvent.ACTION_UP:
				if (b) {
					mListener.onStopTrackingTouch(this);
				}
				break;
		}
		invalidate();
		return true;
	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = getWidth();
		mHeight = getHeight();
		// Track width is computed only here, so the thumb width and scale take effect after a size
		// change.
		mBgWidth = (int) (mSeekWidth / barScale);
		mCurrentY=getProgressY();
	}


	@Override
	public void setMax(int max) {
		// Only stores the value; the thumb y and the drawing are not updated until setProgress or
		// a size change.
		this.mMax = max;
	}

	@Override
	public void setProgress(int progress) {
		this.mProgress = progress;
		mCurrentY=getProgressY();
		invalidate();
	}

	@Override
	public int getProgress() {
		return mProgress;
	}

	private float getProgressY(){
		float progressRatio =  mHeight/ (float)mMax;
		// The thumb is shifted up by half its diameter: height 200, max 100, progress 50 and seek
		// width 10 give 100 - 5 = 95.
		return (float)mProgress*progressRatio-mSeekWidth/2f;

	}

}
