/*
 * Stores and reads app settings, flags, counters and dates in one private SharedPreferences file,
 * opened through the injected eMusic application object. Each public setter passes its value and a
 * fixed key to a private typed writer, which opens an editor, puts the value and commits. Each
 * getter reads the same key back, with a default for keys that were never written. Counters are
 * updated by reading through getCounterWithKey and writing back through
 * setSharedPreferenceInteger. Dates are kept as epoch milliseconds in long entries. The eMusic
 * field must be set before any call, since every access goes through it.
 */
package com.elrelor.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.elrelor.android.eMusic;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

@EBean
public class SharedPreferencesHelper {

	@App
	eMusic eMusic;
	
    // Logger tag.
    public static final String LOG_TAG = "SHAREDPREFERENCES";
  
    // Get the app's shared preferences
     public SharedPreferences sharedPreferences() {
        // Every accessor goes through this single file name, so all keys below share one store;
        // MODE_PRIVATE limits access to this app.
        SharedPreferences sharedPreferences = eMusic.getSharedPreferences("com.elrelor.PREFERENCES", Context.MODE_PRIVATE);

        return sharedPreferences;
    }
    
    /**
     * Each private writer opens a fresh editor and calls commit, which writes to disk
     * synchronously on the calling thread before returning; the boolean it returns is not checked.
     */
    private void setSharedPreferenceBoolean(Boolean value, String key) {
    	
    	Log.i(LOG_TAG,"Bool Key: " + key + " Value: " + value);
    	
        // Get the editor instance.
        SharedPreferences.Editor preferencesEditor = sharedPreferences().edit();

        // Set the value.
        preferencesEditor.putBoolean(key, value);

        // Save the contents.
        preferencesEditor.commit();
    }
    
    private void setSharedPreferenceString(String value, String key) {
    	
    	Log.i(LOG_TAG,"String Key: " + key + " Value: " + value);
    	
        // Get the editor instance.
        SharedPreferences.Editor preferencesEditor = sharedPreferences().edit();

        // Set the value.
        preferencesEditor.putString(key, value);

        // Save the contents.
        preferencesEditor.commit();
    }
    
    /**
     * Stores raw milliseconds without logging. The date setters pass Date.getTime(), so a null
     * Date fails in the caller before it reaches this method.
     */
    private void setSharedPreferenceDate(long time, String key) {
    	
        // Get the editor instance.
        SharedPreferences.Editor preferencesEditor = sharedPreferences().edit();

        // Set the value.
        preferencesEditor.putLong(key, time);

        // Save the contents.
        preferencesEditor.commit();
    }
    
    private void setSharedPreferenceInteger(Integer value, String key) {
    	
    	Log.i(LOG_TAG,"String Key: " + key + " Value: " + value);
    	
        // Get the editor instance.
        SharedPreferences.Editor preferencesEditor = sharedPreferences().edit();

        // Set the value.
        preferencesEditor.putInt(key, value);

        // Save the contents.
        preferencesEditor.commit();
    }  
    
    /**
     * Takes the key first and the value second, the reverse of the typed writer it delegates to.
     */
    private void setCounterWithKey(String key , Integer value) {
    	setSharedPreferenceInteger(value, key);
    }
    
    private Integer getCounterWithKey(String key) {
    	
    	 SharedPreferences sharedPreferences = sharedPreferences();

    	 // A key that was never written reads as 0, so a fresh counter starts from zero.
    	 Integer value = sharedPreferences.getInt(key , 0);
    	 
    	 return value;
    }


    /**
     * Reads, adds one and writes back, so a stored 4 becomes 5, and a missing key reads 0 and is
     * saved as 1. At Integer.MAX_VALUE the int addition wraps to Integer.MIN_VALUE.
     */
    private void increaseCounterWithKey(String key) {
    	
    	Integer counterVal = getCounterWithKey(key);
    	int val = counterVal.intValue();
    	val++;
    	counterVal = Integer.valueOf(val);
    	setSharedPreferenceInteger(counterVal,key);
    }
    
    // Set & get media player repeat mode
    public void setMediaPlayerRepeatMode(String repeatMode) {    	
    	// The string is stored as given, with no check against the known repeat-mode values.
    	setSharedPreferenceString(repeatMode, "com.elrelor.REPEAT_MODE");
    }
    
