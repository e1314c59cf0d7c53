/*
 * Connects MainActivity to its inflated layout. The constructor looks up each required view in
 * source by id, casts it into the matching field of the target, and gives six views a debouncing
 * click listener that calls target.onClick. Those six views are kept in private fields so unbind
 * can detach their listeners after nulling the target's 12 view fields. It runs once per layout on
 * the UI thread, and unbind is allowed a single call.
 */
package com.obravex.pocketkids.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obravex.common.view.RoundImageView;
import com.obravex.pocketkids.R;
import com.obravex.pocketkids.view.TabLayout;

import de.morrox.fontinator.FontTextView;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * Bound activity. unbind sets it to null, which makes any further unbind throw.
   */
  protected T target;

  /**
   * Kept only so unbind can clear its listener. Of the six such fields, only round_img_user and
   * ll_paihangbang also fill a target field.
   */
  private View roundImgUserView;

  private View llLeaderBoardView;

  private View imgSettingView;

  private View imgJumpView;

  private View tvKnowView;

  private View tvCheckKnowView;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if img_guide_course is absent or is not an ImageView, so the layout must contain
    // every id bound here.
    target.imgGuideCourse = Utils.findRequiredViewAsType(source, R.id.img_guide_course, "field 'imgGuideCourse'", ImageView.class);
    target.tvGuideAlert = Utils.findRequiredViewAsType(source, R.id.tv_guide_alert, "field 'tvGuideAlert'", FontTextView.class);
    target.tabMenu = Utils.findRequiredViewAsType(source, R.id.tab_menu, "field 'tabMenu'", TabLayout.class);
    target.imgGuideHand = Utils.findRequiredViewAsType(source, R.id.img_guide_hand, "field 'imgGuideHand'", ImageView.class);
    // The field name and the id differ here. The lookup goes only by R.id.recycler_course, so
    // renaming the field alone changes nothing in the layout.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_course, "field 'recyclerView'", RecyclerView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", FontTextView.class);
    // Lookup and cast are split because this view needs both the typed RoundImageView field and
    // the plain View used for the listener and for unbind.
    view = Utils.findRequiredView(source, R.id.round_img_user, "field 'roundImgUser' and method 'onClick'");
    target.roundImgUser = Utils.castView(view, R.id.round_img_user, "field 'roundImgUser'", RoundImageView.class);
    roundImgUserView = view;
    // All six listeners route to one onClick, which must branch on clickedView. A click that
    // arrives before an earlier debounced click is re-enabled on the main thread is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.includeEmpty = Utils.findRequiredViewAsType(source, R.id.include_empty, "field 'includeEmpty'", LinearLayout.class);
    target.rlGuideUserInfo = Utils.findRequiredViewAsType(source, R.id.rl_guide_user_info, "field 'rlGuideUserInfo'", RelativeLayout.class);
    target.rlGuideCheckDevice = Utils.findRequiredViewAsType(source, R.id.rl_guide_check_device, "field 'rlGuideCheckDevice'", RelativeLayout.class);
    target.tvQuestionsSetNormal = Utils.findRequiredViewAsType(source, R.id.tv_questions_set_normal, "field 'tvQuestionsSetNormal'", TextView.class);
    // Bound from R.id.ll_paihangbang into llLeaderBoard. A layout change must keep this id.
    view = Utils.findRequiredView(source, R.id.ll_paihangbang, "field 'llLeaderBoard' and method 'onClick'");
    target.llLeaderBoard = Utils.castView(view, R.id.ll_paihangbang, "field 'llLeaderBoard'", LinearLayout.class);
    llLeaderBoardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // No target field for img_setting; only its View is kept, so the listener can be removed
    // later.
    view = Utils.findRequiredView(source, R.id.img_setting, "method 'onClick'");
    imgSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_jump, "method 'onClick'");
    imgJumpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_know, "method 'onClick'");
    tvKnowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_check_know, "method 'onClick'");
    tvCheckKnowView = view;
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
    // A second unbind fails here, because target was nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears all 12 view fields on the activity. Code reading them after unbind sees null.
    target.imgGuideCourse = null;
    target.tvGuideAlert = null;
    target.tabMenu = null;
    target.imgGuideHand = null;
    target.recyclerView = null;
    target.tvUserName = null;
    target.roundImgUser = null;
    target.includeEmpty = null;
    target.rlGuideUserInfo = null;
    target.rlGuideCheckDevice = null;
    target.tvQuestionsSetNormal = null;
    target.llLeaderBoard = null;

    // Removing each listener breaks the reference from view to listener to activity that the
    // captured target creates.
    roundImgUserView.setOnClickListener(null);
    roundImgUserView = null;
    llLeaderBoardView.setOnClickListener(null);
    llLeaderBoardView = null;
    imgSettingView.setOnClickListener(null);
    imgSettingView = null;
    imgJumpView.setOnClickListener(null);
    imgJumpView = null;
    tvKnowView.setOnClickListener(null);
    tvKnowView = null;
    tvCheckKnowView.setOnClickListener(null);
    tvCheckKnowView = null;

    // Done last so the guard at the top trips on any repeat call.
    this.target = null;
  }
}
