/*
 * Connects a CheckDeviceActivity to its inflated layout. The constructor looks up eight views by
 * ID and writes them into the activity's fields. It then attaches click listeners to eight more
 * views, and each of those listeners forwards to the activity's single onClick. The clickable
 * views are also kept here because unbind needs them to detach the listeners. The constructor runs
 * once before unbind, and unbind may run only once; afterwards the activity's bound fields are
 * null and this object no longer refers to the activity.
 */
package com.obravex.pocketkids.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obravex.pocketkids.R;
import com.obravex.pocketkids.check.LineWaveVoiceView;
import com.obravex.pocketkids.view.CameraSurfaceView;

import de.morrox.fontinator.FontTextView;

public class CheckDeviceActivity_ViewBinding<T extends CheckDeviceActivity> implements Unbinder {
  /**
   * Set to null at the end of unbind, which is how a second unbind call is detected.
   */
  protected T target;

  /**
   * Held only so unbind can remove the listener installed on this view; the seven fields below
   * serve the same purpose for their views.
   */
  private View imgBackWhiteView;

  private View tvSpeedTestView;

  private View tvCameraErrorView;

  private View tvMicErrorView;

  private View tvMicTrueView;

  private View tvCameraTrueView;

  private View tvCameraResolveView;

  private View tvMicResolveView;

  @UiThread
  public CheckDeviceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the quoted field if the ID is absent from source or
    // the view is not of the requested class, so a layout change surfaces here rather than as a
    // later null or cast error.
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", CameraSurfaceView.class);
    target.llCameraAlert = Utils.findRequiredViewAsType(source, R.id.ll_camera_alert, "field 'llCameraAlert'", LinearLayout.class);
    target.llMicAlert = Utils.findRequiredViewAsType(source, R.id.ll_mic_alert, "field 'llMicAlert'", LinearLayout.class);
    target.tvCameraAlertNormal = Utils.findRequiredViewAsType(source, R.id.tv_camera_alert_normal, "field 'tvCameraAlertNormal'", FontTextView.class);
    target.tvMicAlertNormal = Utils.findRequiredViewAsType(source, R.id.tv_mic_alert_normal, "field 'tvMicAlertNormal'", FontTextView.class);
    target.llMicSelect = Utils.findRequiredViewAsType(source, R.id.ll_mic_select, "field 'llMicSelect'", LinearLayout.class);
    target.llCameraSelect = Utils.findRequiredViewAsType(source, R.id.ll_camera_select, "field 'llCameraSelect'", LinearLayout.class);
    target.voiceView = Utils.findRequiredViewAsType(source, R.id.voice_line, "field 'voiceView'", LineWaveVoiceView.class);
    // From here on, views are looked up only for click routing; the description names the handler
    // method for the error raised if the view is missing.
    view = Utils.findRequiredView(source, R.id.img_back_white, "method 'onClick'");
    imgBackWhiteView = view;
    // A debouncing listener ignores a click that arrives before the previous accepted click has
    // been re-enabled, so a fast double tap reaches onClick once; each listener passes the clicked
    // view so onClick can switch on its ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_speed_test, "method 'onClick'");
    tvSpeedTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_camera_error, "method 'onClick'");
    tvCameraErrorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mic_error, "method 'onClick'");
    tvMicErrorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mic_true, "method 'onClick'");
    tvMicTrueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_camera_true, "method 'onClick'");
    tvCameraTrueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_camera_resolve, "method 'onClick'");
    tvCameraResolveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mic_resolve, "method 'onClick'");
    tvMicResolveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated call throws here instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.surfaceView = null;
    target.llCameraAlert = null;
    target.llMicAlert = null;
    target.tvCameraAlertNormal = null;
    target.tvMicAlertNormal = null;
    target.llMicSelect = null;
    target.llCameraSelect = null;
    target.voiceView = null;

    // Listeners are removed before the references are dropped; the anonymous listeners capture
    // target, so leaving them attached would keep the activity reachable from these views.
    imgBackWhiteView.setOnClickListener(null);
    imgBackWhiteView = null;
    tvSpeedTestView.setOnClickListener(null);
    tvSpeedTestView = null;
    tvCameraErrorView.setOnClickListener(null);
    tvCameraErrorView = null;
    tvMicErrorView.setOnClickListener(null);
    tvMicErrorView = null;
    tvMicTrueView.setOnClickListener(null);
    tvMicTrueView = null;
    tvCameraTrueView.setOnClickListener(null);
    tvCameraTrueView = null;
    tvCameraResolveView.setOnClickListener(null);
    tvCameraResolveView = null;
    tvMicResolveView.setOnClickListener(null);
    tvMicResolveView = null;

    // Done last so the guard above only trips after a complete unbind.
    this.target = null;
  }
}
