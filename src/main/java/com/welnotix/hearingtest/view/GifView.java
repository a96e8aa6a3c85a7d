/*
 * Plays an animated GIF through android.graphics.Movie, decoded from a raw resource set in XML or
 * code, or supplied directly. Measurement scales the movie down to fit and layout centers it.
 * While playing, each onDraw computes the frame time from the uptime clock, draws that frame and
 * schedules the next draw if the view is visible, so playback is a redraw loop. Visibility and
 * screen callbacks update the flag that stops or restarts the loop, and setPaused freezes or
 * resumes it.
 */
package com.welnotix.hearingtest.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.welnotix.hearingtest.R;

import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {

	private Movie movie;
	/**
	 * Uptime in milliseconds at which playback started; 0 means it has not started yet.
	 */
	private long movieStartTime;
	private boolean visible = true;
	// General Properties
	private int movieResId;
	/**
	 * Current position in milliseconds within the movie.
	 */
	private int movieTime;
	private float movieLeft;
	/**
	 * Down-scale factor from onMeasure, applied to the canvas when drawing.
	 */
	private float movieScale;
	private float movieTop;
	private int movieWidth;

	private int movieHeight;

	private volatile boolean paused;

	public GifView(Context context) {
		this(context, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs, defStyle);
	}

	// 初始化数值
	@SuppressLint("NewApi")
	private void initAttributes(Context context, AttributeSet attrs,
			int defStyle) {

		// Movie frames are drawn on a software layer.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GifView, defStyle,
				R.style.Widget_GifView);
		// Styleable index 0 is the GIF resource and index 1 the initial paused flag; -1 means no
		// resource, which leaves movie null so nothing is drawn.
		movieResId = array.getResourceId(0, -1);
		paused = array.getBoolean(1, false);
		array.recycle();

		if (movieResId != -1) {
			movie = decodeMovie(movieResId);
		}

	}

	// 更新gif时间
	private void updateMovieTime() {
		long now = SystemClock.uptimeMillis();
		if (movieStartTime == 0) {
			movieStartTime = now;
		}
		// A zero duration is treated as 1000 ms so the modulo never divides by zero. With a start
		// at 10000, now at 13500 and a 1200 ms movie, the time is 3500 % 1200 = 1100.
		int movieDurTime = movie.duration();
		if (movieDurTime == 0){
			movieDurTime = 1000;
		}
		movieTime = (int) ((now - movieStartTime) % movieDurTime);
	}

	public Movie getMovie() {
		return movie;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (movie != null ) {
			// When paused, the current frame is drawn without scheduling another, which ends the
			// loop until resumed.
			if (!paused) {
				updateMovieTime();
				drawMovieFrame(canvas);
				invalidateIfVisible();
			} else {
				drawMovieFrame(canvas);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Centers the scaled movie inside the view's actual bounds.
		movieLeft = (getWidth() - movieWidth) / 2f;
		movieTop = (getHeight() - movieHeight) / 2f;
		visible = getVisibility() == VISIBLE;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie != null) {
			int movieWidth = movie.width();
			int movieHeight = movie.height();
			float maxScaleX = 1f;
			// Only bounded specs limit the size: a 400x300 movie given 200 px of width gets
			// maxScaleX 2, scale 0.5 and a 200x150 view. Movies are never scaled up.
			if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
				int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
				if (movieWidth > maximumWidth) {
					maxScaleX = movieWidth / (float) maximumWidth;
				}
			}
			float maxScaleY = 1.0f;
			if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
				int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
				if (movieHeight > maximumHeight) {
					maxScaleY = movieHeight / (float) maximumHeight;
				}
			}
			movieScale = 1.0f / Math.max(maxScaleX, maxScaleY);
			this.movieWidth = (int) (movieWidth * movieScale);
			this.movieHeight = (int) (movieHeight * movieScale);
			setMeasuredDimension(this.movieWidth, this.movieHeight);
		} else {
			// Without a movie the view falls back to its suggested minimum size.
			setMeasuredDimension(getSuggestedMinimumWidth(),
					getSuggestedMinimumHeight());
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		visible = screenState == SCREEN_STATE_ON;
		invalidateIfVisible();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		visible = visibility == VISIBLE;
		invalidateIfVisible();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		visible = visibility == VISIBLE;
		invalidateIfVisible();
	}

	/**
	 * Sets a new movie.
	 *
	 * @param movie
	 *            The new movie.
	 */
	public void setMovie(Movie movie) {
		this.movie = movie;
		requestLayout();
	}

	/**
	 * Sets a new movie resource Id.
	 * 
	 * @param movieResId
	 *            The new movie resource Id.
	 */
	public void setMovieResource(int movieResId) {
		this.movieResId = movieResId;
		movie = decodeMovie(this.movieResId);
		requestLayout();
	}

	/**
	 * While playing, the next onDraw recomputes movieTime from the clock, so a time set here only
	 * holds while paused.
	 */
	public void setMovieTime(int time) {
		movieTime = time;
		invalidate();

	}

	/**
	 * Sets the state of the movie playback.
	 * 
	 * @param paused
	 *            True if the movie is paused, false otherwise.
	 */
	public void setPaused(boolean paused) {
		this.paused = paused;
		if (!paused) {
			// Back-dates the start so playback continues from the stopped frame: with movieTime
			// 1100 resumed at uptime 50000, the start becomes 48900.
			movieStartTime = SystemClock.uptimeMillis() - movieTime;
		}
		invalidate();
	}

	@SuppressLint("NewApi")
	private void invalidateIfVisible() {
		if (visible) {
			// On API 16 and above the next frame is posted to the next animation tick.
			if (Build.VERSION.SDK_INT >= 16) {
				postInvalidateOnAnimation();
			} else {
				invalidate();
			}
		}
	}

	private Movie decodeMovie(int resId) {
		// The stream is closed in finally whether or not decoding succeeds; close errors are
		// ignored.
		InputStream in = getResources().openRawResource(resId);
		try {
			return Movie.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
	}

	private void drawMovieFrame(Canvas canvas) {

		movie.setTime(movieTime);

		canvas.save();
		canvas.scale(movieScale, movieScale);
		// Offsets are divided by the scale because the canvas is already scaled; save and restore
		// keep that scale from affecting other drawing.
		movie.draw(canvas, movieLeft / movieScale, movieTop / movieScale);
		canvas.restore();
	}
}
