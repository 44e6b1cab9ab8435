/*
 * Locates, names, checks and removes the track files the app keeps on the device, and reports free
 * space and whether a removable card is present. For a track with no stored path, a path is built
 * from a storage root, a fixed folder under Music, artist and release folders and a numbered file
 * name. getTrackUri, deleteFile and isFileExist all use that same construction, so they agree on
 * where such a track lives. A track that does have a stored path is instead parsed as a content
 * URI and checked through the content resolver. The context and the two helper fields must be set,
 * as FileUtils_ does, before any method runs.
 */
package com.elrelor.android.filesystem;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import com.elrelor.android.download.FetchDownloadManager;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.TrackRemovedFromDeviceEvent;
import com.elrelor.android.persistence.model.BaseModel;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.util.BugFenderHelper;
import com.elrelor.android.util.SharedPreferencesHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FileUtils {

    /**
     * MediaStore's name for the primary shared storage volume; any other external volume name is
     * taken to be a removable card.
     */
    private static final String INTERNAL_VOLUME_NAME = "external_primary";

    /**
     * Assigned, together with the two fields below, by FileUtils_.init_; this class never assigns
     * them itself.
     */
    SharedPreferencesHelper sharedPreferencesHelper;
    BugFenderHelper bugFenderHelper;

    Context context;

    /**
     * Every element must be a UserTrack, since the cast throws ClassCastException for any other
     * BaseModel.
     */
    public void deleteFiles(List<BaseModel> objects) {
        for (BaseModel obj : objects) {
            deleteFile((UserTrack) obj);
        }
    }

    /**
     * Exactly one TrackRemovedFromDeviceEvent is posted on every path through this method: early
     * in the missing-file branch, otherwise at the end. A track with a non-zero enqueue id is
     * handed to the download manager for deletion by that id. A track with a stored path builds no
     * path here, so nothing is deleted from disk and only the event is posted.
     */
    public void deleteFile(UserTrack track) {
        String path = null;
        if (track.getEnqueueId() != null && track.getEnqueueId() != 0)
            FetchDownloadManager.Companion.getInstance(context).delete(track.getEnqueueId().intValue());
        else {
            // only tracks without a stored path are removed from the file system here
            if (track.getPath() == null || track.getPath().trim().equals("")) {
                // Null when the user release, track or artist is missing; in that case path stays
                // null and only the event is posted.
                String fileName = getFileName(track);
                if (fileName != null) {
                    // This call also creates the music folder if it is absent, so deleting can
                    // create an empty directory.
                    String musicDirectory = getMusicDirectory(sharedPreferencesHelper.saveToSdStorage());
                    if (musicDirectory != null)
                        path = musicDirectory.concat(fileName);
                }
            }
            if (path != null) {
                File file = new File(path);
                // The early return keeps the event from being posted a second time at the end.
                if (!file.exists()) {
                    // mark file removed but file does not exist on user's device
                    bugFenderHelper.logFileSystemErrorEvent("\nmarking file removed, but the file does not exist on user's device" + "\nTrack: " + track.getTrack().getTitle());
                    RxBus.post(new TrackRemovedFromDeviceEvent(track));
                    return;
                } else {
                    // mark file removed and delete file
                    bugFenderHelper.logFileSystemEvent("\nREMOVED: " + path + "\nTrack: " + track.getTrack().getTitle());

                    File fileRemoved = new File(path);
                    fileRemoved.delete();
                }
            }
        }
        RxBus.post(new TrackRemovedFromDeviceEvent(track));
    }

    /**
     * Without a stored path, the path built by getTrackUri is tested on disk; an empty result
     * becomes new File(""), which does not exist, so the result is false. With a stored path, the
     * path is parsed as a content URI and counts as present only if the query returns at least one
     * row. Any exception, such as a malformed URI or missing permission, gives false.
     */
    public boolean isFileExist(UserTrack track) {
        if (track != null) {
            if (track.getPath() == null || track.getPath().trim().equals("")) {
                File file = new File(getTrackUri(track));
                return file.exists();
            } else {
                try {
                    Cursor cursor = context.getContentResolver().query(
                            Uri.parse(track.getPath()),
                            new String[]{MediaStore.Audio.Media.TITLE},
                            null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        cursor.close();
                        return true;
                    } else {
                        if (cursor != null)
                            cursor.close();
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * When saveToSD is set and more than one external volume exists, returns the audio collection
     * of the first non-primary name in the set's iteration order. Otherwise, with saveToSD set, it
     * returns null, which callers must handle. Without saveToSD it always returns the primary
     * volume's collection.
     */
    public Uri getPreferredStorageUri(boolean saveToSD) {
        if (saveToSD) {
            Set<String> volumeNames = null;
            volumeNames = MediaStore.getExternalVolumeNames(context);

            if (volumeNames.size() > 1) {
                List<String> list = new ArrayList(volumeNames);
                for (String string : list) {
                    if (!string.equalsIgnoreCase(INTERNAL_VOLUME_NAME)) {
                        Uri contentUri = MediaStore.Audio.Media.getContentUri(string);
                        return contentUri;
                    }
                }
            }
            return null;
        } else {
            return MediaStore.Audio.Media.getContentUri(INTERNAL_VOLUME_NAME);
        }
    }

    /**
     * Looks up the content uri of an already inserted track, e.g. /external_primary/audio/media/21003
     * or on an external sd storage /0000-0000/audio/media/21003
     */
    public Uri getContentUri(Context context, ContentValues contentValues, boolean saveToSD) {

        Uri contentUri = null;

        if (saveToSD) {
            Set<String> volumeNames = null;
            volumeNames = MediaStore.getExternalVolumeNames(context);
            if (volumeNames.size() > 1) {
                List<String> list = new ArrayList(volumeNames);
                for (String name : list) {
                    // the first volume other than the primary one is the sd card
                    if (!name.equalsIgnoreCase(INTERNAL_VOLUME_NAME)) {
                        contentUri = MediaStore.Audio.Media.getContentUri(name);
                        break;
                    }
                }
            }
        } else {
            contentUri = MediaStore.Audio.Media.getContentUri(INTERNAL_VOLUME_NAME);
        }
        if (contentUri == null)
            return null;
        // All three values must match the stored row exactly. A row inserted with a different
        // relative path, title or display name is not found, and the method returns null.
        String[] PROJECTION_QUERY = {MediaStore.Audio.Media._ID};

        String selectionClause = MediaStore.Audio.Media.RELATIVE_PATH + "=? AND "
                + MediaStore.Audio.AudioColumns.TITLE + "=? AND "
                + MediaStore.Audio.AudioColumns.DISPLAY_NAME + "=?";
        String[] selectionArgs = {contentValues.getAsString(MediaStore.Audio.Media.RELATIVE_PATH), contentValues.getAsString(MediaStore.Audio.AudioColumns.TITLE), contentValues.getAsString(MediaStore.Audio.AudioColumns.DISPLAY_NAME)};
        Cursor cursor = context.getContentResolver().query(
                contentUri,
                PROJECTION_QUERY,
                selectionClause,
                selectionArgs,
                null
        );
        if (cursor != null && cursor.moveToFirst()) {
            int index = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            long id = cursor.getInt(index);
            cursor.close();
            // The row id is appended to the volume's collection URI to form the item URI, for
            // example id 21003 on the primary volume.
            Uri uri = Uri.withAppendedPath(contentUri, id + "");
            return uri;
        }
        if (cursor != null)
            cursor.close();

        return null;
    }


    /**
     * Prefers the track's stored path; see the two-argument overload.
     */
    public String getTrackUri(UserTrack track) {
        return getTrackUri(track, true);
    }

    /**
     * Returns either the stored path or the built path root + folder + file name. It returns an
     * empty string, never null, when the file name or storage root cannot be found, so callers
     * test for "" rather than null.
     */
    public String getTrackUri(UserTrack track, boolean usePath) {   // usePath - prefer the track's stored path when it has one
        String path = null;
        if (usePath) {  // whenever use of downloaded path is needed
            if (track.getPath() != null && !track.getPath().trim().equals("")) {
                path = track.getPath();
            } else {
                String fileName = getFileName(track);
                if (fileName != null) {
                    String musicDirectory = getMusicDirectory(sharedPreferencesHelper.saveToSdStorage());
                    if (musicDirectory != null)
                        path = musicDirectory.concat(fileName);
                }
            }
        } else {    // always build the path from the music directory and the file name
            String fileName = getFileName(track);
            if (fileName != null) {
                String musicDirectory = getMusicDirectory(sharedPreferencesHelper.saveToSdStorage());
                if (musicDirectory != null)
                    path = musicDirectory.concat(fileName);
            }
        }
        return path != null ? path : "";
    }

    /**
     * Calling this creates the folder on disk as a side effect, every time a path is built.
     */
    public String getMusicDirectory(boolean saveToSD) {
        return makeMusicDirectory(saveToSD);
    }

    /**
     * Creates the eMusic music directory on the chosen storage if needed.
     * @return Full path of the eMusic folder ending in /Music/eMusic/, or null when no storage is mounted
     */
    private String makeMusicDirectory(boolean saveToSD) {
        String path = null;
        if (saveToSD) {
            File[] fileList = ContextCompat.getExternalFilesDirs(context, null);
            for (File file : fileList) {
                if (file != null && !file.getPath().contains(Environment.getExternalStorageDirectory().getAbsolutePath()) && Environment.getStorageState(file).equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                    path = file.getPath();
                    break;
                }
            }
        }
        if (path == null) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String root = Environment.getExternalStorageDirectory().getAbsolutePath();
                return makeDirectories(root);
            } else {
                return null;
            }
        } else
            return makeDirectories(path);
    }

    /**
     * Appends the fixed music subfolder with or without a leading slash, so "/storage/emulated/0"
     * and "/storage/emulated/0/" both give the same result. mkdirs failures are ignored; the path
     * is returned either way.
     */
    private String makeDirectories(String root) {
        String stream;

        if (root.endsWith("/")) {
            stream = root + "Music/eMusic/";
        } else {
            stream = root + "/Music/eMusic/";
        }


        File musicDirectory = new File(stream);
        if (!musicDirectory.exists())
            musicDirectory.mkdirs();
        return stream;
    }

    /**
     * Returns artist/release/name relative to the music folder, or null when the user release,
     * track or artist is missing. The characters \ / : * ? " < > | are replaced with underscores,
     * and leading dots are also stripped from the release folder. Example: artist "AC/DC", release
     * "...Live", track 3 "Intro" gives "AC_DC/Live/03 Intro.mp3". On a multi-disc release with
     * disc 2, the same track gives "AC_DC/Live/02 03 Intro.mp3".
     */
    private String getFileName(UserTrack track) {
        if (track != null
                && track.getUserRelease() != null
                && track.getTrack() != null
                && track.getTrack().getArtist() != null) {
            boolean multiDisc = track.getUserRelease().isMultiDisc();
            String path = track.getTrack().getArtist().getName().replaceAll("[\\\\/:*?\"<>|]", "_").concat(File.separator)
                    .concat(track.getTrack().getRelease().getTitle().replaceAll("[\\\\/:*?\"<>|]", "_").replaceAll("^\\.+", "")).concat(File.separator);
            if (multiDisc) {
                path = path.concat(String.format("%02d", track.getTrack().getDiscNumber()).replaceAll("[\\\\/:*?\"<>|]", "_")).concat(" ")
                        .concat(String.format("%02d", track.getTrack().getTrackNumber()).replaceAll("[\\\\/:*?\"<>|]", "_")).concat(" ")
                        .concat(track.getTrack().getTitle().replaceAll("[\\\\/:*?\"<>|]", "_")).concat(".mp3");
            } else {
                path = path.concat(String.format("%02d", track.getTrack().getTrackNumber()).replaceAll("[\\\\/:*?\"<>|]", "_")).concat(" ")
                        .concat(track.getTrack().getTitle().replaceAll("[\\\\/:*?\"<>|]", "_")).concat(".mp3");
            }
            return path;
        } else
            return null;
    }

    /**
     * Builds the same final segment as getFileName, for example "03 Intro.mp3" or "02 03
     * Intro.mp3". Unlike getFileName, it does not check the user release or track for null, so
     * both must be present.
     */
    public String getFileDisplayName(UserTrack userTrack) {

        Track track = userTrack.getTrack();
        String path = "";
        if (userTrack.getUserRelease().isMultiDisc()) {
            path = path.concat(String.format("%02d", track.getDiscNumber()).replaceAll("[\\\\/:*?\"<>|]", "_")).concat(" ")
                    .concat(String.format("%02d", track.getTrackNumber()).replaceAll("[\\\\/:*?\"<>|]", "_")).concat(" ")
                    .concat(track.getTitle().replaceAll("[\\\\/:*?\"<>|]", "_")).concat(".mp3");
        } else
            path = path.concat(String.format("%02d", track.getTrackNumber()).replaceAll("[\\\\/:*?\"<>|]", "_")).concat(" ").concat(track.getTitle().replaceAll("[\\\\/:*?\"<>|]", "_")).concat(".mp3");
        return path;
    }

    /**
     * Gives the shared-storage relative folder for a track, ending in a separator, for example
     * "AC_DC/Live/" under the fixed Music subfolder. Artist and release are sanitised exactly as
     * in getFileName.
     */
    public String getRelativePathName(UserTrack userTrack) {

        Track track = userTrack.getTrack();

        return "Music/eMusic/".concat(track.getArtist().getName().replaceAll("[\\\\/:*?\"<>|]", "_")).concat(File.separator)
                .concat(track.getRelease().getTitle().replaceAll("[\\\\/:*?\"<>|]", "_").replaceAll("^\\.+", "")).concat(File.separator);

    }

    /**
     * Whether external storage is mounted
     */
    private boolean isExternalMemoryAvailable() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Get available external memory size
     *
     * @return size in bytes
     */
    public long getAvailableExternalMemorySize() {
        if (isExternalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Both factors are widened to long before multiplying. For example, 1,000,000
            // available blocks of 4096 bytes gives 4,096,000,000 bytes, which an int could not
            // hold. The result is 0 when storage is not mounted.
            return availableBlocks * blockSize;
        } else {
            return 0;
        }
    }

    /**
     * From Q on, returns true as soon as any storage volume reports itself removable, and false
     * otherwise. Below Q, it needs a mounted app files directory outside primary storage, and then
     * primary storage must also be removable or emulated. Exceptions in the older branch are
     * logged and leave the flags at their false defaults.
     */
    public boolean isSdCardAvailable() {
        boolean isSdCardAvailable = false;
        boolean removable = false;
        boolean emulated = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            List<StorageVolume> volumes = storageManager.getStorageVolumes();
            for (StorageVolume volume : volumes) {
                if (volume.isRemovable()) {
                    return true;
                }
            }
        } else {
            try {
                File[] fileList = ContextCompat.getExternalFilesDirs(context, null);
                for (File file : fileList) {
                    if (file != null && !file.getPath().contains(Environment.getExternalStorageDirectory().getAbsolutePath()) && Environment.getStorageState(file).equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                        isSdCardAvailable = true;
                        break;
                    }
                }
                removable = Environment.isExternalStorageRemovable();
                emulated = Environment.isExternalStorageEmulated();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!isSdCardAvailable)
                return false;
            else if (removable || emulated)
                return true;
            else
                return false;
        }
        return false;
    }
}
