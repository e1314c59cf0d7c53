/*
 * Opens the camera preview once permission is granted, then runs a chain of callbacks from the
 * shutter tap. takePicture reports to onSuccess or onFailed, Luban compresses the photo,
 * UploadAvatarService uploads it, and ModifyInfoService commits the returned URL. The loading
 * dialog stays up from the tap until the chain ends, either by finishing the activity or in
 * onFailed, which every failing step shares. The two service fields hold the latest request so
 * onDestroy can cancel it before the camera is released, and isCameraStarted gates both the
 * preview start-up and the shutter.
 */
package com.obravex.pocketkids.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Toast;

import com.obravex.common.dialog.LoadingUtil;
import com.obravex.common.utils.FileUtil;
import com.obravex.common.utils.ScreenUtil;
import com.obravex.pocketkids.KidsApplication;
import com.obravex.pocketkids.R;
import com.obravex.pocketkids.base.BaseActivity;
import com.obravex.pocketkids.entity.ConfigEntity;
import com.obravex.pocketkids.entity.UserChildInfo;
import com.obravex.pocketkids.global.RefreshManager;
import com.obravex.pocketkids.view.CameraSurfaceView;
import com.obravex.pocketkids.web.network.OnResultListener;
import com.obravex.pocketkids.web.service.ModifyInfoService;
import com.obravex.pocketkids.web.service.UploadAvatarService;

import java.io.File;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * First visit without an avatar: takes the child's photo and saves it as the avatar, then closes.
 */
public class CameraActivity extends BaseActivity implements View.OnClickListener, CameraSurfaceView.OnTakePhotoListener {

    private CameraSurfaceView surfaceView;
    /**
     * Set once the preview has started and never cleared, so later resumes do not initialise the
     * surface again; shutter taps are ignored while it is false.
     */
    private boolean isCameraStarted;
    /**
     * Kept only so onDestroy can cancel an upload that is still running.
     */
    private UploadAvatarService uploadAvatarService;
    /**
     * Same role for the profile update that follows a successful upload.
     */
    private ModifyInfoService modifyInfoService;

    @Override
    protected int getLayoutId() {
        return R.layout.act_camera;
    }

    @Override
    protected void onViewCreated() {
        surfaceView = findViewById(R.id.surface_view);
        findViewById(R.id.img_back_white).setOnClickListener(this);
        findViewById(R.id.tv_take_photo).setOnClickListener(this);
        // The result of this request is not handled here; the permission dialog pauses and resumes
        // the activity, and onResume then starts the preview if the permission was granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
        }
    }

    /**
     * The surface is invisible until the camera may be opened, so its surfaceCreated starts the
     * preview only then.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isCameraStarted && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            isCameraStarted = true;
            surfaceView.initView(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight());
            surfaceView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Any view other than back is the shutter; the loading dialog shown before capture is
        // hidden only by onFailed or by a successful commit.
        if (v.getId() == R.id.img_back_white) {
            finish();
        } else if (isCameraStarted) {
            LoadingUtil.showLoading(this);
            surfaceView.takePicture(this);
        }
    }

    @Override
    public void onSuccess(String photoPath) {
        // ignoreBy(1024) lets Luban pass photos below that size in KB through uncompressed; the
        // output goes to the app's picture cache directory and is handled by the listener below.
        Luban.with(this).load(photoPath).ignoreBy(1024)
                .setTargetDir(FileUtil.getCacheDir(getApplicationContext(), "picture").getAbsolutePath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        uploadAvatar(file.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A compression error takes the same path as a capture failure, so the
                        // preview is restarted for another try.
                        onFailed("失败");
                    }
                }).launch();
    }

    /**
     * Any failure of the capture, upload or profile update lets the child take the photo again.
     */
    @Override
    public void onFailed(String msgErr) {
        LoadingUtil.hideLoading();
        surfaceView.restart();
        Toast.makeText(this, msgErr, Toast.LENGTH_SHORT).show();
    }

    private void uploadAvatar(String filePath) {
        uploadAvatarService = new UploadAvatarService(this, UploadAvatarService.URL_GET_UPLOAD_TOKEN);
        // The stored name is the current time in milliseconds plus .jpg, e.g. 1234567890123.jpg.
        // On success the listener's object is the image URL string, and on failure it is an error
        // message string.
        uploadAvatarService.uploadImage(filePath, System.currentTimeMillis() + ".jpg", new OnResultListener() {
            @Override
            public void onResult(boolean isSuccess, int errorCode, Object o) {
                if (isSuccess) {
                    commitAvatar((String) o);
                } else {
                    onFailed((String) o);
                }
            }
        });
    }

    private void commitAvatar(String iconUrl) {
        // Only the icon changes: name, gender and grade are resent unchanged from the in-memory
        // config, so the update does not clear them.
        final ConfigEntity config = KidsApplication.configEntity;
        modifyInfoService = new ModifyInfoService(this, ModifyInfoService.URL_MODIFY_INFO, false);
        modifyInfoService.commitUserInfo(iconUrl, config.getChildName(), config.getChildGender(), config.getChildGrade(), new OnResultListener() {
            @Override
            public void onResult(boolean isSuccess, int errorCode, Object o) {
                if (!isSuccess) {
                    onFailed((String) o);
                    return;
                }
                LoadingUtil.hideLoading();
                // The config takes the icon URL from the server's reply rather than from iconUrl,
                // so it holds what the server stored.
                config.setUserIconUrl(((UserChildInfo) o).getUserIconUrl());
                config.setHaveIconUrl(true);
                // MainActivity reloads the avatar on its next resume.
                RefreshManager.getInstance().resetTime(RefreshManager.TYPE_REFRESH_USER_INFO, false);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled before the camera is released and before the base class
        // unbinds views and unregisters the activity.
        if (uploadAvatarService != null) {
            uploadAvatarService.cancel();
        }
        if (modifyInfoService != null) {
            modifyInfoService.cancel();
        }
        surfaceView.releaseCamera();
        super.onDestroy();
    }
}
