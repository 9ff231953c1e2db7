/*
 * Lets the user browse the device file system from "/", listing only subdirectories and .zip
 * files. showDirectory rebuilds two parallel lists, display names for the adapter and full paths
 * for clicks, so both must gain and lose entries in step. A click opens a readable directory, or
 * shows a dialog for an unreadable one. For a file, it passes the choice to RestoreActivity's
 * static fields and closes.
 */
package com.sysavio.stylicious.activities;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavio.modman.R;
import com.google.firebase.perf.metrics.AppStartTrace;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This class implements a simple file explorer.
 * The chosen .zip file is handed to RestoreActivity.
 */
public class FileExplorer extends ListActivity {
	private List<String> displayNames = null;
	private List<String> filePaths = null;
	private String rootPath = "/";
	private TextView pathView;
	AlertDialog.Builder dialogBuilder;
	AlertDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppStartTrace.setLauncherActivityOnCreateTime("com.sysavio.stylicious.activities.FileExplorer");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_explorer);
		getIntent().getExtras();
		pathView = (TextView) findViewById(R.id.filePath);
		showDirectory(rootPath);
	}

	private void showDirectory(String path) {
		this.pathView.setText(this.getResources().getString(R.string.fileExpLocation) + path);
		
		displayNames = new ArrayList<String>();
		filePaths = new ArrayList<String>();
		
		File file = new File(path);
		// listFiles gives null when the path can't be listed; the loop guard then leaves only the
		// navigation entries.
		File [] files = file.listFiles();
		
		// Below the root, the first two rows jump to "/" and to the parent; e.g. in /sdcard/Backup
		// they point to "/" and /sdcard.
		if(!path.equals(rootPath)) {
			this.displayNames.add(rootPath);
			this.filePaths.add(rootPath);			
			
			this.displayNames.add("../");
			this.filePaths.add(file.getParent());
		}
		
		for(int i = 0;files != null && i < files.length;i++) {
			file = files[i];
			// The path is added before the type is known and removed again for non-zip files,
			// which keeps it at the same index as its display name.
			this.filePaths.add(file.getPath());
			if (file.isDirectory()) {
				displayNames.add(file.getName() + "/");
			} else {
				if(file.getName().endsWith(".zip")) {
					displayNames.add(file.getName());
				} else {
					this.filePaths.remove(file.getPath());
				}
			}
		}
		ArrayAdapter<String> filesAdapter = new ArrayAdapter<String>(this,R.layout.file_explorer_row,displayNames);
		this.setListAdapter(filesAdapter);
	}
	
	@Override
	protected void onListItemClick(ListView listView, View clickedView, int position, long id) {
		final File file = new File(this.filePaths.get(position));
		
		if(file.isDirectory()) {
			if(file.canRead()){
				this.showDirectory(this.filePaths.get(position));
			} else {
				dialogBuilder = new AlertDialog.Builder(this)
										.setIcon(R.drawable.icon)
										.setCancelable(true)
										.setTitle("[" + file.getName() + "] " + this.getResources().getString(R.string.noFoderAccess))
										.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {

									// The OK button only dismisses the dialog.
									public void onClick(DialogInterface dialog, int which) {
            	                	  
									}
        	                   });
				dialog = dialogBuilder.create();
				dialog.show();            	              	
			}
		} else {
			// Sets RestoreActivity's static view and path directly, so the selection is already
			// shown there when this screen finishes.
			RestoreActivity.restoreFilenameView.setText(file.getName());
			RestoreActivity.selectedFilePath = file.getAbsolutePath();
			RestoreActivity.restoreFilenameView.setTextColor(Color.LTGRAY);
			this.finish();
		}
	}
	
	@Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.sysavio.stylicious.activities.FileExplorer");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.sysavio.stylicious.activities.FileExplorer");
        super.onStart();
    }
}
