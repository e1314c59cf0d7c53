/*
 * RecyclerView adapter base that holds the item list and two optional click listeners for
 * subclasses to bind. The base class never calls the listeners itself.
 */
package com.obravex.common.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> mList;
    protected OnItemClickListener<T> mListener;
    protected OnClickListener<T> mClickListener;

    public BaseAdapter(List<T> list) {
        // Keeps the given list reference rather than copying it, so outside changes to the list
        // show up after a notify.
        mList = list;
    }

    public List<T> getList() {
        return mList;
    }

    public void setList(List<T> list) {
        mList = list;
        // Full refresh: every item is rebound, with no change animations.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mListener = listener;
    }

    public void setOnClickListener(OnClickListener<T> listener) {
        mClickListener = listener;
    }

    protected View createView(ViewGroup parent, int layoutId) {
        // attachToRoot is false so that RecyclerView attaches the view itself, while parent still
        // supplies the layout params.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int position, T data);
    }

    public interface OnClickListener<T> {
        void onClick(View view, T data);
    }
}
