/*
 * Builds a list dialog from fragment arguments, reports the tapped index to an optional listener
 * and then dismisses itself. The listener must be set on the instance before the user taps.
 */
package com.obravex.common.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.obravex.common.listener.IUIEventListener;

/**
 * 列表选择对话框。参数：title、items、items_type（13 单选，选中 choice_position；14 普通列表）。
 * 点击某项回调 update((short) 12, position) 后关闭。
 */
public class CustomAlertDialog extends BaseFragmentDialog {
    /**
     * Compared against the "items_type" argument. A missing key reads as 0, so that case falls
     * through to the plain list.
     */
    private static final short TYPE_SINGLE_CHOICE = 13;
    private static final short EVENT_ITEM_CLICK = 12;
    private IUIEventListener mListener;

    public void setListener(IUIEventListener listener) {
        mListener = listener;
    }

    /**
     * Requires arguments to have been set. A missing "choice_position" reads as 0, which
     * pre-checks the first row.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    // The position is boxed to an Integer as the event payload.
                    mListener.update(EVENT_ITEM_CLICK, which);
                }
                // Dismisses without throwing even if the host's state was already saved. It runs
                // after the listener, so the listener sees the click first.
                dismissAllowingStateLoss();
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(args.getString("title"));
        String[] items = args.getStringArray("items");
        if (args.getShort("items_type") == TYPE_SINGLE_CHOICE) {
            builder.setSingleChoiceItems(items, args.getInt("choice_position"), onClick);
        } else {
            builder.setItems(items, onClick);
        }
        return builder.create();
    }
}
