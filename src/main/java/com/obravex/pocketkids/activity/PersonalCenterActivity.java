/*
 * Shows the child's profile (nickname, gender, grade, avatar) and sends each change to the server
 * through one shared save path. Edits go into a private copy of the shared application config.
 * Gender and grade are picked in a list dialog, the nickname comes back from another screen, and a
 * new avatar is compressed and uploaded before being saved. Every save sends all four fields at
 * once with sendModifyInfo. On success the copy is published as the shared config and the screen
 * is refreshed; on failure the copy is rebuilt from the shared config. A loading indicator is
 * shown before each request chain and hidden when it ends.
 */
package com.obravex.pocketkids.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.obravex.common.dialog.CustomAlertDialog;
import com.obravex.common.dialog.LoadingUtil;
import com.obravex.common.listener.IUIEventListener;
import com.obravex.common.utils.FileUtil;
import com.obravex.common.utils.TakePhotoUtil;
import com.obravex.common.view.RoundImageView;
import com.obravex.pocketkids.KidsApplication;
import com.obravex.pocketkids.R;
import com.obravex.pocketkids.base.BaseActivity;
import com.obravex.pocketkids.entity.ConfigEntity;
import com.obravex.pocketkids.entity.MyEBEvent;
import com.obravex.pocketkids.entity.UserChildInfo;
import com.obravex.pocketkids.global.RefreshManager;
import com.obravex.pocketkids.web.network.OnResultListener;
import com.obravex.pocketkids.web.service.ModifyInfoService;
import com.obravex.pocketkids.web.service.UploadAvatarService;

