package com.sysavio.stylicious.model;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class TagList  {
	public int weightA=1,weightB=1,weightC=1,weightD=1,weightE=1;		
	private ArrayList<String> tokens=new ArrayList<String>();
	public boolean dirty;
	private String text="";
	
	public TagList() {
        tokens.clear();
        dirty=false;
	}

    /**
     * Keeps the raw text and rebuilds tokens from its whitespace-separated words. "a  b" gives [a,
     * b], and empty text gives no tokens.
     */
    public void setText(String t) {
        text=t;
        tokens.clear();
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

	/**
	 * Returns the internal list itself, so caller changes affect this object.
	 */
	public ArrayList<String> getTokens() {
        return tokens;
    }
	
}
