/*
 * Lists the .png files in the folder returned by PhotoViewActivity.getPictureFolder, once, in
 * onCreate. The files array is shared by the adapter and the click listener, so a grid position
 * indexes it directly. Each cell is an ImageView that the image loader fills from a file URI. A
 * tap decodes the whole file into Global.finalbitmap and opens PhotoViewActivity.
 */
package com.evmetix.nightvisioncamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Shows the pictures that PhotoViewActivity saved; a tap opens one there.
 */
public class FolderActivity extends Activity
{

	GridView gridView;
	File[] files;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_folder);
		Utility.setHeaderFont(this, R.id.txtHeader);
		gridView = (GridView) findViewById(R.id.gridFolder);
		// The grid shows txtEmpty instead while the adapter has no items.
		gridView.setEmptyView(findViewById(R.id.txtEmpty));
		imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

		files = PhotoViewActivity.getPictureFolder(this).listFiles(new FilenameFilter()
		{
			@Override
			public boolean accept(File dir, String name)
			{
				// Only names ending in .png are kept; any other file in the folder is skipped.
				return name.endsWith(".png");
			}
		});
		// The layout resource 0 is never inflated, because getView builds its own ImageView.
		gridView.setAdapter(new ArrayAdapter<File>(this, 0, files)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				ImageView cell = convertView != null ? (ImageView) convertView : new ImageView(FolderActivity.this);
				imageLoader.displayImage("file://" + files[position].getAbsolutePath(), cell);
				return cell;
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Global.finalbitmap = BitmapFactory.decodeFile(files[position].getAbsolutePath());
				startActivity(new Intent(FolderActivity.this, PhotoViewActivity.class));
				// Finishing removes the grid, so back from the picture does not return here.
				finish();
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		Intent it = new Intent(this, FirstStartActivity.class);
		startActivity(it);
		finish();
	}
}
