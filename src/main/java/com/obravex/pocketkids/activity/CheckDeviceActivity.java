/*
 * Runs two checks side by side. The camera preview starts the first time onResume sees camera
 * permission, and a background thread records from the microphone and feeds peak levels to
 * LineWaveVoiceView through the UI thread. That thread lives between onResume and onPause and is
 * stopped by clearing recordThread. Each yes/no tap stores 1 or 2 and swaps the question row for
 * its answer; once both answers are non-zero the pair is sent with CheckDeviceService. The speed
 * test is independent, using its own OkHttp call and posting its text back to the UI thread.
 */
package com.obravex.pocketkids.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obravex.common.utils.ScreenUtil;
import com.obravex.pocketkids.R;
import com.obravex.pocketkids.base.BaseActivity;
import com.obravex.pocketkids.check.LineWaveVoiceView;
import com.obravex.pocketkids.fragment.AlertDialogFragment;
import com.obravex.pocketkids.view.CameraSurfaceView;
import com.obravex.pocketkids.web.service.CheckDeviceService;

import java.io.IOException;

import de.morrox.fontinator.FontTextView;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Device check: the child looks at the camera preview and the microphone wave and answers whether
 * each works; both answers are then reported. Also measures the network speed.
 */
public class CheckDeviceActivity extends BaseActivity {

    /**
     * Bound by ButterKnife in BaseActivity.onCreate, so these fields are ready by the time
     * onViewCreated runs.
     */
    @BindView(R.id.surfaceView)
    CameraSurfaceView surfaceView;
    @BindView(R.id.ll_camera_alert)
    LinearLayout llCameraAlert;
    @BindView(R.id.ll_mic_alert)
    LinearLayout llMicAlert;
    @BindView(R.id.tv_camera_alert_normal)
    FontTextView tvCameraAlertNormal;
    @BindView(R.id.tv_mic_alert_normal)
    FontTextView tvMicAlertNormal;
    @BindView(R.id.ll_mic_select)
    LinearLayout llMicSelect;
    @BindView(R.id.ll_camera_select)
    LinearLayout llCameraSelect;
    @BindView(R.id.voice_line)
    LineWaveVoiceView voiceView;

    private boolean isCameraStarted;
    /**
     * The thread currently allowed to record. It is volatile so that the recording loop sees a
     * write made on the UI thread, and the loop exits as soon as this field no longer equals its
     * own thread.
     */
    private volatile Thread recordThread;
    /**
     * 0 not answered yet, 1 works, 2 does not work.
     */
    private int cameraFunction;
    /**
     * Same encoding as cameraFunction.
     */
    private int microphoneFunction;

    @Override
    protected int getLayoutId() {
        return R.layout.act_check_device;
    }

