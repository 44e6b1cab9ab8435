package com.elrelor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.webkit.MimeTypeMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the host (Host): the device's MediaStore for audio, content://media/VOLUME/audio/media[/ID],
 * where VOLUME is external_primary (shared storage), the SD card's volume, or external (both). Rows
 * keep MediaStore's columns; a row's file is its volume's root/relative_path/_display_name. It also
 * holds the storage volumes the system lists, the mp3 MIME type, and the tags the media framework
 * reads from each file (MediaMetadataRetriever).
 */
public class HostMediaStore extends ContentProvider {

    /** The SD card's root, while the card is in. */
    public static File sdCardRoot() {
        // Sits beside the shared storage root, so it depends on the external storage directory
        // that install sets. The folder name matches the fsUuid given to the card's volume.
        return new File(Environment.getExternalStorageDirectory().getParentFile(), "1234-5678");
    }

    /**
     * Column definitions for onCreate; insert splits each entry on its first space to get the bare
     * column name, so a type may follow the name.
     */
    private static final String[] COLUMNS = {"_data", "_display_name", "relative_path", "title", "artist", "album", "mime_type",
            "duration INTEGER", "disc_number", "is_music INTEGER", "_size INTEGER", "volume_name"};

    /**
     * Static so the static helpers and the Robolectric-built provider instance reach one database;
     * null before onCreate and after close.
     */
    private static SQLiteDatabase db;

    /**
     * Shared storage holds the app's files folder (Android/data/PACKAGE), as on a device, and the
     * SD card slot takes a card with 2 GB free.
     */
    static void install() {
        // getExternalFilesDir is ROOT/Android/data/PACKAGE/files, so three parents up gives ROOT;
        // for example /x/Android/data/pkg/files becomes /x.
        File shared = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getParentFile().getParentFile().getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(shared.toPath());
        ShadowStatFs.registerStats(shared, 2_000_000, 2_000_000, 2_000_000);
        // Must come after the storage directory is set, since sdCardRoot derives from it.
        ShadowStatFs.registerStats(sdCardRoot(), 500_000, 500_000, 500_000);
        Robolectric.buildContentProvider(HostMediaStore.class).create("media");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp3", "audio/mpeg");
        sdCard(false);
    }

