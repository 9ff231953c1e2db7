/*
 * Restores app data from a zip backup on a background thread. doInBackground moves the current
 * backup folder to a temporary folder, extracts the archive into the backup folder and copies its
 * db.sql over the live database. On any failure it deletes the partly extracted folder and moves
 * the old one back. onPreExecute shows a progress dialog that both doInBackground and
 * onPostExecute dismiss, and onPostExecute reports the result.
 */
package com.sysavio.stylicious.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.sysavio.modman.R;
import com.sysavio.stylicious.activities.RestoreActivity;
import com.sysavio.stylicious.globals.AppSettings;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ImportTask extends AsyncTask<Void, Void, Boolean> {

	ProgressDialog progressDialog = null;
	Context context;
	String filePath;
	boolean deleteSource;

	public ImportTask(Context context, String filePath, boolean deleteSource) {
		super();
		this.context = context;
		this.filePath = filePath;
		this.deleteSource = deleteSource;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getResources().getString(R.string.importing));
		progressDialog.show();
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		try {
			File zipFile = new File(filePath);

			File backupDir = new File(AppSettings.backupDir);
			File tempDir = new File(AppSettings.restoreTempDir);

			// The current backup folder is moved aside so it can be put back when the import
			// fails. The rename result is not checked.
			backupDir.renameTo(tempDir);

			// The path is built by plain concatenation, so AppSettings.backupDir must end with a
			// path separator.
			File backupDB = new File(AppSettings.backupDir + "db.sql");
			File currentDB  = context.getDatabasePath("db.sql");

			ZipFile zip = null;
			try {
				zip = new ZipFile(zipFile);

				Enumeration<? extends ZipEntry> entries = zip.entries();

				while(entries.hasMoreElements()){
					ZipEntry entry = entries.nextElement();
					// Each entry is checked before it is extracted, so one bad entry aborts the
					// import through the catch below.
					ensureInsideDir(entry, AppSettings.backupDir);
					FileUtils.extractEntry(zip, entry, AppSettings.backupDir);
				}
				zip.close();

				// An archive without db.sql is treated as a failed import.
				if (backupDB.exists()) {

					currentDB.delete();

					FileUtils.copyFile(backupDB, currentDB);
				}
				else {
					FileUtils.deleteRecursively(backupDir);
					tempDir.renameTo(backupDir);
					return false;
				}
			}
			catch(Exception e){
				try { if (zip != null) zip.close(); } catch (IOException ignored) { }
				FileUtils.deleteRecursively(backupDir);
				tempDir.renameTo(backupDir);
				return false;
			}

			if (deleteSource) {
				zipFile.delete();
			}

			//Delete temporary file
			FileUtils.deleteRecursively(tempDir);
			backupDB.delete();

		} finally {
			progressDialog.dismiss();
		}

		return true;
	}

	/**
	 * Resolves both paths canonically and requires the target to be the directory itself or inside
	 * it; with outputDir /data/b, an entry named ../c resolves to /data/c and throws.
	 */
	private static void ensureInsideDir(ZipEntry entry, String outputDir) throws IOException {
		String basePath = new File(outputDir).getCanonicalPath();
		String targetPath = new File(outputDir, entry.getName()).getCanonicalPath();
		if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
			throw new IOException("Entry outside target directory: " + entry.getName());
		}
	}

	@Override
	protected void onPostExecute(Boolean isSuccess) {

		// The dialog may already be gone, because doInBackground dismisses it in its finally
		// block.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if (isSuccess) {
			RestoreActivity.showImportSuccessDialog(context);
		}
		else {
			Toast.makeText(context, R.string.importFaild, Toast.LENGTH_LONG).show();
		}
	}
}
