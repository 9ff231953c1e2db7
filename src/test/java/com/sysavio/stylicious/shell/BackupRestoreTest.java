/*
 * Robolectric tests of backing up to a zip and restoring from one. The @Before hook makes each
 * AsyncTask run on the calling thread, so the task started by a click is done before the next
 * line, and idle drains what it posts. The first test backs up, changes the data, then restores
 * through RestoreActivity and FileExplorer and checks the old state returns. The second feeds two
 * bad zips and checks nothing changes. Both check that restoreTempDir is gone afterwards.
 */
package com.sysavio.stylicious.shell;

import android.widget.ListView;
import android.widget.TextView;

import com.sysavio.modman.R;
import com.sysavio.stylicious.AppTestBase;
import com.sysavio.stylicious.activities.FileExplorer;
import com.sysavio.stylicious.activities.RestoreActivity;
import com.sysavio.stylicious.globals.AppSettings;
import com.sysavio.stylicious.model.DataStore;
import com.sysavio.stylicious.model.Item;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest extends AppTestBase {

	@Before
	public void runTasksInline() {
		// With Runnable::run as the executor, execute runs the task inline instead of on a pool
		// thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void backupThenRestoreBringsBackItemsOutfitsPhotosAndNotes() throws Exception {
		Item top = addItem(1, "top.jpg", 0);
		Item tee = addItem(1, "tee.jpg", 0);
		// An outfit of both items, so the restore is checked for outfit rows as well.
		addOutfit(0, "", top, tee);
		DataStore.addToSuitcase(top);
		writeNotes("Pack the red scarf");
		startMainScreen();

		shadowOf(main).clickMenuItem(R.id.btnBackup);
		confirm();
		// One backup gives exactly one zip in exportDir.
		File[] zips = new File(AppSettings.exportDir).listFiles();
		assertEquals(1, zips.length);
		assertEquals("Backup saved to\n" + AppSettings.exportDir, ShadowToast.getTextOfLatestToast());
		List<String> entries = new ArrayList<>();
		// Entry names carry a "files/" prefix, so the photo of tee is stored as
		// "files/Pictures/.Images/tee.jpg".
		for (ZipEntry entry : java.util.Collections.list(new ZipFile(zips[0]).entries())) {
			entries.add(entry.getName());
		}
		assertTrue(entries.toString(), entries.contains("files/db.sql"));
		assertTrue(entries.contains("files/notes.txt"));
		assertTrue(entries.contains("files/Pictures/.Images/tee.jpg"));
		// No database dump is left behind in backupDir once the zip is written.
		assertFalse(new File(AppSettings.backupDir, "db.sql").exists());

		// The wardrobe changes after the backup.
		top.tags = "changed";
		// Four changes follow: top's tags, tee deleted, a new item "later.jpg", and new notes. The
		// restore must undo all four.
		top.update();
		tee.delete(true);
		addItem(1, "later.jpg", 0);
		writeNotes("Changed");

		shadowOf(main).clickMenuItem(R.id.btnRestore);
		RestoreActivity restore = next(main, RestoreActivity.class);
		restore.findViewById(R.id.btnBrowseBackup).performClick();
		FileExplorer explorer = next(restore, FileExplorer.class);
		// Walks the explorer one path part at a time. The leading slash is dropped and the path
		// split on "/", so "/a/b/x.zip" gives a, b and x.zip. A click on each matching row goes
		// into that folder, or at the end picks the file.
		for (String name : zips[0].getPath().substring(1).split("/")) {
			ListView list = explorer.getListView();
			int row = 0;
			// Folder rows carry a slash, which is removed before comparing with the path part.
			while (!list.getAdapter().getItem(row).toString().replace("/", "").equals(name)) {
				row++;
			}
			list.performItemClick(null, row, row);
		}
		// Picking the file closes the explorer and shows the zip's name in restoreFilename.
		assertTrue(explorer.isFinishing());
		assertEquals(zips[0].getName(), ((TextView) restore.findViewById(R.id.restoreFilename)).getText().toString());

		restore.findViewById(R.id.btnStartRestore).performClick();
		// idle lets the restore task post its result dialog.
		idle();
		assertEquals(restore.getString(R.string.importSucc), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		assertTrue(restore.isFinishing());

		// Back to the backed-up state: top and tee, one outfit of two items, and no "later.jpg"
		// photo.
		assertEquals(2, DataStore.allItems.size());
		assertTrue(DataStore.allItems.contains(tee));
		assertEquals(1, DataStore.outfits.size());
		assertEquals(2, DataStore.outfits.get(0).outfitItems.size());
		// Top's tags read "top.jpg" again instead of the "changed" written after the backup.
		assertEquals("top.jpg", DataStore.suitcaseItems.get(0).tags);
		assertTrue(new File(AppSettings.imagesDir, "tee.jpg").exists());
		assertFalse(new File(AppSettings.imagesDir, "later.jpg").exists());
		assertEquals("Pack the red scarf", readNotes());
		assertFalse(new File(AppSettings.restoreTempDir).exists());
	}

	@Test
	public void failedRestoreKeepsTheCurrentData() throws Exception {
		addItem(1, "top.jpg", 0);
		writeNotes("Pack the red scarf");
		// The third entry name climbs two levels with "..". The zip must be refused and no
		// outside.txt may appear, checked after the loop.
		File escaping = zip("escaping.zip", "files/db.sql", "files/notes.txt", "files/../../outside.txt");
		// A zip that has notes but no "files/db.sql".
		File noDatabase = zip("nodb.zip", "files/notes.txt");
		startMainScreen();
		shadowOf(main).clickMenuItem(R.id.btnRestore);
		RestoreActivity restore = next(main, RestoreActivity.class);

		for (File zip : new File[] {escaping, noDatabase}) {
			// The static path is set directly, skipping the file browser.
			RestoreActivity.selectedFilePath = zip.getPath();
			restore.findViewById(R.id.btnStartRestore).performClick();
			idle();
			// The zip's name is the message, so a failure shows which of the two zips broke.
			assertEquals(zip.getName(), restore.getString(R.string.importFaild), ShadowToast.getTextOfLatestToast());
			assertTrue(zip.getName(), new File(AppSettings.imagesDir, "top.jpg").exists());
			assertEquals("Pack the red scarf", readNotes());
			assertFalse(new File(AppSettings.restoreTempDir).exists());
		}
		assertFalse(new File(new File(AppSettings.backupDir).getParentFile(), "outside.txt").exists());
		// After a reload, the failed restores still leave the one item.
		restartApp();
		assertEquals(1, DataStore.allItems.size());
	}

	/**
	 * Each entry holds the bytes of "Changed". A notes.txt restored from such a zip would
	 * therefore differ from the kept "Pack the red scarf".
	 */
	private static File zip(String name, String... entries) throws Exception {
		File file = new File(AppSettings.exportDir, name);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
		for (String entry : entries) {
			out.putNextEntry(new ZipEntry(entry));
			out.write("Changed".getBytes(StandardCharsets.UTF_8));
		}
		out.close();
		return file;
	}

	private static void writeNotes(String text) throws Exception {
		Files.write(new File(AppSettings.filesDir, "notes.txt").toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static String readNotes() throws Exception {
		return new String(Files.readAllBytes(new File(AppSettings.filesDir, "notes.txt").toPath()), StandardCharsets.UTF_8);
	}
}
