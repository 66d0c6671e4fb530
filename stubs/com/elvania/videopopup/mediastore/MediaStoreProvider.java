// Stand-in for the device's media store (authority "media"), which Robolectric does not have.
// It holds rows of video and image files in an in-memory SQLite table and answers queries with
// the caller's projection, selection, arguments and sort order, as SQLite runs them, and answers
// the platform's "scan_file" call. Tests and the start command register it with
// Robolectric.setupContentProvider(MediaStoreProvider.class, "media") and fill it through
// insert(), addVideo() or addImage().
package com.elvania.videopopup.mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;
import android.provider.MediaStore.Video.Media;
import android.text.TextUtils;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

    private static final String TABLE = "files";
    private static final int VIDEO = 1;
    private static final int VIDEO_ID = 2;
    private static final int IMAGES = 3;
    private static final int IMAGES_ID = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(MediaStore.AUTHORITY, "external/video/media", VIDEO);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/video/media/#", VIDEO_ID);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/images/media", IMAGES);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/images/media/#", IMAGES_ID);
    }

    private SQLiteOpenHelper helper;

    /** Adds a row for a video file: its path, size, folder and dates come from the file. */
    public static Uri addVideo(Context context, File file, long durationMs) {
        ContentValues values = fileValues(file);
        values.put(Media.DURATION, durationMs);
        return context.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Adds a row for an image file: its path, size, folder and dates come from the file. */
    public static Uri addImage(Context context, File file) {
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, fileValues(file));
    }

    private static ContentValues fileValues(File file) {
        ContentValues values = new ContentValues();
        values.put(Media.DATA, file.getAbsolutePath());
        values.put(Media.SIZE, file.length());
        values.put(Media.DATE_ADDED, file.lastModified() / 1000);
        values.put(Media.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(Media.DATE_TAKEN, file.lastModified());
        return values;
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (" + Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + FileColumns.MEDIA_TYPE + " INTEGER, " + Media.DATA + " TEXT, "
                        + Media.DISPLAY_NAME + " TEXT, " + Media.TITLE + " TEXT, " + Media.SIZE + " INTEGER, "
                        + Media.DURATION + " INTEGER, " + Media.BUCKET_ID + " INTEGER, "
                        + Media.BUCKET_DISPLAY_NAME + " TEXT, " + Media.DATE_ADDED + " INTEGER, "
                        + Media.DATE_MODIFIED + " INTEGER, " + Media.DATE_TAKEN + " INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        return helper.getReadableDatabase().query(TABLE, projection, where, args.toArray(new String[0]), null, null, sortOrder);
    }

    /**
     * Inserts into the video or image table. As the media store does, the name, title and folder
     * columns not given are taken from the path in _data.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        if (match != VIDEO && match != IMAGES) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        ContentValues row = new ContentValues(values);
        row.put(FileColumns.MEDIA_TYPE, match == VIDEO ? FileColumns.MEDIA_TYPE_VIDEO : FileColumns.MEDIA_TYPE_IMAGE);
        String path = row.getAsString(Media.DATA);
        if (path != null) {
            File file = new File(path);
            String name = file.getName();
            String parent = file.getParent() == null ? "" : file.getParent();
            putIfAbsent(row, Media.DISPLAY_NAME, name);
            putIfAbsent(row, Media.TITLE, name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
            putIfAbsent(row, Media.BUCKET_DISPLAY_NAME, new File(parent).getName());
            if (!row.containsKey(Media.BUCKET_ID)) {
                row.put(Media.BUCKET_ID, parent.toLowerCase().hashCode());
            }
        }
        long id = helper.getWritableDatabase().insertOrThrow(TABLE, null, row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        return helper.getWritableDatabase().update(TABLE, values, where, args.toArray(new String[0]));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        return helper.getWritableDatabase().delete(TABLE, where, args.toArray(new String[0]));
    }

    /**
     * Answers "scan_file" (arg: a file's path), which the platform calls to turn a file: Uri into
     * the media store's content Uri: a video or image file gets its row, or keeps the one it has,
     * and that row's Uri comes back under Intent.EXTRA_STREAM. Other files get no row and no Uri.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return super.call(method, arg, extras);
        }
        Bundle out = new Bundle();
        String type = URLConnection.guessContentTypeFromName(arg);
        Uri table = null;
        if (type != null && type.startsWith("video/")) {
            table = Media.EXTERNAL_CONTENT_URI;
        } else if (type != null && type.startsWith("image/")) {
            table = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        if (table != null) {
            File file = new File(arg);
            try (Cursor row = query(table, new String[]{Media._ID}, Media.DATA + " = ?",
                    new String[]{file.getAbsolutePath()}, null)) {
                out.putParcelable(Intent.EXTRA_STREAM, row.moveToFirst()
                        ? ContentUris.withAppendedId(table, row.getLong(0)) : insert(table, fileValues(file)));
            }
        }
        return out;
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case VIDEO:
                return "vnd.android.cursor.dir/video";
            case IMAGES:
                return "vnd.android.cursor.dir/image";
            case VIDEO_ID:
                return "vnd.android.cursor.item/video";
            case IMAGES_ID:
                return "vnd.android.cursor.item/image";
            default:
                return null;
        }
    }

    /**
     * Limits rows to the uri's media type (and row id), then to the caller's selection, which is
     * put in brackets as it is. Fills args with the values for every "?" in order.
     */
    private static String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        boolean video = match == VIDEO || match == VIDEO_ID;
        String where = FileColumns.MEDIA_TYPE + " = ?";
        args.add(String.valueOf(video ? FileColumns.MEDIA_TYPE_VIDEO : FileColumns.MEDIA_TYPE_IMAGE));
        if (match == VIDEO_ID || match == IMAGES_ID) {
            where += " AND " + Media._ID + " = ?";
            args.add(uri.getLastPathSegment());
        }
        if (!TextUtils.isEmpty(selection)) {
            where += " AND (" + selection + ")";
        }
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return where;
    }

    private static void putIfAbsent(ContentValues values, String key, String value) {
        if (!values.containsKey(key)) {
            values.put(key, value);
        }
    }
}
