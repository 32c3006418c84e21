/*
 * Shows the captured picture held in Global.finalbitmap full screen and lets the user rotate it,
 * save it or go back to the start screen. Each rotation builds a new copy from Global.finalbitmap
 * turned by countright quarter turns, and only that copy is displayed. Saving takes the displayed
 * bitmap and makes it the new Global.finalbitmap. It then writes that bitmap as a PNG with a
 * random UUID name into the picture folder and removes the Temps folder. getPictureFolder and
 * deleteDirectory are static and need no activity state.
 */
package com.evmetix.nightvisioncamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class PhotoViewActivity extends Activity
{

	ImageView imageViewSet, saveBtn, imageRotate;
	ImageView homeBtn;
	Dialog saveDialog;
	String fieName;
	private File destination;
	/**
	 * Quarter turns currently applied to the displayed image, kept in the range 0 to 3.
	 */
	int countright = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Window win = getWindow();
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_photoview);
		imageViewSet = (ImageView) findViewById(R.id.imageViewSet);
		saveBtn = (ImageView) findViewById(R.id.imageSave);
		homeBtn = (ImageView) findViewById(R.id.imageHome);
		imageRotate = (ImageView) findViewById(R.id.imageRotate);

		// Global.finalbitmap must be set before this screen starts; it is the base image for every
		// rotation and for saving.
		imageViewSet.setImageBitmap(Global.finalbitmap);

		// Worked out once; SaveImage writes every file into this folder.
		destination = getPictureFolder(this);

		saveBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				saveDialog = new Dialog(PhotoViewActivity.this);
				saveDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				saveDialog.setContentView(R.layout.custom_dialog);
				TextView dialogText = (TextView) saveDialog.findViewById(R.id.txt1);
				dialogText.setText("Do you want to Save\nthis image");
				Button dialogBtnYes = (Button) saveDialog.findViewById(R.id.btyes);
				dialogBtnYes.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						saveDialog.dismiss();
						// The shown bitmap holds the current rotation at full size, so that is
						// what gets saved; it also replaces Global.finalbitmap, so turns count from 0.
						Global.finalbitmap = ((BitmapDrawable) imageViewSet.getDrawable()).getBitmap();
						countright = 0;
						fieName = UUID.randomUUID().toString();
						SaveImage(fieName, 100, Global.finalbitmap);
						deleteTempFolder();
					}
				});
				Button dialogBtnNo = (Button) saveDialog.findViewById(R.id.btno);
				dialogBtnNo.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						saveDialog.dismiss();

					}
				});

				saveDialog.show();
			}
		});

		imageRotate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Rotate_Right();
			}
		});

		homeBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent it = new Intent(PhotoViewActivity.this, FirstStartActivity.class);
				startActivity(it);
				finish();
			}
		});
	}

	/**
	 * Pictures go in a folder named after the app on external storage when it is mounted, else in
	 * a private app directory. FolderActivity lists the same folder.
	 */
	static File getPictureFolder(Context context)
	{
		File destination;
		boolean isPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (isPresent)
		{
			destination = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
			if (!destination.exists())
			{
				destination.mkdirs();
			}

		} else
		{
			// getDir creates the private directory if it does not exist yet.
			destination = context.getDir(context.getString(R.string.app_name), Context.MODE_PRIVATE);

		}
		return destination;
	}

	/**
	 * Deletes the Temps folder under the external storage root, if it exists. It then asks the
	 * system to rescan that root: with a scan request on API 19 and up, with a media-mounted
	 * broadcast on older versions.
	 */
	public void deleteTempFolder()
	{
		File folder_temp = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Temps");
		if (folder_temp.exists())
		{
			deleteDirectory(folder_temp);
			if (Build.VERSION.SDK_INT >= 19)
			{
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
				Uri contentUri = Uri.fromFile(f);
				mediaScanIntent.setData(contentUri);
				sendBroadcast(mediaScanIntent);
			} else
			{
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath()))));
			}
		}
	}

	/**
	 * Deletes children depth first, then the path itself, and returns only whether the path itself
	 * was deleted. Failures on children are not reported, but a directory left non-empty makes the
	 * final delete return false. A path whose listing fails returns false before anything is
	 * deleted.
	 */
	public static boolean deleteDirectory(File path)
	{
		if (path.exists())
		{
			File[] files = path.listFiles();
			if (files == null)
			{
				return false;
			}
			for (int i = 0; i < files.length; i++)
			{
				if (files[i].isDirectory())
				{
					deleteDirectory(files[i]);
				} else
				{
					files[i].delete();
				}
			}
		}
		return (path.delete());

	}

	/**
	 * Builds destination/name.png and compresses Global.finalbitmap into memory before writing it
	 * to the file. The file is opened in append mode, but the UUID name makes it a new, empty
	 * file. PNG is lossless, so the quality argument 100 has no effect. The scan broadcast for
	 * this file's URI runs only after a successful write.
	 */
	private void SaveImage(String fieName, int num, Bitmap bitmap)
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			File f = new File(destination + "/" + fieName + ".png");
			Uri contentUri = Uri.fromFile(f);
			mediaScanIntent.setData(contentUri);
			f.createNewFile();
			// write the bytes in file
			FileOutputStream fo = new FileOutputStream(f, true);
			try
			{
				Global.finalbitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
				fo.write(bytes.toByteArray());
			} finally
			{
				fo.close();
			}
			sendBroadcast(mediaScanIntent);
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public void Rotate_Right()
	{
		Matrix matrix = new Matrix();
		// Adding one and wrapping at 4 cycles through 0 to 3, so the fourth tap shows the original
		// again; for example, 2 becomes 3 and gives 270 degrees.
		countright = countright + 1;
		if (countright == 4)
		{
			countright = 0;
		}
		if (countright == 0)
		{
			matrix.postRotate(0);
		}
		if (countright == 1)
		{
			matrix.postRotate(90);
		}
		if (countright == 2)
		{
			matrix.postRotate(180);
		}
		if (countright == 3)
		{
			matrix.postRotate(270);
		}

		// Rotation always starts from Global.finalbitmap and not from the displayed copy, so
		// angles never stack. For example, a 1000x600 image at 90 degrees becomes 600x1000, and
		// the true flag applies filtering.
		Bitmap rotated = Bitmap.createBitmap(Global.finalbitmap, 0, 0, Global.finalbitmap.getWidth(), Global.finalbitmap.getHeight(), matrix, true);
		imageViewSet.setImageBitmap(rotated);
	}

	@Override
	public void onBackPressed()
	{
		// Back returns to the start screen and finishes this one, the same as the home button.
		Intent it = new Intent(this, FirstStartActivity.class);
		startActivity(it);
		finish();
	}
}
