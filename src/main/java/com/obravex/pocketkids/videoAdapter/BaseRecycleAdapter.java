/*
 * Subclasses supply getItemView for the layout of each view type and getViewHolder to wrap the
 * inflated view. onBindViewHolder is left to them because this class is abstract. The item count
 * always follows the internal list.
 */
package com.obravex.pocketkids.videoAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

/**
 * 子类给出条目布局和 ViewHolder，这里负责加载条目视图和保存数据
 */
public abstract class BaseRecycleAdapter<VH extends BaseRecycleAdapter.BaseViewHolder, T> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    /**
     * Never null. getDatas hands out this same list, so callers fill it in place and must notify
     * the adapter themselves.
     */
    private List<T> mDatas = new ArrayList<>();

    public BaseRecycleAdapter(Context context) {
        mContext = context;
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public abstract VH getViewHolder(View view, int viewType);

    public abstract int getItemView(int viewType);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against parent to get its layout params but is not attached;
        // RecyclerView attaches it itself.
        View view = LayoutInflater.from(mContext).inflate(getItemView(viewType), parent, false);
        return getViewHolder(view, viewType);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
            // Binds the holder's annotated fields as soon as it is created, so a subclass can use
            // them in its constructor after calling super.
            ButterKnife.bind(this, itemView);
        }
    }
}
