/*
 * Connects UpdateActivity to its inflated layout. The constructor finds the title and content
 * TextViews and three clickable views, each of which must exist, and routes their clicks to the
 * activity's onClick. unbind reverses this, and a binding can be cleared only once because a
 * second unbind throws IllegalStateException.
 */
package com.obravex.pocketkids.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obravex.pocketkids.R;

public class UpdateActivity_ViewBinding<T extends UpdateActivity> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept so unbind can remove their listeners.
   */
  private View textUpdateView;

  /**
   * Holds the view with id roorView.
   */
  private View rootView;

  private View rlContentView;

  @UiThread
  public UpdateActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is absent or the view has
    // another type, naming the field in the message.
    target.textContent = Utils.findRequiredViewAsType(source, R.id.text_updatacontent, "field 'textContent'", TextView.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_updatetitle, "field 'textTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_update, "method 'onClick'");
    textUpdateView = view;
    // Debounced listener: a second tap arriving right after one that was handled is dropped, so
    // one double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.roorView, "method 'onClick'");
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_content, "method 'onClick'");
    rlContentView = view;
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
    // A local copy lets the check and the clearing use one reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textContent = null;
    target.textTitle = null;

    // Listeners are removed before the views are dropped, because the anonymous listeners hold the
    // activity as target.
    textUpdateView.setOnClickListener(null);
    textUpdateView = null;
    rootView.setOnClickListener(null);
    rootView = null;
    rlContentView.setOnClickListener(null);
    rlContentView = null;

    this.target = null;
  }
}
