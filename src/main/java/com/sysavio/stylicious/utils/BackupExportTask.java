/*
 * Exports the app database off the UI thread. It copies db.sql into AppSettings.backupDir, zips
 * that whole directory into an SG-prefixed, time-stamped zip in AppSettings.exportDir, then
 * deletes the copy. A progress dialog built from the given Context is shown before the work
 * starts. onPostExecute reports success or failure with a toast.
 */
package com.sysavio.stylicious.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.sysavio.modman.R;
import com.sysavio.stylicious.globals.AppSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BackupExportTask extends AsyncTask<Void, Void, Boolean> {

	ProgressDialog progressDialog = null;
	Context context;
	
	public BackupExportTask(Context ctx) {
        this.context = ctx;
    }
	
	@Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getResources().getString(R.string.exporting));
        progressDialog.show();
    }

	@Override
	protected Boolean doInBackground(Void... params) {
		try
        {
            File currentDB = context.getDatabasePath("db.sql");
            // zipFiles archives everything under this directory, so any other files already in it
            // end up in the export too.
            File backupDir = new File(AppSettings.backupDir+"/");
            if (!backupDir.exists())
			{
				backupDir.mkdirs();
			}
            File backupDB = new File(backupDir, currentDB.getName());
            backupDB.createNewFile();
            FileUtils.copyFile(currentDB, backupDB);

            File exportDir = new File(AppSettings.exportDir);
        	if (!exportDir.exists())
    		{
    			exportDir.mkdirs();
    		}
            // Day, month, year, hour and minute with no separators, so two exports in the same
            // minute get the same file name.
            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmm");
            
            FileOutputStream fileOut = new FileOutputStream(AppSettings.exportDir+File.separator+"SG"+dateFormat.format(new Date())+".zip");
            try {
                FileUtils.zipFiles(backupDir, fileOut);
            } finally {
                fileOut.close();
            }
            // The database copy is removed only after the zip stream is closed; if zipping throws,
            // the copy stays in backupDir.
            backupDB.delete();
            return true;
        } catch (IOException e) {
            // Only IOException is turned into a false result; other exceptions propagate out of
            // doInBackground.
            return false;
        }finally{
            progressDialog.dismiss();
        }
	}

	@Override
	protected void onPostExecute(Boolean result) {
		showResult(result);
	}

	protected void showResult(Boolean result) {
		// The dialog may already have been dismissed in doInBackground's finally block; the
		// isShowing check avoids dismissing it twice.
		if (this.progressDialog.isShowing())
			this.progressDialog.dismiss();
		
        if(result) {
            String msg = context.getResources().getString(R.string.exportSucc)+"\n"+AppSettings.exportDir;
            Toast.makeText(context,msg,Toast.LENGTH_LONG).show();
        }else{
        	Toast.makeText(context, R.string.exportFaild, Toast.LENGTH_LONG).show();
        }
    }

}
