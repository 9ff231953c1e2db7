/*
 * Holds search filter state: numeric filter choices, a favorites flag, and free text whose
 * whitespace-separated words are kept as tokens.
 */
package com.sysavio.stylicious.model;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class TagList  {
	public int style=1,season=1,occasion=1,category=1,kind=1;		
	private ArrayList<String> tokens=new ArrayList<String>();
	public boolean favoritesOnly;
	private String text="";
	
	public TagList() {
        tokens.clear();
        favoritesOnly=false;
	}

    public void setText(String t) {
        text=t;
        tokens.clear();
        // The default delimiters split on whitespace, so "red  silk" yields the tokens red and
        // silk.
        StringTokenizer tokenizer = new StringTokenizer(t);
        while ( tokenizer.hasMoreTokens() )
        {
            String token = tokenizer.nextToken();
            tokens.add(token);
        }
    }
    public String getText() {
        return text;
    }

	public ArrayList<String> getTokens() {
        return tokens;
    }
	
}
