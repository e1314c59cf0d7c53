/*
 * Starts the camera or gallery for a result and turns the returned image into a readable file path
 * for the callback. openCamera remembers its target path in mCameraPath, which resultNormal checks
 * later. Gallery picks are copied into the files directory. The callback must be set before
 * opening either flow, since failures, including a missing app, are reported through it.
 */
package com.obravex.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照（经 FileProvider 写入指定文件）与相册选图；在 Activity 的 onActivityResult 中调用
 * resultNormal，成功时把图片文件路径交给 OnTakePhotoCallBack。
 */
public class TakePhotoUtil {
    /**
     * Distinct request codes let resultNormal tell the two flows apart; any other code is ignored.
     */
    public static final int REQUEST_CAMERA = 0x201;
    public static final int REQUEST_GALLERY = 0x202;
    private static final String AUTHORITY = "com.obravex.pocketkids.fileprovider";
    private final Activity mActivity;
    private OnTakePhotoCallBack mCallBack;
    private String mCameraPath;

    public TakePhotoUtil(Activity activity) {
        mActivity = activity;
    }

    public void setOnTakePhotoCallBack(OnTakePhotoCallBack callBack) {
        mCallBack = callBack;
    }

    /** 拍照，照片存到 filePath */
    public void openCamera(String filePath) {
        mCameraPath = filePath;
        // filePath must lie under a directory that this FileProvider authority exposes; otherwise
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(mActivity, AUTHORITY, new File(filePath));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Grants the camera app permission to write to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent, REQUEST_CAMERA);
    }

    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(intent, REQUEST_GALLERY);
    }

    private void start(Intent intent, int requestCode) {
        try {
            mActivity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            mCallBack.onTakePhotoFailed("没有可用的应用");
        }
    }

    public void resultNormal(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results produce no callback at all.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            File file = new File(mCameraPath);
            // The camera returns no data when given EXTRA_OUTPUT, so success is judged by a
            // non-empty file at the remembered path.
            if (file.length() > 0) {
                mCallBack.onTakePhotoSuccess(mCameraPath);
            } else {
                mCallBack.onTakePhotoFailed("拍照失败");
            }
        } else if (requestCode == REQUEST_GALLERY) {
            // 选中的图片拷贝到应用目录，交出可直接读取的文件路径
            File file = FileUtil.createFile(mActivity, "photo", System.currentTimeMillis() + ".jpg");
            // Every missing step (no result data, no URI, file not created or copy failed) ends in
            // the same failure message.
            if (data != null && data.getData() != null && file != null && copy(data.getData(), file)) {
                mCallBack.onTakePhotoSuccess(file.getAbsolutePath());
            } else {
                mCallBack.onTakePhotoFailed("选取图片失败");
            }
        }
    }

    private boolean copy(Uri uri, File file) {
        // openInputStream may return null. The resulting NullPointerException on read is caught as
        // a RuntimeException, along with SecurityException, and the partial file is deleted.
        try (InputStream is = mActivity.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            LogUtil.e(e);
            file.delete();
            return false;
        }
    }

    public interface OnTakePhotoCallBack {
        void onTakePhotoSuccess(String filePath);

        void onTakePhotoFailed(String msg);
    }
}
