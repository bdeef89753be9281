/*
 * Rotates a view about its X or Y axis between two angles, around a fixed pivot point, as an
 * Android view animation. initialize creates the Camera, so it must run before
 * applyTransformation. On each frame, applyTransformation interpolates the angle, moves and
 * rotates the camera, copies the camera's matrix into the transformation, and shifts that matrix
 * so the rotation turns about the pivot.
 */
package com.obvolia.dawgs.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class Flip3dAnimation extends Animation {

	private Camera  camera;
	private final float fromDegrees;
	private final float  toDegrees;
	private final float  pivotX;
	private final float  pivotY;
	private final float depth;
	private final boolean reverse;
	private final boolean rotateY;

	public Flip3dAnimation(
			final float fromDegrees, final float toDegrees,
			final float centerX, final float centerY, final float depthZ,
			final boolean reverse, final boolean rotateY) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.pivotX = centerX;
		this.pivotY = centerY;
		// depth and direction are fixed; the depthZ and reverse arguments are ignored
		this.depth = 0.0f;
		this.reverse = true;
		this.rotateY = rotateY;
	}

	@Override
	public final void initialize(final int width, final int height,
								 final int parentWidth, final int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		this.camera = new Camera();
	}

	@Override
	protected final void applyTransformation(final float interpolatedTime,
											 final Transformation t) {

		final float fromDegrees = this.fromDegrees;
		// Linear interpolation between the two angles: going from 0 to 180 degrees, an
		// interpolatedTime of 0.5 gives 90.
		final float degrees = fromDegrees +
				(this.toDegrees - fromDegrees) * interpolatedTime;

		final float centerX = this.pivotX;
		final float centerY = this.pivotY;
		final Camera camera = this.camera;

		final Matrix matrix = t.getMatrix();

		// save and restore bracket the camera changes, so each frame starts from an untouched
		// camera instead of adding to the previous frame's rotation.
		camera.save();

		// In the reverse branch the z offset grows with time, and in the other it shrinks; with
		// depth fixed at 0, both give an offset of zero.
		if (this.reverse) {
			camera.translate(0.0f, 0.0f, this.depth * interpolatedTime);
		} else {
			camera.translate(0.0f, 0.0f, this.depth *
					(1.0f - interpolatedTime));
		}

		if (this.rotateY) {
			camera.rotateY(degrees);
		} else {
			camera.rotateX(degrees);
		}

		camera.getMatrix(matrix);
		camera.restore();

		// Moving the pivot to the origin before the rotation and back after it makes the view turn
		// about (pivotX, pivotY) rather than its top-left corner; for a pivot of (50, 40), the
		// matrix is shifted by (-50, -40) and then by (50, 40).
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