    public String getMediaPlayerRepeatMode() {
        SharedPreferences sharedPreferences = sharedPreferences();
        // Falls back to "com.elrelor.REPEAT_MODE_OFF" when no repeat mode has been saved.
        String repeatMode = sharedPreferences.getString("com.elrelor.REPEAT_MODE","com.elrelor.REPEAT_MODE_OFF");
   	 
        return repeatMode;
    }
    
    // Set & get search hint.
    public void setSearchHintViewAppeared(Boolean appeared) {       
        setSharedPreferenceBoolean(appeared, "com.elrelor.SEARCH_HINT");
    }

    public boolean getSearchHintViewAppeared() {
        // Get the shared preferences instance.
        SharedPreferences sharedPreferences = sharedPreferences();
        
        // False until setSearchHintViewAppeared(true) is called; resetUserPereferences sets it
        // back to false.
        boolean searchHintAppeared = sharedPreferences.getBoolean("com.elrelor.SEARCH_HINT", false);
        
        return searchHintAppeared;
    }
    
    // Set & get application mode.
    public void setOfflineModeSharedPref(Boolean offline) {       
        setSharedPreferenceBoolean(offline, "com.elrelor.OFFLINE_MODE");
    }

    public boolean getOfflineModeSharedPref() {
        // Get the shared preferences instance.
        SharedPreferences sharedPreferences = sharedPreferences();
        // Reads as false (not offline) when the flag was never saved.
        boolean getAppMode = sharedPreferences.getBoolean("com.elrelor.OFFLINE_MODE", false);
        return getAppMode;
    }
    
    // Set & get version of last run.
    public void setVersionOfLastRunSharedPref(String versionNumber) {       
        setSharedPreferenceString(versionNumber, "com.elrelor.VERSION");
    }
    
    public String getVersionOfLastRunSharedPref() {
        // Get the shared preferences instance.
        SharedPreferences sharedPreferences = sharedPreferences();

        // Returns null, not an empty string, when no version has ever been saved.
        String versionNumber = sharedPreferences.getString("com.elrelor.VERSION", null);

        return versionNumber;
    }
    
    
    
 // Set & get Push enable.
    public void setIsPushEnabledSharedPref(Boolean offline) {       
        // The getter and the existence check below must use this exact key string to see this
        // value.
        setSharedPreferenceBoolean(offline, "com.eStories.PUSH_IS_ENABLED");
    }

    public boolean getIsPushEnabledSharedPref() {
        // Get the shared preferences instance.
        SharedPreferences sharedPreferences = sharedPreferences();
        boolean pushIsEnabled = sharedPreferences.getBoolean("com.eStories.PUSH_IS_ENABLED", false);
        return pushIsEnabled;
    }
    
    public boolean getIsPushEnabledExistsSharedPref() {
        // Get the shared preferences instance.
        SharedPreferences sharedPreferences = sharedPreferences();
        // Tells an unset flag apart from one saved as false, which getIsPushEnabledSharedPref
        // cannot do, since it returns false for both.
        boolean pushIsEnabledExists = sharedPreferences.contains("com.eStories.PUSH_IS_ENABLED");
        return pushIsEnabledExists;
    }
    
       
    // Set & get media player shuffle
    public void setMediaPlayerShuffleOn(boolean shuffleOn) {    	
    	setSharedPreferenceBoolean(shuffleOn, "com.elrelor.PREFERENCE_SHUFFLE");
    }
    
    public boolean isMediaPlayerShuffleOn() {
        SharedPreferences sharedPreferences = sharedPreferences();
        boolean shuffleOn = sharedPreferences.getBoolean("com.elrelor.PREFERENCE_SHUFFLE",false);
   	 
        return shuffleOn;
    }
    
    
    public void resetUserPereferences() {
        Log.i(LOG_TAG,"resetUserPereferences called");
    	
    	// Only the search hint flag is reset; all other keys keep their stored values.
    	setSearchHintViewAppeared(false);
    }
    
    public void setDeleteModifiedDate(Date modifiedDate) {
   	 // modifiedDate must be non-null; it is saved as epoch milliseconds.
   	 setSharedPreferenceDate(modifiedDate.getTime(),"com.elrelor.PREFERENCE_DELETE_MOD_DATE");
    }
    
