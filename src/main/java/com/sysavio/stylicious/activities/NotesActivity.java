/*
 * Edits a plain text note file whose name and heading come from the "fileName" and "title" intent
 * extras. onResume loads the file into the editor and onPause writes the editor back. Every exit
 * therefore stores the text, including the save button, which only finishes the activity. The path
 * is built once in onCreate and used by both methods.
 */
package com.sysavio.stylicious.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sysavio.modman.R;
import com.sysavio.stylicious.globals.AppSettings;
import com.google.firebase.perf.metrics.AppStartTrace;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class NotesActivity extends Activity {
	String filePath;
	EditText notesEditor;

	String title;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
		AppStartTrace.setLauncherActivityOnCreateTime(
				"com.sysavio.stylicious.activities.NotesActivity"
		);
        super.onCreate(savedInstanceState);
		setContentView(com.sysavio.modman.R.layout.notes);  
        
        Bundle extras = getIntent().getExtras(); 
        // The name is appended to AppSettings.filesDir with no separator added, and the intent
        // must carry extras; MainScreenActivity passes "notes.txt" and a title.
        filePath = AppSettings.filesDir + extras.getString("fileName");
        title = extras.getString("title");
        
        notesEditor = (EditText)findViewById(com.sysavio.modman.R.id.notes);
        
        TextView heading = (TextView)findViewById(R.id.descriptionCat);
        heading.setText(title);
        
        ImageButton saveButton = (ImageButton)findViewById(com.sysavio.modman.R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Finishing leads to onPause, which calls saveNotes.
				NotesActivity.this.finish();
			}
		});
    }
    
    // reads from storage.
    private void loadNotes() {
    	// A missing file leaves the editor as it was; read errors are only printed.
    	File currentFile = new File(filePath); 
        try {
        	if(currentFile.exists()) {
        		FileReader fileReader = new FileReader(filePath);
                BufferedReader bf = new BufferedReader(fileReader);
                StringBuffer sbuffer = new StringBuffer();
                String line;
                try {
                    // readLine strips line endings and a newline is appended after every line, so
                    // a file holding "a" with no trailing newline loads as "a\n" and is saved that
                    // way next time.
                    while(( line = bf.readLine())!= null)   {    
                            sbuffer.append( line );
                            sbuffer.append( '\n' );
                    }  
                } finally {
                    // Closed in finally so the reader is released even when readLine throws.
                    bf.close();
                }
                String filestr = sbuffer.toString();
                notesEditor.setText(filestr);
        	}
        } catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    // saves to storage
    private void saveNotes() { 
    	File notes = new File(filePath); 
        try {
        	if(!notes.exists()) {
        		try {
					notes.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        	
        	// FileWriter(String) replaces the file's content. If createNewFile failed above, only
        	// its stack trace is printed and the write is still tried, with a toast if it throws.
        	FileWriter fileWriter = new FileWriter(filePath); 
        	BufferedWriter fout = new BufferedWriter(fileWriter);
			try {
				fout.write(this.notesEditor.getText().toString());
			} finally {
				fout.close();
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(this, "Notes could not be saved", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "Notes could not be saved", Toast.LENGTH_SHORT).show();
		}
    }
    
    @Override
    protected void onPause() {
    	// Saving before super.onPause stores the text on every pause, not only when finishing.
    	saveNotes();
    	super.onPause();
    }
    
    @Override
    protected void onResume() {
		AppStartTrace.setLauncherActivityOnResumeTime(
				"com.sysavio.stylicious.activities.NotesActivity"
		);
    	// Each resume overwrites the editor with the file written by the last onPause.
    	loadNotes();
    	super.onResume();
    }

	@Override
	protected void onStart() {
		AppStartTrace.setLauncherActivityOnStartTime(
				"com.sysavio.stylicious.activities.NotesActivity"
		);
		super.onStart();
	}
}
