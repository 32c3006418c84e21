/*
 * Keeps the camera open only while the activity is resumed. It opens the camera in onResume and
 * releases it in onPause, and starts the preview once the surface exists. A tap on the capture
 * button asks for a JPEG. The picture callback first writes the JPEG bytes to disk. If that write
 * fails, it stops there. Otherwise it converts the same in-memory bytes and switches screens. The
 * camera field is the state that every step shares, and each step checks it for null before use.
 */
package com.evmetix.nightvisioncamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Previews the back camera. A capture is written as a JPEG into the Temps folder, which
 * PhotoViewActivity.deleteTempFolder removes, turned into a night-vision image in
 * Global.finalbitmap and shown by PhotoViewActivity.
 */
public class Custom_CameraActivity extends Activity implements SurfaceHolder.Callback
{

	/**
	 * Set in onResume and cleared in onPause. Null means either no camera could be opened or the
	 * activity is paused.
	 */
	Camera camera;
	SurfaceView surfaceView;
	ImageView captureBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		captureBtn = (ImageView) findViewById(R.id.imageCapture);
		surfaceView.getHolder().addCallback(this);

		captureBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// With no open camera, for example after Camera.open failed, a tap does nothing.
				if (camera != null)
				{
					// Only the JPEG callback is passed; the shutter and raw callbacks are null.
					camera.takePicture(null, null, pictureCallback);
				}
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		try
		{
			// null when the device has no back camera
			camera = Camera.open();
		} catch (RuntimeException e)
		{
			// An open failure such as the camera being in use is handled exactly like a device
			// with no back camera.
			camera = null;
		}
		if (camera == null)
		{
			Log.e("Custom_CameraActivity", "cannot open the camera");
			Toast.makeText(this, "Camera not available", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (camera != null)
		{
			// Stopping and releasing here frees the camera for other apps. Nulling the field makes
			// later taps and surfaceCreated skip it until onResume opens it again.
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * The preview can only start once the holder has a surface.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		if (camera != null)
		{
			try
			{
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (IOException e)
			{
				Log.e("Custom_CameraActivity", e.toString());
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
	}

	Camera.PictureCallback pictureCallback = new Camera.PictureCallback()
	{
		@Override
		public void onPictureTaken(byte[] data, Camera camera)
		{
			// mkdirs returns false when the folder already exists, and that result is ignored. A
			// failure to create the folder shows up as the IOException below.
			File folder_temp = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Temps");
			folder_temp.mkdirs();
			// The current time in milliseconds names each capture, so successive captures get
			// separate files.
			File f = new File(folder_temp, System.currentTimeMillis() + ".jpg");
			try
			{
				FileOutputStream fo = new FileOutputStream(f);
				// The inner finally closes the stream even when write throws; the outer catch then
				// handles either failure.
				try
				{
					fo.write(data);
				} finally
				{
					fo.close();
				}
			} catch (IOException e)
			{
				Log.e("Custom_CameraActivity", e.toString());
				// On a write failure nothing is converted and no screen change happens, so the
				// preview activity stays in front.
				return;
			}
			// Decodes from the byte array already in memory rather than rereading the file just
			// written.
			Global.finalbitmap = nightVision(BitmapFactory.decodeByteArray(data, 0, data.length));
			startActivity(new Intent(Custom_CameraActivity.this, PhotoViewActivity.class));
			// Finishing takes the camera screen off the back stack, and onPause releases the
			// camera.
			finish();
		}
	};

	/**
	 * Each pixel turns green by its brightness, brightened twice and capped at 255; red and blue
	 * are 0.
	 */
	static Bitmap nightVision(Bitmap bitmap)
	{
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		// A stride equal to the width packs the rows back to back, so row y starts at index y *
		// width.
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++)
		{
			int p = pixels[i];
			// These weights sum to 1, so luminance stays within 0..255. For example, pure red
			// (255,0,0) gives 0.299 * 255 = 76.2, which the cast truncates to 76.
			int luminance = (int) (0.299 * Color.red(p) + 0.587 * Color.green(p) + 0.114 * Color.blue(p));
			// Red's 76 doubles to 152 and grey 100 doubles to 200. Any luminance of 128 or more is
			// capped at 255.
			pixels[i] = Color.rgb(0, Math.min(255, 2 * luminance), 0);
		}
		// Builds a new bitmap from the array, so the decoded input bitmap is not modified.
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	@Override
	public void onBackPressed()
	{
		// Back always goes to FirstStartActivity rather than to whatever activity was below this
		// one.
		Intent it = new Intent(this, FirstStartActivity.class);
		startActivity(it);
		finish();
	}
}
