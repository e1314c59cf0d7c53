/*
 * Connects LoginActivity to its inflated layout. The constructor finds each required view in
 * source by resource id, casts it and stores it in a field of the target. Six clickable views get
 * a debouncing listener that forwards to target.onClick. Those six views are also kept in private
 * fields here, so unbind can null the target's fields and then detach every listener. Build it
 * once per layout on the UI thread and call unbind only once, because a second call throws.
 */
package com.obravex.pocketkids.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obravex.pocketkids.R;

import de.morrox.fontinator.FontEditText;
import de.morrox.fontinator.FontTextView;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  /**
   * The activity being bound. It is null after unbind, and unbind uses that to detect a repeated
   * call.
   */
  protected T target;

  /**
   * Held only so unbind can remove the listener. Each of the six private View fields works this
   * way, and three of them (img_login, img_help, tv_protocol) have no matching field on the
   * target.
   */
  private View tvVerifyCodeView;

  private View ivCodeLoginView;

  private View ivPasswordLoginView;

  private View imgLoginView;

  private View imgHelpView;

  private View tvProtocolView;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Scratch reference reused for each clickable view, so the same instance gets the field cast,
    // the listener and the private field.
    View view;
    // findRequiredViewAsType throws if source lacks the id or the view is not of the given class.
    // The quoted text names the field in that error.
    target.rlCloud = Utils.findRequiredViewAsType(source, R.id.rl_cloud, "field 'rlCloud'", RelativeLayout.class);
    target.imgTeacher = Utils.findRequiredViewAsType(source, R.id.img_teacher, "field 'imgTeacher'", ImageView.class);
    target.imgStudent = Utils.findRequiredViewAsType(source, R.id.img_student, "field 'imgStudent'", ImageView.class);
    target.imgWawa = Utils.findRequiredViewAsType(source, R.id.img_wawa, "field 'imgWawa'", ImageView.class);
    target.imgCar = Utils.findRequiredViewAsType(source, R.id.img_car, "field 'imgCar'", ImageView.class);
    target.imgHi = Utils.findRequiredViewAsType(source, R.id.img_hi, "field 'imgHi'", ImageView.class);
    target.imgTreeLeft = Utils.findRequiredViewAsType(source, R.id.img_tree_left, "field 'imgTreeLeft'", ImageView.class);
    target.imgTreeRight = Utils.findRequiredViewAsType(source, R.id.img_tree_right, "field 'imgTreeRight'", ImageView.class);
    // For views that are both a field and a click target, lookup and cast are split so the
    // looked-up View keeps its plain View type for the listener and the private field.
    view = Utils.findRequiredView(source, R.id.tv_verify_code, "field 'tvVerifyCode' and method 'onClick'");
    target.tvVerifyCode = Utils.castView(view, R.id.tv_verify_code, "field 'tvVerifyCode'", FontTextView.class);
    tvVerifyCodeView = view;
    // Every listener calls the same target.onClick, so that method has to tell views apart by
    // clickedView. The debouncing base class ignores a click that arrives while an earlier
    // debounced click is still waiting to be re-enabled on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.editVerifyCode = Utils.findRequiredViewAsType(source, R.id.edit_verify_code, "field 'editVerifyCode'", FontEditText.class);
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'editPhone'", FontEditText.class);
    view = Utils.findRequiredView(source, R.id.iv_code_login, "field 'ivCodeLogin' and method 'onClick'");
    target.ivCodeLogin = Utils.castView(view, R.id.iv_code_login, "field 'ivCodeLogin'", ImageView.class);
    ivCodeLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_password_login, "field 'ivPasswordLogin' and method 'onClick'");
    target.ivPasswordLogin = Utils.castView(view, R.id.iv_password_login, "field 'ivPasswordLogin'", ImageView.class);
    ivPasswordLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.rlVerifyCode = Utils.findRequiredViewAsType(source, R.id.rl_verify_code, "field 'rlVerifyCode'", RelativeLayout.class);
    target.llPassword = Utils.findRequiredViewAsType(source, R.id.ll_password, "field 'llPassword'", LinearLayout.class);
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'editPassword'", FontEditText.class);
    // img_login has no target field, so only the View is stored, for unbind to clear.
    view = Utils.findRequiredView(source, R.id.img_login, "method 'onClick'");
    imgLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_help, "method 'onClick'");
    imgHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_protocol, "method 'onClick'");
    tvProtocolView = view;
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
    // target doubles as the bound flag. After the first unbind it is null, so a second call fails
    // here instead of dereferencing the already-nulled View fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The 16 view fields are nulled so the activity stops referencing the view hierarchy. Code
    // that reads them after unbind gets null.
    target.rlCloud = null;
    target.imgTeacher = null;
    target.imgStudent = null;
    target.imgWawa = null;
    target.imgCar = null;
    target.imgHi = null;
    target.imgTreeLeft = null;
    target.imgTreeRight = null;
    target.tvVerifyCode = null;
    target.editVerifyCode = null;
    target.editPhone = null;
    target.ivCodeLogin = null;
    target.ivPasswordLogin = null;
    target.rlVerifyCode = null;
    target.llPassword = null;
    target.editPassword = null;

    // The anonymous listeners capture target, so clearing them removes the path from the views
    // back to the activity.
    tvVerifyCodeView.setOnClickListener(null);
    tvVerifyCodeView = null;
    ivCodeLoginView.setOnClickListener(null);
    ivCodeLoginView = null;
    ivPasswordLoginView.setOnClickListener(null);
    ivPasswordLoginView = null;
    imgLoginView.setOnClickListener(null);
    imgLoginView = null;
    imgHelpView.setOnClickListener(null);
    imgHelpView = null;
    tvProtocolView.setOnClickListener(null);
    tvProtocolView = null;

    // Cleared last so the guard above trips on any later call.
    this.target = null;
  }
}
