package com.coder.fouryear.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 应用工具类
 */
public class AppUtils {

	/**
	 * 取得拍照或相册选取的图片的本地文件路径。
	 * A file: uri (the camera's output) gives its path. A content: uri is looked up in the media
	 * store's _data column; a picker document of the media provider ("image:123") is looked up by
	 * its image id. Returns null when no path is found.
	 */
	public static String getPhotoPathFromContentUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		if (scheme == null || "file".equalsIgnoreCase(scheme)) {
			return uri.getPath();
		}
		if (!"content".equalsIgnoreCase(scheme)) {
			return null;
		}
		if (DocumentsContract.isDocumentUri(context, uri)
				&& "com.android.providers.media.documents".equals(uri.getAuthority())) {
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			if (split.length < 2) {
				return null;
			}
			return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
		}
		return queryData(context, uri, null, null);
	}

	private static String queryData(Context context, Uri uri, String selection, String[] selectionArgs) {
		String[] projection = {MediaStore.Images.Media.DATA};
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 图片上传名的后缀：文件名中最后一个"."起的部分，如"/sdcard/my.photos/a.png"得".png"；文件名
	 * 没有"."时为".jpg"，上传的本是压缩后的JPEG。
	 */
	public static String getPhotoSuffix(String path) {
		return path.lastIndexOf(".") > path.lastIndexOf("/") ? path.substring(path.lastIndexOf(".")) : ".jpg";
	}
}
