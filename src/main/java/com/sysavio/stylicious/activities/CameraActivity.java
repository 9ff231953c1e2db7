/*
 * Takes a photo with the device camera app and stores it as an item photo. takePhoto sends the
 * capture to a temporary JPEG in AppSettings.tempPhotoDir. onActivityResult reads that file back
 * to write a downsized image and a thumbnail, then deletes it. The static selectedItem picks the
 * target: null gives new UUID-named files and opens ItemInfo, while an item has its current files
 * overwritten and is updated. photoFile is kept in the saved state so a recreated screen finishes
 * the same capture.
 */
package com.sysavio.stylicious.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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

public class CameraActivity extends Activity {
	public static Item selectedItem = null;
	/**
	 * onActivityResult handles only results carrying this request code.
	 */
	private static int captureRequestCode = 0;
	
	private String photoFileName;
	private String imagePath = "";
	private String thumbnailPath = "";

	private File photoFile;
	private Uri photoUri;
	private File imageFile;
	private File thumbnailFile;
    /**
     * True only after the full image was written as JPEG. The JPEG thumbnail is written only then,
     * and the PNG fallback leaves it false so that step is skipped.
     */
    boolean saved = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppStartTrace.setLauncherActivityOnCreateTime("com.sysavio.stylicious.activities.CameraActivity");
		super.onCreate(savedInstanceState);
		// A screen recreated while the camera app is open keeps waiting for the same file.
		photoFile = savedInstanceState == null ? null : (File) savedInstanceState.getSerializable("photoFile");
		
		
        takePhoto();
	}
	
	private void takePhoto() {
        // Launches at most once per temporary file; onCreate sets photoFile to null, or to the
        // saved one when the screen is recreated.
        if (photoFile == null) {
			// Launch the camera app
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			photoFile = new File(AppSettings.tempPhotoDir,"stylishtmp" + UUID.randomUUID() + ".jpg");
			photoUri = Uri.fromFile(photoFile);
			// EXTRA_OUTPUT asks the camera app to write the full picture into photoFile instead of
			// only returning a small bitmap.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent,captureRequestCode);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		FileOutputStream fo = null;
		if(resultCode == RESULT_CANCELED) {
			finish();
		} else if (requestCode == captureRequestCode && resultCode == RESULT_OK) {
			// Store the returned bitmap in the temporary file
			if(intent != null && intent.getExtras() != null) {
				// When the camera app returns no extras, this block is skipped and whatever it
				// wrote to photoFile is read as is. A returned "data" bitmap replaces the file's
				// contents.
				Bitmap captured = (Bitmap) intent.getExtras().get("data");
			
				try {
					FileOutputStream out = new FileOutputStream(photoFile);
					captured.compress(Bitmap.CompressFormat.JPEG, BitmapUtils.thumbQuality, out);
					out.close();
				} catch(Exception e) {
					e.printStackTrace();
				} finally {
					if(captured != null) {
						captured.recycle();
					}
				}
			}
			try {
			photoFileName = UUID.randomUUID().toString();
			if(selectedItem == null) {
				imageFile = new File(AppSettings.imagesDir,photoFileName + ".jpg");
				thumbnailFile = new File(AppSettings.thumbnailsDir,photoFileName + "_thumbnail.jpg");
			    // Only new items carry the extension in photoFileName, since only they pass it to
			    // ItemInfo.
			    photoFileName = photoFileName + ".jpg";
			} else {
				imageFile = new File(AppSettings.imagesDir,selectedItem.photo);
				thumbnailFile = new File(Item.getThumbnailPath(selectedItem));
			}
			
			// Save the image (at most 400) and its thumbnail (at most 200) from the temporary file
			Bitmap photo = null;
			Bitmap thumb = null;
			FileOutputStream fo_t = null;
			try {
				fo = new FileOutputStream(imageFile);
				fo_t = new FileOutputStream(thumbnailFile);
				photo = BitmapUtils.loadSampledBitmap(photoFile,400); 
				thumb = BitmapUtils.loadSampledBitmap(photoFile,200);
				try {
					// compress reports failure by returning false. A thrown exception leads
					// instead to the PNG fallback, which closes both streams and reopens them on
					// .png names for a new item, or on the same files for an existing one.
					saved = photo.compress(Bitmap.CompressFormat.JPEG, BitmapUtils.thumbQuality,fo);
				} catch(Exception e) {
				    // JPEG failed: save as PNG instead
				    if(photo != null) {
				        fo.close();
				        fo_t.close();

				        saved = false;
                        if(selectedItem == null) {
                            // E.g. "abc.jpg" becomes "abc", giving the files "abc.png" and
                            // "abc_thumbnail.png" and the name "abc.png" for ItemInfo.
                            photoFileName = photoFileName.replace(".jpg", "");
                            imagePath = AppSettings.imagesDir + photoFileName + ".png";
                            thumbnailPath = AppSettings.thumbnailsDir + photoFileName + "_thumbnail.png";
                            photoFileName = photoFileName + ".png";
                        } else {
                            imagePath = AppSettings.imagesDir + selectedItem.photo;
                            thumbnailPath = Item.getThumbnailPath(selectedItem);
                        }
				        
                        imageFile = new File(imagePath);
                        thumbnailFile = new File(thumbnailPath);
                        fo = new FileOutputStream(imageFile);
                        fo_t = new FileOutputStream(thumbnailFile);
                        photo.compress(Bitmap.CompressFormat.PNG, BitmapUtils.thumbQuality,fo);
                        thumb.compress(Bitmap.CompressFormat.PNG, BitmapUtils.defaultQuality,fo_t);
				    }
				} 
					
				if(saved) {
					saved = thumb.compress(Bitmap.CompressFormat.JPEG, BitmapUtils.defaultQuality, fo_t);
				} 
				
			} catch(Exception e) {
				e.printStackTrace();

			} finally {
				// Cleanup runs whether or not saving worked: the temporary file is deleted, the
				// bitmaps are recycled, both streams are closed and Picasso's cache is cleared so
				// views showing these paths reload them.
				photoFile.delete();
				imageFile = null;
				thumbnailFile = null;
				if(photo != null) {
					photo.recycle();
				}
				if(thumb != null) {
					thumb.recycle();
				}
				if(fo != null) {
					fo.close();
				}
				if(fo_t != null) {
					fo_t.close();
				}
				PicassoTools.clearCache(Picasso.with(this.getApplicationContext()));

			}
			} catch(Exception e) {
			    
			}

            // Reached even when saving threw, because the catch above swallows it. A new item
            // opens ItemInfo with photoFileName, and an existing one shows a toast and is updated.
            if(selectedItem == null) {
                Intent iteminfo = new Intent(CameraActivity.this.getBaseContext(), ItemInfo.class);
                iteminfo.putExtra("image", photoFileName);
                
                startActivity(iteminfo);
            } else {
                Toast.makeText(CameraActivity.this, R.string.photoChanged, Toast.LENGTH_LONG).show();
                selectedItem.update();
            }
            
			finish();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// File is Serializable, so the pending capture file survives recreation and onCreate
		// restores it before takePhoto checks it.
		outState.putSerializable("photoFile", photoFile);
	}

	@Override
	protected void onResume() {
		AppStartTrace.setLauncherActivityOnResumeTime("com.sysavio.stylicious.activities.CameraActivity");
		super.onResume();
	}

	@Override
	protected void onStart() {
		AppStartTrace.setLauncherActivityOnStartTime("com.sysavio.stylicious.activities.CameraActivity");
		super.onStart();
	}
}