import java.io.File;
import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PersonalCenterActivity extends BaseActivity {

    /**
     * Used both as the outgoing bundle key for the nickname screen and as the extra key read back
     * in onActivityResult.
     */
    public static final String KEY_NICKNAME = "nickname";

    @BindView(R.id.tv_gender)
    TextView tvGender;
    @BindView(R.id.tv_grade)
    TextView tvGrade;
    @BindView(R.id.tv_nick)
    TextView tvNick;
    @BindView(R.id.img_avatar)
    RoundImageView imgAvatar;
    /**
     * Working copy of the shared config that the edit dialogs write into; it becomes the shared
     * config only after the server accepts a save.
     */
    private ConfigEntity mConfigEntity;
    /**
     * Each service is kept so a newer request can cancel an older one and onDestroy can cancel
     * whatever is still running.
     */
    private UploadAvatarService uploadAvatarService;
    /**
     * Created on the first avatar choice and reused after that, so its callback is set only once.
     */
    private TakePhotoUtil takePhotoUtil;
    private ModifyInfoService modifyInfoService;
    /**
     * Holds only the most recently opened dialog, so onDestroy can dismiss it.
     */
    private CustomAlertDialog customAlertDialog;
    private String[] genderArray;
    private String[] gradeArray;
    /**
     * Both entries stay 0 when the stored value is not in its array, so the dialog then preselects
     * the first item.
     */
    private int[] choicePosition;//0 gender 1 grade

    @Override
    protected int getLayoutId() {
        return R.layout.act_personal_center;
    }

    @Override
    protected void onViewCreated() {
        // Registration is undone in onDestroy.
        mEventBus.register(this);
        cloneData();
        genderArray = getResources().getStringArray(R.array.gender);
        // The grade options come from the config, while the gender options come from app
        // resources.
        gradeArray = mConfigEntity.getChildGrades();
        choicePosition = new int[]{0, 0};

        tvNick.setText(mConfigEntity.getChildName());
        String grade = mConfigEntity.getChildGrade();
        // An empty or missing grade shows a placeholder prompt instead of a blank label.
        tvGrade.setText(TextUtils.isEmpty(grade) ? "请选择" : grade);
        String gender = mConfigEntity.getChildGender();
        tvGender.setText(TextUtils.isEmpty(gender) ? "请选择" : gender);
        loadAvatar(mConfigEntity.getUserIconUrl());

        // String.equals returns false for a null argument, so a missing gender leaves index 0. For
        // example, if the stored gender matches item 1, the gender dialog opens with item 1
        // checked.
        for (int i = 0; i < genderArray.length; i++) {
            if (genderArray[i].equals(mConfigEntity.getChildGender())) {
                choicePosition[0] = i;
                break;
            }
        }
        for (int i = 0; i < gradeArray.length; i++) {
            if (gradeArray[i].equals(mConfigEntity.getChildGrade())) {
                choicePosition[1] = i;
                break;
            }
        }
    }

    /**
     * Copies the shared config so that edits stay local until they are saved. If cloning throws,
     * an empty ConfigEntity is used instead.
     */
    private void cloneData() {
        try {
            mConfigEntity = (ConfigEntity) KidsApplication.configEntity.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            mConfigEntity = new ConfigEntity();
        }
    }

    private void loadAvatar(String url) {
        // Glide with an Activity ties the image request to this activity's lifecycle.
        Glide.with(this).load(url).into(imgAvatar);
    }

    @OnClick({R.id.rl_gender, R.id.rl_grade, R.id.rl_modify_avatar, R.id.rl_reset_password, R.id.img_back_white, R.id.rl_set_nick})
    public void onClick(View v) {
        switch (v.getId()) {
            //性别修改
            case R.id.rl_gender:
                customAlertDialog = new CustomAlertDialog();
                Bundle bundle = new Bundle();
                bundle.putString("title", "孩子性别");
                bundle.putInt("choice_position", choicePosition[0]);
                bundle.putStringArray("items", genderArray);
                // The dialog reports the picked index as an Integer with type 12; any other
                // callback is ignored.
                bundle.putShort("items_type", (short) 13);
                customAlertDialog.setArguments(bundle);
                customAlertDialog.setListener(new IUIEventListener() {
                    @Override
                    public void update(short type, Object data) {
                        if (type == 12 && data != null && data instanceof Integer) {
                            choicePosition[0] = (int) data;
                            // Only the working copy changes here; the shared config stays
                            // unchanged until sendModifyInfo succeeds.
                            mConfigEntity.setChildGender(genderArray[choicePosition[0]]);
                            // The matching hideLoading happens in sendModifyInfo's result
                            // callback.
                            LoadingUtil.showLoading(PersonalCenterActivity.this);
                            sendModifyInfo();
                        }
                    }
                });
                customAlertDialog.show(getSupportFragmentManager());
                break;
            //年级修改
            case R.id.rl_grade:
                customAlertDialog = new CustomAlertDialog();
                bundle = new Bundle();
                bundle.putString("title", "孩子年级");
                bundle.putInt("choice_position", choicePosition[1]);
                bundle.putShort("items_type", (short) 13);
                bundle.putStringArray("items", gradeArray);
                customAlertDialog.setArguments(bundle);
                customAlertDialog.setListener(new IUIEventListener() {
                    @Override
                    public void update(short type, Object data) {
                        if (type == 12 && data != null && data instanceof Integer) {
                            choicePosition[1] = (int) data;
                            mConfigEntity.setChildGrade(gradeArray[choicePosition[1]]);
                            LoadingUtil.showLoading(PersonalCenterActivity.this);
                            sendModifyInfo();
                        }
                    }
                });
                customAlertDialog.show(getSupportFragmentManager());
                break;
            //头像
            case R.id.rl_modify_avatar:
                customAlertDialog = new CustomAlertDialog();
                bundle = new Bundle();
                bundle.putString("title", "修改头像");
                // The callback uses these items by position: index 0 opens the camera and any
                // other index opens the gallery.
                String[] items = getResources().getStringArray(R.array.take_photo);
                bundle.putStringArray("items", items);
                bundle.putShort("items_type", (short) 14);
                customAlertDialog.setArguments(bundle);
                customAlertDialog.setListener(new IUIEventListener() {
                    @Override
                    public void update(short type, Object data) {
                        // Unlike the gender and grade dialogs, the callback type is not checked
                        // here; only an Integer index is needed.
                        if (null == data || !(data instanceof Integer)) {
                            return;
                        }
                        if (takePhotoUtil == null) {
                            takePhotoUtil = new TakePhotoUtil(PersonalCenterActivity.this);
                            takePhotoUtil.setOnTakePhotoCallBack(new TakePhotoUtil.OnTakePhotoCallBack() {
                                @Override
                                public void onTakePhotoSuccess(String filePath) {
                                    // Files of 1024 KB or less skip compression, and the output is
                                    // written to the app's picture cache folder.
                                    Luban.with(PersonalCenterActivity.this).load(filePath).ignoreBy(1024)
                                            .setTargetDir(FileUtil.getCacheDir(getApplicationContext(), "picture").getAbsolutePath())
                                            .filter(new CompressionPredicate() {
                                                @Override
                                                public boolean apply(String path) {
                                                    // Only paths ending in .jpeg, .jpg or .png are
                                                    // compressed (the check ignores case); other files
                                                    // skip compression.
                                                    return !TextUtils.isEmpty(path)
                                                            && (path.toLowerCase().endsWith(".jpeg") || path.toLowerCase().endsWith(".jpg")
                                                            || path.toLowerCase().endsWith(".png"));
                                                }
                                            })
                                            .setCompressListener(new OnCompressListener() {

                                                @Override
                                                public void onSuccess(File file) {
                                                    // Loading starts only after compression succeeds. It
                                                    // is hidden by uploadAvatar on upload failure, or by
                                                    // sendModifyInfo after the save.
                                                    LoadingUtil.showLoading(PersonalCenterActivity.this);
                                                    uploadAvatar(file.getAbsolutePath());
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    Toast.makeText(PersonalCenterActivity.this, "失败", Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onStart() {
                                                }
                                            }).launch();
                                }

                                @Override
                                public void onTakePhotoFailed(String msg) {
                                    Toast.makeText(PersonalCenterActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        if ((int) data == 0) {
                            // Each shot gets a new timestamp-named .jpg file, so earlier photos
                            // are not overwritten.
                            File file = FileUtil.createFile(PersonalCenterActivity.this, "photo", System.currentTimeMillis() + ".jpg");
                            if (file == null || !file.exists()) {
                                Toast.makeText(PersonalCenterActivity.this, "文件创建失败", Toast.LENGTH_SHORT).show();
                            } else {
                                takePhotoUtil.openCamera(file.getAbsolutePath());
                            }
                        } else {
                            takePhotoUtil.openGallery();
                        }
                    }
                });
                customAlertDialog.show(getSupportFragmentManager());
                break;
            //密码重置
            case R.id.rl_reset_password:
                startActivity(new Intent(this, ResetPasswordActivity.class));
                break;
            case R.id.img_back_white:
                finish();
                break;
            case R.id.rl_set_nick:
                bundle = new Bundle();
                bundle.putString(KEY_NICKNAME, tvNick.getText().toString().trim());
                // Request code 1000 is matched in onActivityResult, together with result code 20,
                // to read back the new nickname.
                TransparentFragmentActivity.startMe(this, TransparentFragmentActivity.FRAGMENT_ID_MODIFY_INFO, bundle, 1000);
                break;
            default:
                break;
        }
    }

    /**
     * Uploads the compressed image and then chains into sendModifyInfo with the returned icon URL,
     * so the loading shown before the upload covers both requests.
     */
    private void uploadAvatar(String filePath) {
        // Any upload still running is cancelled first, so only the newest upload's result is used.
        if (null != uploadAvatarService) {
            uploadAvatarService.cancel();
            uploadAvatarService = null;
        }
        uploadAvatarService = new UploadAvatarService(this, UploadAvatarService.URL_GET_UPLOAD_TOKEN);
        uploadAvatarService.uploadImage(filePath, System.currentTimeMillis() + ".jpg", new OnResultListener() {
            @Override
            public void onResult(boolean isSuccess, int errorCode, Object o) {
                if (isSuccess) {
                    // On success the result object is the new icon URL; on failure it is the
                    // message shown in the toast.
                    mConfigEntity.setUserIconUrl((String) o);
                    sendModifyInfo();
                } else {
                    LoadingUtil.hideLoading();
                    // Rebuilds the working copy from the shared config, dropping any unsaved
                    // edits.
                    cloneData();
                    Toast.makeText(PersonalCenterActivity.this, (String) o, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Saves icon URL, name, gender and grade together from the working copy, so one save also
     * sends any other pending edit in the copy.
     */
    private void sendModifyInfo() {
        // Cancelling the previous request keeps only the latest save's result.
        if (null != modifyInfoService) {
            modifyInfoService.cancel();
            modifyInfoService = null;
        }
        modifyInfoService = new ModifyInfoService(this, ModifyInfoService.URL_MODIFY_INFO, false);
        modifyInfoService.commitUserInfo(mConfigEntity.getUserIconUrl(),
                mConfigEntity.getChildName(),
                mConfigEntity.getChildGender(),
                mConfigEntity.getChildGrade(),
                new OnResultListener() {
                    @Override
                    public void onResult(boolean isSuccess, int errorCode, Object o) {
                        LoadingUtil.hideLoading();
                        if (isSuccess) {
                            // On success the result object is the server's UserChildInfo, and its
                            // values overwrite the working copy.
                            UserChildInfo userChildInfo = (UserChildInfo) o;
                            mConfigEntity.setUserIconUrl(userChildInfo.getUserIconUrl());
                            mConfigEntity.setChildGender(userChildInfo.getChildGender());
                            mConfigEntity.setChildGrade(userChildInfo.getChildGrade());
                            mConfigEntity.setChildName(userChildInfo.getBabyName());
                            // The gender and grade labels come from the chosen indexes, while the
                            // nickname label comes from the server reply.
                            tvGender.setText(genderArray[choicePosition[0]]);
                            tvGrade.setText(gradeArray[choicePosition[1]]);
                            tvNick.setText(userChildInfo.getBabyName());
                            loadAvatar(mConfigEntity.getUserIconUrl());
                            // Only here does the working copy replace the shared config; a new
                            // copy of it is the working copy afterwards.
                            KidsApplication.configEntity = mConfigEntity;
                            cloneData();
                            RefreshManager.getInstance().resetTime(RefreshManager.TYPE_REFRESH_USER_INFO, false);
                            Toast.makeText(PersonalCenterActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        } else {
                            cloneData();
                            // the refused choice goes too, or the next saved change would show it
                            choicePosition[0] = Math.max(0, Arrays.asList(genderArray).indexOf(mConfigEntity.getChildGender()));
                            // indexOf returns -1 when the restored grade is missing from
                            // gradeArray, and Math.max turns that into 0. For example, a saved
                            // grade that is not in the list resets the choice to the first item.
                            choicePosition[1] = Math.max(0, Arrays.asList(gradeArray).indexOf(mConfigEntity.getChildGrade()));
                            Toast.makeText(PersonalCenterActivity.this, (String) o, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 20 for request 1000 means the nickname screen returned a new name in the
        // KEY_NICKNAME extra.
        if (requestCode == 1000 && resultCode == 20) {
            mConfigEntity.setChildName(data.getStringExtra(KEY_NICKNAME));
            LoadingUtil.showLoading(this);
            sendModifyInfo();
            return;
        }
        // All other results go to the photo helper, which then calls onTakePhotoSuccess or
        // onTakePhotoFailed. If the helper is null, no photo request was started from here.
        if (takePhotoUtil != null) {
            takePhotoUtil.resultNormal(requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MyEBEvent event) {
        switch (event.what) {
            // An event whose what equals 4166 closes this screen.
            case 4166:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery and cancels both services, so no result arrives for a destroyed
        // screen.
        if (null != mEventBus) {
            mEventBus.unregister(this);
        }
        if (null != uploadAvatarService) {
            uploadAvatarService.cancel();
            uploadAvatarService = null;
        }
        if (null != modifyInfoService) {
            modifyInfoService.cancel();
            modifyInfoService = null;
        }
        if (customAlertDialog != null) {
            // Dismissing with state loss allowed avoids an exception if the activity state was
            // already saved.
            customAlertDialog.dismissAllowingStateLoss();
            customAlertDialog = null;
        }
    }
}
