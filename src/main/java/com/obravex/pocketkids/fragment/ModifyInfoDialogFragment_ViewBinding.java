/*
 * Binds the nickname dialog's close and confirm buttons inside a given view tree to debounced
 * click handlers that both forward to the target's onClick. Each bound view is kept in its own
 * field so that unbind can detach both handlers. unbind then clears the target, and a second call
 * throws.
 */
package com.obravex.pocketkids.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obravex.pocketkids.R;

public class ModifyInfoDialogFragment_ViewBinding<T extends ModifyInfoDialogFragment> implements Unbinder {
  protected T target;

  private View imgCloseView;

  private View imgConfineView;

  @UiThread
  public ModifyInfoDialogFragment_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    // Fails if the close view is missing from the source tree; the description names the target
    // method.
    view = Utils.findRequiredView(source, R.id.img_close, "method 'onClick'");
    imgCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The local variable is reused for the confirm view, and its own field keeps the reference for
    // unbind.
    view = Utils.findRequiredView(source, R.id.img_confine, "method 'onClick'");
    imgConfineView = view;
    // Butter Knife's debouncing listener drops rapid repeated taps, so a double tap on confirm
    // sends one update.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // The target is null only after an earlier unbind, so repeated unbinding is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each handler is removed before its reference is dropped, so the views stop calling the old
    // target.
    imgCloseView.setOnClickListener(null);
    imgCloseView = null;
    imgConfineView.setOnClickListener(null);
    imgConfineView = null;

    this.target = null;
  }
}
