/*
 * Connects WebViewActivity to whichever layout getLayoutId chose. It fills the web view, root,
 * title bar, back image and title fields, and sends clicks on both back images to onBack. Every id
 * is required, so both act_webview and act_webview_other must contain all of them, or construction
 * throws IllegalStateException. unbind clears the fields and listeners and may run only once.
 */
package com.obravex.pocketkids.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.classroomsdk.viewUi.X5WebView;
import com.obravex.pocketkids.R;

public class WebViewActivity_ViewBinding<T extends WebViewActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach their click listeners; img_back_white has no field on the
   * activity.
   */
  private View imgBackView;

  private View imgBackWhiteView;

  @UiThread
  public WebViewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", X5WebView.class);
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
    // img_back is both a field and a click target, so it is found once and then cast to ImageView.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onBack'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBack();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_back_white, "method 'onBack'");
    imgBackWhiteView = view;
    // Debounced: a tap arriving right after a handled one is dropped, so one double tap does not
    // run onBack twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webView = null;
    target.rlRoot = null;
    target.llTitle = null;
    target.imgBack = null;
    target.tvTitle = null;

    // Removing the listeners drops the activity reference held by the anonymous listener classes.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    imgBackWhiteView.setOnClickListener(null);
    imgBackWhiteView = null;

    this.target = null;
  }
}
