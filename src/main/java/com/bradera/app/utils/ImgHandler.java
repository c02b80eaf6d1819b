package com.bradera.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import com.bradera.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picks an avatar for an activity: asks for the permissions, takes a photo (request 1) or picks one
 * from the album (request 2), crops it square (request 3, bitmap in the "data" extra) and saves it.
 * The activity's onActivityResult drives the steps.
 */
public class ImgHandler {

    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_ALBUM = 2;
    public static final int REQUEST_CROP = 3;
    private static final int REQUEST_PERMISSIONS = 100;
    /**
     * A fixed name, so every new photo overwrites the previous one.
     */
    private static final String IMAGE_FILE_NAME = "head_image.jpg";

    private Activity activity;

    public ImgHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks for the camera and storage permissions; the answer comes to the activity's
     * onRequestPermissionsResult.
     */
    public void getPersimmions() {
        // Both permissions are asked at once, and the user may grant one and deny the other, so
        // check each result.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_PERMISSIONS);
    }

    /**
     * Lets the user choose between the camera and the album.
     */
    public void selectImg() {
        String[] items = {activity.getString(R.string.img_camera), activity.getString(R.string.img_album)};
        new AlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the camera entry and any other index the album, matching the
                        // order of items.
                        if (which == 0) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // With EXTRA_OUTPUT the camera writes the photo to this Uri. The
                            // result Intent may then carry no data, so read the file through
                            // getImageUri.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
                            // Gives the camera app write access to the content Uri.
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            activity.startActivityForResult(intent, REQUEST_CAMERA);
                        } else {
                            openAlbum();
                        }
                    }
                })
                .show();
    }

    /**
     * Opens the album; the picked picture's Uri comes back to the activity as request 2.
     */
    public void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * Starts the system crop for a square 300x300 image returned as the "data" extra.
     */
    public void startPhotoZoom(Uri uri) {
        // Not a public platform action. Where no app handles it, starting the activity throws
        // ActivityNotFoundException.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Lets the crop app read content Uris such as the FileProvider one.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // Returning the bitmap keeps the result in the Intent. 300x300 at 4 bytes a pixel is
        // 360,000 bytes, under the Binder transaction limit.
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * The file the camera writes to, in the app's external cache dir, shared through the app's
     * FileProvider (a file:// Uri may not leave the app from Android 7 on); the same on every call.
     */
    public Uri getImageUri() {
        // The authority must match the provider declared in the manifest, and its paths must cover
        // the external cache dir, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
                new File(activity.getExternalCacheDir(), IMAGE_FILE_NAME));
    }

    /**
     * Writes the bitmap as a JPEG named name into the app's cache dir and returns the file.
     */
    public File saveTempFile(String name, Bitmap bitmap) {
        // Reusing a name overwrites the earlier file.
        File file = new File(activity.getCacheDir(), name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // 100 is the highest JPEG quality, which gives the largest file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            // The file is still returned after a write error and may be missing, empty or partial.
            e.printStackTrace();
        } finally {
            // out stays null when opening the file fails.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }
}
