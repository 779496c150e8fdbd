/*
 * Animates a view turning about the vertical axis in 3D while it moves toward or away from the
 * viewer. Each frame interpolates the angle, moves a Camera along Z, and copies the camera's
 * matrix into the frame's transformation. The matrix is shifted so the turn pivots on the given
 * center point.
 */
package com.qd.smreader.common.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class Rotate3dAnimation extends Animation
{

	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final float depthZ;
	private final boolean reverse;
	/**
	 * Created in initialize, which the animation framework calls before any frame is applied.
	 */
	private Camera camera;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, boolean reverse)
	{
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		// The Z distance is fixed and cannot be set through the constructor.
		this.depthZ = 310;
		this.reverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight)
	{
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float percent, Transformation tf)
	{
		final float fromDegrees = this.fromDegrees;
		// Linear interpolation: from 0 to 90 at percent 0.5 gives 0 + 90 * 0.5 = 45 degrees.
		float degrees = fromDegrees + ((toDegrees - fromDegrees) * percent);
		final float centerX = this.centerX;
		final float centerY = this.centerY;
		final Camera camera = this.camera;
		final Matrix matrix = tf.getMatrix();
		camera.save();
		// With reverse set, the depth grows from 0 to 310 as the animation runs, so the view
		// recedes; otherwise it shrinks from 310 to 0, so the view approaches.
		if (reverse)
		{
			camera.translate(0, 0, depthZ * percent);
		} else
		{
			camera.translate(0, 0, depthZ * (1.0f - percent));
		}
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// Moving the center to the origin before the camera matrix and back afterward makes the
		// turn pivot on (centerX, centerY) rather than on the view's top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
