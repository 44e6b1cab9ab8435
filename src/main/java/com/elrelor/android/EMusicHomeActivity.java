/*
 * Chooses a referrer value, preferring a loaded property over the string resource, stores it in
 * shared preferences, then opens the store listing with that referrer.
 */
package com.elrelor.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.elrelor.android.config.PropertiesLoader;

import java.util.Properties;

public class EMusicHomeActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	String fref = getResources().getString(R.string.fref);
	
	// A "fref" entry in the loaded properties overrides the bundled resource value
	Properties properties = PropertiesLoader.load();
    if(properties!=null && properties.getProperty("fref")!=null){
    	fref = properties.getProperty("fref");
    }
    // Mode 0 is private, and commit() writes synchronously, so the value is saved before the store
    // opens.
    getSharedPreferences("EMUSIC_ADMIN", 0).edit().putString("FREF",fref).commit(); 
    
		
	Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.elrelor.android&referrer="+fref));
	startActivity(marketIntent);
	}
	   
}
