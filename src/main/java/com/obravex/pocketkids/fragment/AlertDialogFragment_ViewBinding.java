/*
 * Binds the alert dialog's close button inside a given view tree to a debounced click handler that
 * forwards to the target's onClick. unbind detaches that handler and clears the target, so it can
 * run only once; a second call throws.
 */
package com.obravex.pocketkids.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obravex.pocketkids.R;

public class AlertDialogFragment_ViewBinding<T extends AlertDialogFragment> implements Unbinder {
  protected T target;

  private View imgCloseView;

  @UiThread
  public AlertDialogFragment_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    // Fails if the close view is missing from the source tree; the description names the method in
    // that error.
    view = Utils.findRequiredView(source, R.id.img_close, "method 'onClick'");
    imgCloseView = view;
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
    // The target is null only after an earlier unbind, which marks the bindings as already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    imgCloseView.setOnClickListener(null);
    imgCloseView = null;

    this.target = null;
  }
}
