/*
 * Lets the user pick a picture from the gallery and stores it as an item photo. onCreate opens the
 * system picker, and onActivityResult copies the chosen image into a full-size file and a
 * thumbnail under AppSettings' directories. The static selectedItem decides the outcome. When it
 * is null, new UUID-named files are written and ItemInfo opens with the image name. Otherwise the
 * item's current photo and thumbnail files are overwritten and the item is updated.
 */
package com.sysavio.stylicious.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.sysavio.modman.R;
import com.sysavio.stylicious.globals.AppSettings;
import com.sysavio.stylicious.model.Item;
import com.sysavio.stylicious.utils.BitmapUtils;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class BrowseGallery extends Activity {

    private String imagePath;
	private String thumbnailPath;
	private String imageFilePath;
	private String fileName;
	private String sourcePath;
	/**
	 * Null means the pick creates a new item; a non-null item has its photo replaced in place.
	 */
	public static Item selectedItem = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Records this activity's create time for Firebase Performance's app start trace; onStart
		// and onResume do the same for their stages.
		AppStartTrace.setLauncherActivityOnCreateTime("com.sysavio.stylicious.activities.BrowseGallery");
		super.onCreate(savedInstanceState);
		Intent intent;
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
		    intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		FileOutputStream fo = null;
		if(resultCode == RESULT_CANCELED) {
			finish();
		} else {
			if (resultCode == RESULT_OK && requestCode == 1 && intent!=null && intent.getData()!=null) {

				try {

					fileName = UUID.randomUUID().toString();
					if(selectedItem == null) {
						imageFilePath = AppSettings.imagesDir + fileName + ".jpg";
						thumbnailPath = AppSettings.thumbnailsDir + fileName + "_thumbnail.jpg";
					} else {
						// For an existing item the new picture overwrites its current files, so
						// the file names and the item's photo field stay the same.
						imageFilePath = AppSettings.imagesDir + selectedItem.photo;
						thumbnailPath = Item.getThumbnailPath(selectedItem) ;
					}

					Uri bitmapUri;
					bitmapUri = intent.getData(); 
					File imageFile;

					// A MediaStore file path is used when the query gives one; otherwise the URI's
					// own path is read as a file path.
					imagePath = getPathFromUri(bitmapUri);
					sourcePath = bitmapUri.getPath();
					
					// Save the image and its thumbnail
					Bitmap photo = null;
					Bitmap thumb = null;
					FileOutputStream fo_t = null;
					try {
						fo = new FileOutputStream(new File(imageFilePath));
						fo_t = new FileOutputStream(new File(thumbnailPath));
			
						if(imagePath!=null) {
							imageFile = new File(imagePath);
							photo = BitmapUtils.loadSampledBitmap(imageFile, 399); 
							thumb = BitmapUtils.loadSampledBitmap(imageFile, 200);
						} else {
							imageFile = new File(sourcePath);
							photo = BitmapUtils.loadSampledBitmap(new File(sourcePath), 399);
							thumb = BitmapUtils.loadSampledBitmap(imageFile, 200);
						}

						photo.compress(Bitmap.CompressFormat.JPEG, BitmapUtils.thumbQuality,fo);
						
						thumb.compress(Bitmap.CompressFormat.JPEG, BitmapUtils.defaultQuality, fo_t);

						// Kill the bitmaps!
					} finally {
						if(photo != null) {
							photo.recycle();
						}
						if(thumb != null) {
							thumb.recycle();
						}
						fo.close();
						fo_t.close();
						// Clears Picasso's cache so images already cached under these paths are
						// loaded again from the newly written files.
						PicassoTools.clearCache(Picasso.with(this.getApplicationContext()));

					}
					
				} catch (Exception e) {
					// The image could not be saved: no item is added or changed.
					finish();
					return;
				}
				
				// Reached only when the image was saved.
				if(selectedItem == null) {
					Intent iteminfo = new Intent(BrowseGallery.this.getBaseContext(), ItemInfo.class);
					iteminfo.putExtra("image", fileName + ".jpg");

					startActivity(iteminfo);
				} else {
					Toast.makeText(BrowseGallery.this, R.string.photoChanged, Toast.LENGTH_LONG).show();
					selectedItem.update();
				}

			}

			finish();
		}
	}

	/**
	 * Looks up the DATA column for the URI through a managed cursor and returns the first row's
	 * value, or null when the query gives no cursor. It is called inside onActivityResult's try,
	 * so an exception here ends the activity without saving.
	 */
	public String getPathFromUri(Uri uri)
	{
		String path = null;

		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		if (cursor != null)
		{
			int column_index =  cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
		}
		return path;
	}	
	
	
	@Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.sysavio.stylicious.activities.BrowseGallery");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.sysavio.stylicious.activities.BrowseGallery");
        super.onStart();
    }
}
