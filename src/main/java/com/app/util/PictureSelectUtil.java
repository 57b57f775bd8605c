/*
 * Starts a picker or camera intent from the activity RuntimeData reports as current, and later
 * turns the returned intent into LocalMedia entries. The static cameraUri links the two steps:
 * takePhoto sets it to the new media store entry the camera writes into, and selectImage clears
 * it. getSelectResult uses it only when the result intent carries no picture, and then clears it.
 * Each picked URI is copied to a cache file, and the file's size and type are read from its
 * header.
 */
package com.app.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.app.model.RuntimeData;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionInfo;
import com.app.permission.PermissionManager;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures with the system picker or camera from the current activity; the result comes back to
 * that activity's onActivityResult and is read with getSelectResult. Picked pictures are copied into the
 * cache so callers get plain file paths.
 */
public class PictureSelectUtil {
    private static final int AVATAR_REQUEST = 15;
    private static final int CAMERA_REQUEST = 909;
    private static Uri cameraUri;

    /**
     * Opens the gallery for up to maxCount pictures; the result arrives with requestCode. crop, showCamera
     * and compress are the picker options of the call sites; the system picker offers none of them.
     */
    public static void selectImage(int maxCount, boolean crop, boolean showCamera, boolean compress, int requestCode) {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        // Nothing is started when there is no current activity or it is finishing or destroyed.
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Multiple choice is switched on for any maxCount above 1; the count itself is not passed
        // to the picker.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        // Cleared so that a gallery result cannot fall back to a photo URI left from an earlier
        // camera call.
        cameraUri = null;
        activity.startActivityForResult(intent, requestCode);
    }

    /** One picture for a new avatar, answered with request code 15. */
    public static void selectAvatar() {
        selectImage(1, true, true, true, AVATAR_REQUEST);
    }

    /** Takes a photo (saved to the gallery) once the camera is allowed, answered with request code 909. */
    public static void openCamera() {
        PermissionManager.getInstance().requestCamera(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                takePhoto();
            }

            // A denied camera permission just ends the call, and no result reaches the activity.
            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionInfo> deniedPermissions) {
            }

            @Override
            public void onForceDenied(int requestCode) {
            }
        });
    }

    private static void takePhoto() {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "camera_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The camera writes into this new media store entry. The URI is kept so getSelectResult
        // can find the photo when the result intent has none.
        cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, CAMERA_REQUEST);
    }

    /** The pictures of a picker or camera result, as local files. */
    public static List<LocalMedia> getSelectResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        List<Uri> uris = new ArrayList<>();
        if (data != null) {
            ClipData clip = data.getClipData();
            // Several picks arrive as ClipData and a single pick as the intent's data URI;
            // ClipData wins when both are present.
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        // For example, a camera result with null data leaves uris empty, so the stored camera URI
        // is used. Clearing it next stops a later result from reusing the same photo.
        if (uris.isEmpty() && cameraUri != null) {
            uris.add(cameraUri);
        }
        cameraUri = null;
        for (int i = 0; i < uris.size(); i++) {
            File file = copyToCache(uris.get(i), i);
            if (file != null) {
                result.add(toMedia(file));
            }
        }
        return result;
    }

    /** Shows the picture at current with the system viewer. */
    public static void preview(int current, List<LocalMedia> medias) {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity) || medias == null || current < 0 || current >= medias.size()) {
            return;
        }
        String path = medias.get(current).getPath();
        // Paths starting with "/" are local files such as the cache copies. Anything else is
        // parsed as a URI string, for example a content URI.
        Uri uri = path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "image/*");
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            MLog.e("PictureSelectUtil", "no viewer for " + path + ": " + e);
        }
    }

    private static File copyToCache(Uri uri, int index) {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        // The timestamp plus the index keeps names apart for the several files of one result
        // copied within the same millisecond.
        File file = new File(FileUtil.getCachePath(), "pick_" + System.currentTimeMillis() + "_" + index + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (Exception e) {
            MLog.e("PictureSelectUtil", "copy " + uri + ": " + e);
            return null;
        }
    }

    private static LocalMedia toMedia(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixels are loaded. An unreadable file leaves outMimeType
        // null, which falls back to image/jpeg.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        LocalMedia media = new LocalMedia();
        media.setPath(file.getAbsolutePath());
        media.setMimeType(options.outMimeType == null ? "image/jpeg" : options.outMimeType);
        media.setWidth(options.outWidth);
        media.setHeight(options.outHeight);
        return media;
    }
}