    public Date getDeleteModifiedDate() {
   	 SharedPreferences sharedPreferences = sharedPreferences();
   	 long modifiedDateTime = sharedPreferences.getLong("com.elrelor.PREFERENCE_DELETE_MOD_DATE", 0);
   	 // A missing key yields new Date(0), the epoch, rather than null.
   	 return new Date(modifiedDateTime);
    }
    
    public void setDeleteSyncUntilDate(Date modifiedDate) {
   	 setSharedPreferenceDate(modifiedDate.getTime(),"com.elrelor.PREFERENCE_DELETE_SYNC_UNTIL_DATE");
    }
    
    public Date getDeleteSyncUntilDate() {
   	 SharedPreferences sharedPreferences = sharedPreferences();
   	 long modifiedDateTime = sharedPreferences.getLong("com.elrelor.PREFERENCE_DELETE_SYNC_UNTIL_DATE", 0);
   	 // As with the delete modified date, an unset key reads back as the epoch.
   	 return new Date(modifiedDateTime);
    }
    
    
    // Set & get send detailed logs
    public void setIsSendDetailedLogsOn(boolean shuffleOn) {    	
    	setSharedPreferenceBoolean(shuffleOn, "com.elrelor.PREFERENCE_SEND_DETAILED_LOGS");
    }
    
    public boolean getIsSendDetailedLogsOn() {
        SharedPreferences sharedPreferences = sharedPreferences();
        boolean shuffleOn = sharedPreferences.getBoolean("com.elrelor.PREFERENCE_SEND_DETAILED_LOGS",false);
        return shuffleOn;
    }
    
    // Set & get wifi download
    public void setIsUploadDownloadWifi(boolean shuffleOn) {    	
    	setSharedPreferenceBoolean(shuffleOn, "com.elrelor.DOWNLOAD_UPLOAD_MODE");
    }
    
    public boolean getIsUploadDownloadWifi() {
        SharedPreferences sharedPreferences = sharedPreferences();
        // Unlike most flags here, this one defaults to true when it was never saved.
        boolean isWifi = sharedPreferences.getBoolean("com.elrelor.DOWNLOAD_UPLOAD_MODE",true);
        return isWifi;
    }
    
    
    // Get/Set different counters
    public void increasePlaybackCount() {
    	increaseCounterWithKey("com.elrelor.PREFERENCE_PLAYBACK_COUNTER");
    }
    
    public void setPlaybackCount(int counter) {
    	// Overwrites the counter outright; for example, setPlaybackCount(0) restarts it from zero.
    	setSharedPreferenceInteger(counter, "com.elrelor.PREFERENCE_PLAYBACK_COUNTER");
    }
    
    public Integer getPlaybackCount() {
    	return getCounterWithKey("com.elrelor.PREFERENCE_PLAYBACK_COUNTER");
    }
    
    
    public void increaseUploadCount() {
    	increaseCounterWithKey("com.elrelor.PREFERENCE_UPLOAD_COUNTER");
    }
    
    public void setUploadCount(int counter) {
    	setSharedPreferenceInteger(counter, "com.elrelor.PREFERENCE_UPLOAD_COUNTER");
    }
    
    public Integer getUploadCount() {
    	return getCounterWithKey("com.elrelor.PREFERENCE_UPLOAD_COUNTER");
    }
    
    
    // Application runs counter
    public void increaseAppLaunchCount() {
    	increaseCounterWithKey("com.elrelor.PREFERENCE_APP_LAUNCH_COUNTER");
    }
    
    public void setAppLaunchCount(int counter) {
    	setSharedPreferenceInteger(counter, "com.elrelor.PREFERENCE_APP_LAUNCH_COUNTER");
    }
    
    public Integer getAppLaunchCount() {
    	return getCounterWithKey("com.elrelor.PREFERENCE_APP_LAUNCH_COUNTER");
    }
    
    
    // App rating status (if this user wants to rate us, or already did)
    public void setAlreadyRatedApp(boolean alreadyDid) {    	
    	setSharedPreferenceBoolean(alreadyDid, "com.elrelor.PREFERENCE_ALREADY_RATED_APP");
    }
    
