package com.sysavio.stylicious.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sysavio.modman.R;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.utils.ImportTask;

/**
 * Restores a backup zip: FileExplorer fills restoreFilenameView and selectedFilePath, and the
 * restore button hands the file to ImportTask.
 */
public class RestoreActivity extends Activity {

	public static TextView restoreFilenameView;
	public static String selectedFilePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restore);
		restoreFilenameView = (TextView) findViewById(R.id.restoreFilename);
		selectedFilePath = null;

		findViewById(R.id.btnBrowseBackup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(RestoreActivity.this, FileExplorer.class));
			}
		});
		findViewById(R.id.btnStartRestore).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (selectedFilePath != null) {
					new ImportTask(RestoreActivity.this, selectedFilePath, false).execute();
				}
			}
		});
	}

	/**
	 * The database and photos are replaced on disk: the database is opened again, which reloads
	 * the items, outfits and suitcase the app shows.
	 */
	public static void showImportSuccessDialog(final Context context) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.restoreData)
				.setMessage(R.string.importSucc)
				.setCancelable(false)
				.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						DataStore.databaseHelper.close();
						DataStore.clearItems();
						DataStore.outfits.clear();
						DataStore.suitcaseItems.clear();
						DataStore.database = DataStore.databaseHelper.getWritableDatabase();
						DataStore.resetOutfitFilter();
						((Activity) context).finish();
					}
				}).show();
	}
}
