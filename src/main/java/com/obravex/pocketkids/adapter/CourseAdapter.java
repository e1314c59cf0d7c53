/*
 * Lists current courses with one footer row after them. The item count is the list size plus one.
 * The last position gets view type -1 and the footer layout. Every other position gets a
 * CourseViewHolder whose CourseItemView shows its CourseEntity. Taps on a row's live and
 * attend-class views go to mListener with the position and entity. Taps on its task view go to
 * mClickListener with the entity.
 */
package com.obravex.pocketkids.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obravex.common.listener.OnNoDoubleClickListener;
import com.obravex.common.view.BaseAdapter;
import com.obravex.pocketkids.R;
import com.obravex.pocketkids.entity.CourseEntity;
import com.obravex.pocketkids.view.CourseItemView;

import java.util.List;

public class CourseAdapter extends BaseAdapter<CourseEntity> {

    public CourseAdapter(List list) {
        super(list);
    }

    @Override
    public int getItemViewType(int position) {
        // With three courses getItemCount is 4, so position 3 is the footer (-1) and positions 0
        // to 2 are course rows (1).
        return position == getItemCount() - 1 ? -1 : 1;
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields 0 rows, so no footer appears when there are no courses.
        if (mList == null)
            return 0;
        if (mList.size() == 0)
            return 0;
        return mList.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int type) {
        if (type == -1) {
            return new CourseFooterViewHolder(createView(viewgroup, R.layout.item_course_footer));
        }
        return new CourseViewHolder(createView(viewgroup, R.layout.item_my_course));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        // Footer holders have no data and are skipped. Course positions match list indexes because
        // the footer always comes last.
        if (viewholder instanceof CourseViewHolder) {
            CourseViewHolder holder = (CourseViewHolder) viewholder;
            CourseEntity entity = mList.get(position);
            CourseItemView courseItemView = (CourseItemView) holder.itemView;
            courseItemView.setData(entity);
        }
    }

    class CourseFooterViewHolder extends RecyclerView.ViewHolder {
        public CourseFooterViewHolder(View view) {
            super(view);
        }
    }

    class CourseViewHolder extends RecyclerView.ViewHolder {
        public CourseViewHolder(View view) {
            super(view);
            // Listeners are set once per holder and read getLayoutPosition at tap time, so a
            // recycled holder reports the row it currently shows.
            view.findViewById(R.id.ll_btn_live).setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(v, getLayoutPosition(), mList.get(getLayoutPosition()));
                    }
                }
            });
            view.findViewById(R.id.ll_attend_class).setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(v, getLayoutPosition(), mList.get(getLayoutPosition()));
                    }
                }
            });
            view.findViewById(R.id.tv_task).setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onClick(v, mList.get(getLayoutPosition()));
                    }
                }
            });
        }
    }

}
