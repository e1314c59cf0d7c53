/*
 * Wires RecordListActivity's layout to its fields. The constructor looks up six views by id and
 * stores them into the activity. Only the back image gets a listener, a debouncing one that calls
 * the activity's no-argument onClick. unbind nulls those fields and removes the listener, and a
 * second unbind call throws.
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

import com.obravex.pocketkids.R;
import com.obravex.pocketkids.view.XCFlowLayout;

public class RecordListActivity_ViewBinding<T extends RecordListActivity> implements Unbinder {
  protected T target;

  private View imgBackView;

  @UiThread
  public RecordListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The back image is both a bound field and a click source, so it is looked up once and then
    // cast to ImageView.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Calls the no-argument onClick, since that handler does not take the clicked view.
        target.onClick();
      }
    });
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.txtPadName = Utils.findRequiredViewAsType(source, R.id.txt_pad_name, "field 'txtPadName'", TextView.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.xcLayout = Utils.findRequiredViewAsType(source, R.id.xc_layout, "field 'xcLayout'", XCFlowLayout.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.imgBack = null;
    target.rlBack = null;
    target.txtPadName = null;
    target.llTop = null;
    target.xcLayout = null;
    target.rlTitle = null;

    // Only the back image had a listener attached, so it is the only one removed here.
    imgBackView.setOnClickListener(null);
    imgBackView = null;

    this.target = null;
  }
}
