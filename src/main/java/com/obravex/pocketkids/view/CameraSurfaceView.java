/*
 * Shows a live preview from camera id 1 on this surface and saves a still capture to a JPEG file,
 * reporting the path or an error through OnTakePhotoListener. initView opens the camera and
 * registers the surface callbacks. surfaceCreated and surfaceChanged attach and start the preview,
 * and surfaceChanged is what first allows a capture. takePicture applies picture parameters and
 * captures. The JPEG callback writes the file before allowing the next capture, and
 * surfaceDestroyed or releaseCamera frees the camera.
 */
package com.obravex.pocketkids.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obravex.common.utils.BitmapUtil;
import com.obravex.common.utils.FileUtil;
import com.obravex.common.utils.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Camera.AutoFocusCallback {

    private Camera mCamera;
    private Context mContext;
    private SurfaceHolder holder;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * False until surfaceChanged starts the preview, and again from a capture's start until its
     * JPEG arrives. In those windows takePicture fails through the listener instead of reaching
     * the camera.
     */
    private boolean isSafeToTakePicture = false;
    /**
     * Set only by takePicture, so preview errors before the first capture request reach no
     * listener.
     */
    private OnTakePhotoListener mListener;

    public CameraSurfaceView(Context context) {
        super(context);
        mContext = context;
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * width and height are kept as the target picture size for setCameraParams. They are not used
     * for the view's layout.
     */
    public void initView(int width, int height) {
        mCamera = getCameraInstance();
        mScreenWidth = width;
        mScreenHeight = height;

        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void releaseCamera() {
        if (mCamera != null) {
            // Clearing the callback and nulling the field lets surfaceCreated open a new camera
            // later.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        //初始化mCamera
        if (mCamera == null) {
            mCamera = getCameraInstance();
        }

        if (null == mCamera) {
            return;
        }

        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            if (mListener != null) {
                mListener.onFailed("Error setting camera preview: " + e.getMessage());
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null) {
            return;
        }

        // The preview must be stopped before the surface is swapped, and the error is ignored
        // because the preview may not be running. With no camera, both this call and the next
        // block throw and are caught, so the flag stays false.
        try {
            mCamera.stopPreview();
        } catch (Exception e) {
        }

        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            isSafeToTakePicture = true;
        } catch (Exception e) {
            if (mListener != null) {
                mListener.onFailed("Error setting camera preview: " + e.getMessage());
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void takePicture(OnTakePhotoListener listener) {
        mListener = listener;
        // Parameters are applied on every capture with a camera; without one the capture fails.
        if (mCamera != null) {
            setCameraParams(mScreenWidth, mScreenHeight);
        }
        if (isSafeToTakePicture && mCamera != null) {
            mCamera.takePicture(null, null, jpegCallback);
            isSafeToTakePicture = false;
        } else {
            if (listener != null) {
                listener.onFailed("开启相机失败");
            }
        }
    }

    /**
     * The flag is restored only here, after the file work and listener calls are done.
     */
    private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            saveBitmap(data);
            isSafeToTakePicture = true;
        }
    };

    private void saveBitmap(byte[] data) {

        // Decodes the camera's JPEG and re-encodes it at quality 100 into a new file under
        // "photo", named by the current time in milliseconds.
        Bitmap bitmap = BitmapUtil.byteArrayToBitmap(data);
        if (bitmap == null) {
            if (mListener != null) {
                mListener.onFailed("存储图片失败");
            }
            return;
        }
        File file = FileUtil.createFile(mContext, "photo", System.currentTimeMillis() + ".jpg");
        BufferedOutputStream bos = null;
        try {
            if (file != null) {
                bos = new BufferedOutputStream(new FileOutputStream(file));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);//将图片压缩到流中
            }
            if (bos != null) {
                bos.flush();
                bos.close();//输出
            }
            // A file of 10 bytes or less counts as a failed write.
            if (file != null && file.exists() && file.length() > 10) {
                if (mListener != null) {
                    mListener.onSuccess(file.getAbsolutePath());
                }
            } else {
                if (mListener != null) {
                    mListener.onFailed("存储图片失败");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.onFailed("存储图片失败");
            }
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {

    }

    private void setCameraParams(int width, int height) {
        Camera.Parameters params = mCamera.getParameters();
        List<Camera.Size> pictureSizes = params.getSupportedPictureSizes();

        // If no supported size fits, the camera's current picture size is kept.
        Camera.Size pictureSize = getProperSize(pictureSizes, width, height);
        if (pictureSize == null) {
            pictureSize = params.getPictureSize();
        }

        LogUtil.e(pictureSize.width + "   ###  " + pictureSize.height);
        params.setPictureSize(pictureSize.width, pictureSize.height);
        params.setJpegQuality(100);
        if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        mCamera.cancelAutoFocus();
        mCamera.setDisplayOrientation(0);
        // None of the changes to params take effect until this call, so the size, quality and
        // focus settings are applied together.
        mCamera.setParameters(params);
    }

    public interface OnTakePhotoListener {
        void onSuccess(String photoPath);

        void onFailed(String msgErr);
    }

    /**
     * The camera stops its preview after takePicture, so this resumes it for the next shot.
     */
    public void restart() {
        if (mCamera != null) {
            mCamera.startPreview();
        }
    }

    /**
     * Makes three passes in list order and returns the first hit: an exact width and height, then
     * the same width/height ratio by exact float equality, then exactly 4:3. If none match it
     * returns null. For example, for 1920x1080 with no such size, 1280x720 matches in the second
     * pass because both ratios round to the same float.
     */
    private Camera.Size getProperSize(List<Camera.Size> pictureSizes, int width, int height) {
        for (Camera.Size s : pictureSizes) {
            if (s.width == width && s.height == height) {
                return s;
            }
        }
        float targetRatio = (float) width / (float) height;
        for (Camera.Size s : pictureSizes) {
            float ratio = (float)s.width / (float)s.height;
            if (ratio - targetRatio == 0){
                return s;
            }
        }
        for (Camera.Size s : pictureSizes) {
            if ((float)s.width / (float)s.height == (float) 4/(float)3){
                return s;
            }
        }
        return null;
    }

    public Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open(1); // attempt to get a Camera instance
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }
}
