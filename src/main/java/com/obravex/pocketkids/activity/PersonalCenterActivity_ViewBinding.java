/*
 * Wires PersonalCenterActivity's layout to its fields and click handler. The constructor looks up
 * four display views by id and stores them into the activity's fields. It then attaches a
 * debouncing click listener to six rows and buttons, all of which call target.onClick(View), whose
 * switch on the view id picks the action. unbind clears those fields and listeners, and a second
 * unbind call throws.
 */
package com.obravex.pocketkids.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obravex.common.view.RoundImageView;
import com.obravex.pocketkids.R;

public class PersonalCenterActivity_ViewBinding<T extends PersonalCenterActivity> implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * The clickable views are kept only so unbind can remove their listeners.
   */
  private View rlGenderView;

  private View rlGradeView;

  private View rlModifyAvatarView;

  private View rlSetNickView;

  private View imgBackWhiteView;

  private View rlResetPasswordView;

  @UiThread
  public PersonalCenterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from the layout or the view is not of the
    // given type, with the quoted field name in the message.
    target.tvGender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tvGender'", TextView.class);
    target.tvGrade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'tvGrade'", TextView.class);
    target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", RoundImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_gender, "method 'onClick'");
    rlGenderView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap opens one dialog, not
    // two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Passing the clicked view on lets the activity's switch tell the six sources apart by id.
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_grade, "method 'onClick'");
    rlGradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_modify_avatar, "method 'onClick'");
    rlModifyAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_set_nick, "method 'onClick'");
    rlSetNickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_back_white, "method 'onClick'");
    imgBackWhiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_reset_password, "method 'onClick'");
    rlResetPasswordView = view;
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
    // Unbinding twice is rejected rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tvGender = null;
    target.tvGrade = null;
    target.tvNick = null;
    target.imgAvatar = null;

    // Removing each listener drops its reference back to the activity held by the inner class.
    rlGenderView.setOnClickListener(null);
    rlGenderView = null;
    rlGradeView.setOnClickListener(null);
    rlGradeView = null;
    rlModifyAvatarView.setOnClickListener(null);
    rlModifyAvatarView = null;
    rlSetNickView.setOnClickListener(null);
    rlSetNickView = null;
    imgBackWhiteView.setOnClickListener(null);
    imgBackWhiteView = null;
    rlResetPasswordView.setOnClickListener(null);
    rlResetPasswordView = null;

    this.target = null;
  }
}