    public boolean getAlreadyRatedApp() {
        SharedPreferences sharedPreferences = sharedPreferences();
        boolean alreadyDid = sharedPreferences.getBoolean("com.elrelor.PREFERENCE_ALREADY_RATED_APP",false);
        return alreadyDid;
    }
    
    
    // save to SD storage flag
    public boolean saveToSdStorage() {
        SharedPreferences sharedPreferences = sharedPreferences();
        // Defaults to false when the flag was never saved.
        boolean isSdStorage = sharedPreferences.getBoolean("com.elrelor.PREFERENCE_SAVE_TO_SD_STORAGE",false);
        return isSdStorage;
    }
    
    public void setSaveToSdStorage(boolean isSdStorage) {    	
    	setSharedPreferenceBoolean(isSdStorage, "com.elrelor.PREFERENCE_SAVE_TO_SD_STORAGE");
    }
    
    
    // runningStorageLocationChange flag
    public void setRunningStorageLocationChange(boolean isRunning) {    	
    	setSharedPreferenceBoolean(isRunning, "com.elrelor.PREFERENCE_RUNNING_STORAGE_LOCATION_CHANGE");
    }
    
    public boolean isRunningStorageLocationChange() {
        SharedPreferences sharedPreferences = sharedPreferences();
        boolean isRunning = sharedPreferences.getBoolean("com.elrelor.PREFERENCE_RUNNING_STORAGE_LOCATION_CHANGE",false);
        return isRunning;
    }
    
    // Set & get in app rating message next show date
	public void setInAppRatingMsgNextShowDate(Date modifiedDate) {
		
		// next show - a week after the given date
		long delayTimeMillis = 1000L * 60L * 60L * 24L * 7L;
		// Saves the given time plus one week: 1000*60*60*24*7 = 604800000 ms, so an input of 1000
		// ms stores 604801000. The long literals keep the arithmetic in long.
		setSharedPreferenceDate(modifiedDate.getTime() + delayTimeMillis,"com.elrelor.PREFERENCE_IN_APP_RATING_MSG");
	}

	public Date getInAppRatingMsgNextShowDate() {
		Date date = null;
		SharedPreferences sharedPreferences = sharedPreferences();
		long modifiedDateTime = sharedPreferences.getLong("com.elrelor.PREFERENCE_IN_APP_RATING_MSG", 0);
		// A stored 0 also means "never set", so an unset key returns null here rather than the
		// epoch as getDeleteModifiedDate does.
		if(modifiedDateTime != 0) {
			date = new Date(modifiedDateTime);
		}

		return date;
	}
    
    // Session ID
    public String getSessionId() {
    	
        SharedPreferences prefs = sharedPreferences();
        // get all saved cookies
        Set<String> cookies = prefs.getStringSet("com.elrelor.COOKIES",
				new HashSet<String>());
        for (String iterator : cookies) {
			// Takes the first entry, in the set's iteration order, that contains "SESSION"
			// anywhere. It then removes every "SESSION=" substring, so "SESSION=abc" yields "abc".
			if(iterator.contains("SESSION")) {
				// extract string
				String cookie = iterator.replace("SESSION=", "");
				return cookie;
			}
		}
        // Returns an empty string, not null, when no cookie matches.
        return "";
    }
    
    // Application process ID
    public void setCurrentProcessId(int pid) {    	
    	// Stored as a plain int; getCurrentProcessId reads it back.
    	setSharedPreferenceInteger(pid, "com.elrelor.PREFERENCE_CURRENT_PROCESS_ID");
    }
    
    // Should show Update App Dialog
    public void setShowUpdateAppDialog(boolean shouldShow) {    	
    	setSharedPreferenceBoolean(shouldShow, "com.elrelor.PREFERENCE_SHOW_UPDATE_DIALOG");
    }
    
    public boolean getShowUpdateAppDialog() {
        SharedPreferences sharedPreferences = sharedPreferences();
        // Defaults to true, so the dialog is wanted until false is saved.
        boolean shouldShow = sharedPreferences.getBoolean("com.elrelor.PREFERENCE_SHOW_UPDATE_DIALOG",true);
        return shouldShow;
    }
    
    public int getCurrentProcessId() {
        SharedPreferences sharedPreferences = sharedPreferences();
        // Returns -1 when no process id has been saved.
        int pid = sharedPreferences.getInt("com.elrelor.PREFERENCE_CURRENT_PROCESS_ID",-1);
        return pid;
    }
}
