/*
 * Turns a content or file Uri into a filesystem path. getPathFromUri uses document-aware
 * resolution from API 19 and a direct MediaStore query below that. Every query path ends in
 * queryDataColumn, which reads the DATA column of the first matching row. A null result means the
 * Uri could not be mapped to a path.
 */
package com.lanvifen.intelligence.teachers.utils;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 描述：获取路径
 */
public class FilePathUtils {

    /**
     * Only the first row is read. A null cursor, an empty result, a missing column or any
     * exception from the query all yield null, and a non-null cursor is closed in every case.
     */
    private static String queryDataColumn(Context context, Uri contentUri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = MediaStore.Images.Media.DATA;
        final String[] projection = {column};

        try {
            cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } catch (Exception ex) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @SuppressLint("NewApi")
    private static String getPathFromDocumentUri(Context context, Uri uri) {
        String filePath = null;
        // Document Uris from any other provider fail both authority checks below and return null.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            if (isMediaDocument(uri)) {
                // A document id looks like "image:42", which gives "42". The table to query is
                // chosen by the type part. An id without ':' throws out of this method.
                String[] split = documentId.split(":");
                String type = split[0];
                String id = split[1];
                Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // The _id column name is shared by the image, video and audio tables, so the
                // Images constant serves all three.
                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = {id};
                filePath = FilePathUtils.queryDataColumn(context, contentUri, selection, selectionArgs);
            } else if (isDownloadsDocument(uri))//downloads
            {
                // A downloads document id that is not numeric yields no path.
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
                    filePath = FilePathUtils.queryDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    filePath = null;
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme()))
        {
            // Content Uris that are not documents, such as MediaStore item Uris, are queried
            // directly.
            filePath = FilePathUtils.queryDataColumn(context, uri, null, null);
        } else if ("file".equals(uri.getScheme()))// File
        {
            // File Uris already carry the path, so no query is needed.
            filePath = uri.getPath();
        }
        return filePath;
    }

    private static String getPathFromLegacyUri(Context context, Uri uri) {
        return queryDataColumn(context, uri, null, null);
    }

    /**
     * @return The absolute path to the display item
     */
    public static String getPathFromUri(Context context, Uri uri) {
        // DocumentsContract exists only from API 19, hence the split.
        if (Build.VERSION.SDK_INT >= 19) {
            return getPathFromDocumentUri(context, uri);
        } else {
            return getPathFromLegacyUri(context, uri);
        }
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
