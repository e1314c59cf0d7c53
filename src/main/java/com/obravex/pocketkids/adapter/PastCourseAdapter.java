/*
 * Lists past courses the same way as the current-course list: entity rows first, then one footer
 * row that has its own image. Each course row shows its entity in a PastCourseItemView. Taps on
 * its look-back, flower and task views go to mClickListener with the row's CourseEntity.
 */
package com.obravex.pocketkids.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obravex.common.listener.OnNoDoubleClickListener;
import com.obravex.common.view.BaseAdapter;
import com.obravex.pocketkids.R;
import com.obravex.pocketkids.entity.CourseEntity;
import com.obravex.pocketkids.view.PastCourseItemView;

import java.util.List;

public class PastCourseAdapter extends BaseAdapter<CourseEntity> {

    public PastCourseAdapter(List list) {
        super(list);
    }

    @Override
    public int getItemViewType(int position) {
        return position == getItemCount() - 1 ? -1 : 1;
    }

    @Override
    public int getItemCount() {
        if (mList == null)
            return 0;
        if (mList.size() == 0)
            return 0;
        // Two past courses give 3 rows, position 2 being the footer; a null or empty list gives
        // none.
        return mList.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int type) {
        if (type == -1) {
            return new CourseFooterViewHolder(createView(viewgroup, R.layout.item_course_footer));
        }
        return new CourseViewHolder(createView(viewgroup, R.layout.item_past_course));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        if (viewholder instanceof CourseViewHolder) {
            PastCourseAdapter.CourseViewHolder holder = (CourseViewHolder) viewholder;
            CourseEntity entity = mList.get(position);
            PastCourseItemView courseItemView = (PastCourseItemView) holder.itemView;
            courseItemView.setData(entity);
        }
    }

    class CourseFooterViewHolder extends RecyclerView.ViewHolder {
        public CourseFooterViewHolder(View view) {
            super(view);
            ((ImageView) view.findViewById(R.id.img_footer)).setImageResource(R.mipmap.icon_main_past_course_footer);
        }
    }

    class CourseViewHolder extends RecyclerView.ViewHolder {

        public CourseViewHolder(View view) {
            super(view);
            // myClickListener is already set here although it is declared below, because Java runs
            // field initializers right after super(view) and before the rest of the constructor.
            view.findViewById(R.id.tv_look_back).setOnClickListener(myClickListener);
            view.findViewById(R.id.ll_flower).setOnClickListener(myClickListener);
            view.findViewById(R.id.tv_task).setOnClickListener(myClickListener);
        }

        /**
         * One listener serves all three views and passes the tapped view on, so the three taps
         * differ only by that view.
         */
        public OnNoDoubleClickListener myClickListener = new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(v, mList.get(getLayoutPosition()));
                }
            }
        };

    }
}
