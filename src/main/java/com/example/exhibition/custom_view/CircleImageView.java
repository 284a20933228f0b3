/*
 * An ImageView that clips all its drawing to a circle. onDraw builds a circle path inside the
 * padding, clips the canvas to it, and lets ImageView draw inside that clip.
 */
package com.example.exhibition.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 类用途：圆形头像。任何Drawable（Glide设置的也一样）都裁剪成内切于控件的圆形再绘制。
 */

public class CircleImageView extends ImageView {
	private final Path path = new Path();

	public CircleImageView(Context context) {
		super(context);
	}
	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		path.reset();
		// The radius is half the shorter side. For example, a 100x60 content area gives a circle
		// of radius 30 at its centre, so a wide image is cropped, not squashed.
		path.addCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f,
				Math.min(width, height) / 2f, Path.Direction.CW);
		// save and restore limit the clip to this draw, so later drawing on the same canvas is not
		// cut to the circle.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
