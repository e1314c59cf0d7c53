/*
 * Shows a list of ColorStatus items as color buttons. Each row uses the draw_bubble_color_item
 * layout, and ColorViewHolder wraps its ImageButton. Binding a row copies the item's selected flag
 * and background resource onto that button.
 */
package com.obravex.pocketkids.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;

import com.obravex.pocketkids.R;
import com.obravex.pocketkids.entity.ColorStatus;
import com.obravex.pocketkids.videoAdapter.BaseRecycleAdapter;

public class ColorAdapter extends BaseRecycleAdapter<ColorAdapter.ColorViewHolder, ColorStatus> {
    public ColorAdapter(Context context) {
        super(context);
    }

    @Override
    public ColorViewHolder getViewHolder(View view, int viewType) {
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ColorViewHolder holder, int position) {
        // Both values are read from the item at position, so a change to an item shows only once
        // its row is bound again.
        holder.mColor.setSelected(getDatas().get(position).isSelected());
        holder.mColor.setBackgroundResource(getDatas().get(position).getResId());
    }

    @Override
    public int getItemView(int viewType) {
        return R.layout.draw_bubble_color_item;
    }


    /**
     * mColor is filled by ColorAdapter$ColorViewHolder_ViewBinding from id_bubble_color, so it is
     * null until that binding runs.
     */
    final class ColorViewHolder extends BaseViewHolder {

        @BindView(R.id.id_bubble_color)
        ImageButton mColor;

        ColorViewHolder(View v) {
            super(v);
        }

    }
}