    @Override
    protected void onViewCreated() {
        // Both permissions are requested together; the answer arrives while the activity is
        // paused, and onResume then starts whatever was granted.
        if (!isGranted(Manifest.permission.CAMERA) || !isGranted(Manifest.permission.RECORD_AUDIO)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 0);
        }
    }

    private boolean isGranted(String permission) {
        return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The surface is invisible until the camera may be opened, so its surfaceCreated starts the
     * preview only then.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isCameraStarted && isGranted(Manifest.permission.CAMERA)) {
            isCameraStarted = true;
            surfaceView.initView(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight());
            surfaceView.setVisibility(View.VISIBLE);
        }
        // Each resume starts a fresh recording thread, and assigning it to recordThread is what
        // tells any older thread to stop.
        if (isGranted(Manifest.permission.RECORD_AUDIO)) {
            startRecord();
        }
    }

    /**
     * Reads the microphone until recordThread no longer points at this thread, showing the peak of
     * each buffer (0..1) in voiceView.
     */
    private void startRecord() {
        final LineWaveVoiceView view = voiceView;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The format is 8000 Hz mono 16-bit PCM; size is the minimum buffer length in
                // bytes.
                int size = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
                // If the recorder failed to initialise, nothing is recorded and only release runs.
                if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                    // Each 16-bit sample takes two bytes, so the buffer holds half as many shorts
                    // as there are bytes.
                    short[] buffer = new short[size / 2];
                    recorder.startRecording();
                    while (recordThread == Thread.currentThread()) {
                        // read blocks until the buffer is filled; a negative error code makes the
                        // loop below empty, so level 0 is reported.
                        int count = recorder.read(buffer, 0, buffer.length);
                        int peak = 0;
                        for (int i = 0; i < count; i++) {
                            // buffer[i] is widened to int before abs, so -32768 gives 32768 rather
                            // than a negative value.
                            peak = Math.max(peak, Math.abs(buffer[i]));
                        }
                        // Example: a peak of 16384 gives level 0.5, and a full-scale -32768 gives
                        // 1.0.
                        final float level = peak / 32768f;
                        // The view may only be changed on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.addLevel(level);
                            }
                        });
                    }
                    recorder.stop();
                }
                // release runs whether or not recording started, so the recorder is freed in both
                // cases.
                recorder.release();
            }
        });
        recordThread.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the field ends the recording loop after its current read; that thread then
        // stops and releases the recorder itself.
        recordThread = null;
    }

    @Override
    protected void onDestroy() {
        surfaceView.releaseCamera();
        super.onDestroy();
    }

    @OnClick({R.id.img_back_white, R.id.tv_speed_test, R.id.tv_camera_error, R.id.tv_mic_error, R.id.tv_mic_true,
            R.id.tv_camera_true, R.id.tv_camera_resolve, R.id.tv_mic_resolve})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_white:
                finish();
                break;
            case R.id.tv_speed_test:
                testSpeed((TextView) v);
                break;
            case R.id.tv_camera_true:
            case R.id.tv_camera_error:
                // The true button stores 1 and the error button stores 2, matching the encoding on
                // cameraFunction.
                cameraFunction = v.getId() == R.id.tv_camera_true ? 1 : 2;
                // A yes answer shows the single normal text, and a no answer shows the alert
                // layout.
                showAnswer(llCameraSelect, cameraFunction == 1 ? tvCameraAlertNormal : llCameraAlert);
                break;
            case R.id.tv_mic_true:
            case R.id.tv_mic_error:
                microphoneFunction = v.getId() == R.id.tv_mic_true ? 1 : 2;
                showAnswer(llMicSelect, microphoneFunction == 1 ? tvMicAlertNormal : llMicAlert);
                break;
            case R.id.tv_camera_resolve:
                showResolve((short) 0, "请在系统设置中允许使用摄像头，关闭其他正在使用摄像头的应用，再重新检测。");
                break;
            case R.id.tv_mic_resolve:
                showResolve((short) 1, "请在系统设置中允许使用麦克风，关闭其他正在使用麦克风的应用，再重新检测。");
                break;
            default:
                break;
        }
    }

    private void showAnswer(View select, View result) {
        select.setVisibility(View.GONE);
        result.setVisibility(View.VISIBLE);
        // The report goes out on the tap that completes the pair, whichever of the two answers
        // came second.
        if (cameraFunction != 0 && microphoneFunction != 0) {
            new CheckDeviceService(this).updateCheckDeviceStatus(cameraFunction, microphoneFunction);
        }
    }

    private void showResolve(short title, String content) {
        Bundle bundle = new Bundle();
        bundle.putShort(AlertDialogFragment.KEY_ALERT_TITLE, title);
        bundle.putString(AlertDialogFragment.KEY_ALERT_CONTENT, content);
        // The alert is shown by TransparentFragmentActivity as its alert fragment, with the title
        // and content passed in the bundle.
        TransparentFragmentActivity.startMe(this, TransparentFragmentActivity.FRAGMENT_ID_ALERT, bundle, 0);
    }

    /**
     * Times one GET from the app's server (the host Web uses) and shows the rate on the button.
     */
    private void testSpeed(final TextView tvSpeed) {
        tvSpeed.setText("测速中...");
        // Timing starts before the call is queued, so connection set-up counts toward the measured
        // time.
        final long start = System.currentTimeMillis();
        // The host comes from the pocketkids.host system property, with a built-in default when
        // the property is unset.
        new OkHttpClient().newCall(new Request.Builder()
                .url(System.getProperty("pocketkids.host", "https://api.sample-host.example") + "/speedtest").build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Called on an OkHttp thread, as onResponse is; showSpeed moves the text to the UI
                // thread.
                showSpeed(tvSpeed, "测速失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read before the clock stops, and the HTTP status is not
                // checked, so any answer that has a body is timed.
                int size = response.body().bytes().length;
                // The elapsed time is at least 1 ms, so a very fast answer does not divide by
                // zero.
                long time = Math.max(System.currentTimeMillis() - start, 1);
                // Bytes per millisecond divided by 1.024 gives KB/s: e.g. 51200 bytes in 500 ms
                // gives 51200 / 1.024 / 500 = 100.0 KB/s.
                showSpeed(tvSpeed, String.format("网速：%.1fKB/s", size / 1.024f / time));
            }
        });
    }

    private void showSpeed(final TextView tvSpeed, final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvSpeed.setText(text);
            }
        });
    }
}