    /** The device goes off. */
    static void close() {
        // The null check lets close run more than once.
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /** The volumes the system lists: shared storage, and the SD card while it is in. */
    static void sdCard(boolean inserted) {
        StorageManager storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        // Clearing first keeps repeated calls from listing the same volume twice.
        shadowOf(storage).resetStorageVolumeList();
        shadowOf(storage).addStorageVolume(volume(Environment.getExternalStorageDirectory(), true));
        if (inserted) {
            shadowOf(storage).addStorageVolume(volume(sdCardRoot(), false));
        }
        ShadowEnvironment.setExternalStorageState(sdCardRoot(), inserted ? Environment.MEDIA_MOUNTED : Environment.MEDIA_REMOVED);
    }

    private static StorageVolume volume(File root, boolean primary) {
        // Creates the root on disk so files under it can be written.
        root.mkdirs();
        return new StorageVolumeBuilder(primary ? "emulated" : "public:1234-5678", root, primary ? "Internal storage" : "SD card",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                .setIsPrimary(primary).setIsRemovable(!primary).setIsEmulated(primary).setFsUuid(primary ? null : "1234-5678").build();
    }

    /**
     * An audio file the user put on the phone's storage (Music/album/title.mp3, tagged), which
     * MediaStore lists: a tone of the given seconds. Returns its MediaStore entry.
     */
    public static Uri addMusic(String artist, String album, String title, int seconds) throws IOException {
        Application application = RuntimeEnvironment.getApplication();
        File file = new File(Environment.getExternalStorageDirectory(), "Music/" + album + "/" + title + ".mp3");
        file.getParentFile().mkdirs();
        int rate = 22050;
        // A 44-byte WAV header plus one byte per sample at 22050 Hz mono 8-bit; for example 2
        // seconds gives 44 + 44100 bytes.
        ByteBuffer wav = ByteBuffer.allocate(44 + rate * seconds).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is 36 plus the data length; then come a 16-byte fmt chunk with format 1
        // and 1 channel, a byte rate equal to the sample rate (one byte per sample), a block align
        // of 1 and 8 bits per sample.
        wav.put("RIFF".getBytes()).putInt(36 + rate * seconds).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(rate * seconds);
        for (int i = 0; i < rate * seconds; i++) {
            // A 440 Hz sine as unsigned 8-bit samples centred on 128 with amplitude 100, so each
            // value stays between 28 and 228.
            wav.put((byte) (128 + 100 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        }
        ContentValues values = new ContentValues();
        values.put("_display_name", file.getName());
        values.put("relative_path", "Music/" + album + "/");
        values.put("title", title);
        values.put("artist", artist);
        values.put("album", album);
        values.put("mime_type", "audio/mpeg");
        values.put("duration", seconds * 1000);
        // The file is already written, so insert records its real length as _size; the returned
        // URI names external_primary.
        Uri uri = application.getContentResolver().insert(Uri.parse("content://media/external_primary/audio/media"), values);
        // The tags are keyed by the external URI with the new id, so a reader that opens that URI
        // gets them.
        DataSource source = DataSource.toDataSource(application, Uri.parse("content://media/external/audio/media/" + ContentUris.parseId(uri)));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, album);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, title);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER, "1/1");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(seconds * 1000));
        return uri;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // AUTOINCREMENT gives each row a fresh _id, which becomes the last segment of the URI
        // insert returns.
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + String.join(", ", COLUMNS) + ")");
        return true;
    }

    private static String volume(Uri uri) {
        return uri.getPathSegments().get(0).equals("external") ? null : uri.getPathSegments().get(0);
    }

    /** Narrows a selection to the uri's volume and row. */
    private static String where(Uri uri, String selection, List<String> args) {
        // "1" keeps the clause valid with no selection; the parentheses stop an OR in the caller's
        // selection from escaping the ANDs added below.
        StringBuilder where = new StringBuilder(selection == null ? "1" : "(" + selection + ")");
        if (volume(uri) != null) {
            where.append(" AND volume_name = ?");
            args.add(volume(uri));
        }
        // Segments are VOLUME/audio/media[/ID], so more than three means the URI names one row.
        if (uri.getPathSegments().size() > 3) {
            where.append(" AND _id = ?");
            args.add(uri.getLastPathSegment());
        }
        return where.toString();
    }

    private static List<String> args(String[] selectionArgs) {
        // A mutable copy, because where appends the volume and id arguments to it.
        return new ArrayList<>(selectionArgs == null ? List.of() : List.of(selectionArgs));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> args = args(selectionArgs);
        return db.query("audio", projection, where(uri, selection, args), args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues given) {
        // Inserts through the combined external volume land on shared storage.
        String volume = volume(uri) == null ? "external_primary" : volume(uri);
        ContentValues values = new ContentValues();
        for (String column : COLUMNS) {
            String name = column.split(" ")[0];
            if (given.containsKey(name)) {
                // Only known columns are kept, stored as strings; _data, volume_name, is_music and
                // _size are set below whatever was given.
                values.put(name, given.getAsString(name));
            }
        }
        File root = volume.equals("external_primary") ? Environment.getExternalStorageDirectory() : sdCardRoot();
        // relative_path is joined to the name directly, so it must end in "/", as addMusic's does.
        File file = new File(root, values.getAsString("relative_path") + values.getAsString("_display_name"));
        values.put("_data", file.getPath());
        values.put("volume_name", volume);
        values.put("is_music", 1);
        // Reads the length of the file as it stands at insert time.
        values.put("_size", file.length());
        return ContentUris.withAppendedId(Uri.parse("content://media/" + volume + "/audio/media"), db.insert("audio", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = args(selectionArgs);
        String where = where(uri, selection, args);
        // Files are found with the same where and arguments before the rows go, since afterwards
        // their paths can no longer be read.
        try (Cursor files = db.query("audio", new String[]{"_data"}, where, args.toArray(new String[0]), null, null, null)) {
            while (files.moveToNext()) {
                new File(files.getString(0)).delete();
            }
        }
        return db.delete("audio", where, args.toArray(new String[0]));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> args = args(selectionArgs);
        return db.update("audio", values, where(uri, selection, args), args.toArray(new String[0]));
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports audio/mpeg, whatever its row holds.
        return "audio/mpeg";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Going through query applies the URI's volume and id narrowing; a collection URI opens
        // its first row's file.
        try (Cursor row = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!row.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            File file = new File(row.getString(0));
            // Creates the folders so a write mode can create a file whose relative_path is not yet
            // on disk.
            file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }
}
