package com.evmetix.nightvisioncamera;

import android.graphics.Bitmap;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Stand-in for the camera device. Robolectric's own ShadowCamera hands takePicture's JPEG callback
 * an empty array; this one hands it a real JPEG encoded from the frame that its caller sets.
 */
@Implements(Camera.class)
public class ShadowNightCamera extends ShadowCamera
{
	public static Bitmap frame;

	@RealObject
	private Camera camera;

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		frame.compress(Bitmap.CompressFormat.JPEG, 95, out);
		jpeg.onPictureTaken(out.toByteArray(), camera);
	}
}
