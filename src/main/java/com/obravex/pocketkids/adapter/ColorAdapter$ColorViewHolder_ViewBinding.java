/*
 * Connects a ColorAdapter.ColorViewHolder to its ImageButton. The constructor finds the view and
 * stores it in mColor. unbind clears that field once, after which this binding cannot be used
 * again.
 */
package com.obravex.pocketkids.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obravex.pocketkids.R;

public final class ColorAdapter$ColorViewHolder_ViewBinding implements Unbinder {
  private ColorAdapter.ColorViewHolder target;

  @UiThread
  public ColorAdapter$ColorViewHolder_ViewBinding(ColorAdapter.ColorViewHolder target, View source) {
    this.target = target;

    target.mColor = Utils.findRequiredViewAsType(source, R.id.id_bubble_color, "field 'mColor'", ImageButton.class);
  }

  @Override
  public void unbind() {
    ColorAdapter.ColorViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mColor = null;
  }
}
