/*
 * Supplies FlowLayoutScrollView with one inflated view per list item. The subclass names the
 * layout, fills it through a ViewHolder and handles clicks. The list is kept by reference and is
 * read only when the layout's setAdapter runs, so later list changes show up after setAdapter is
 * called again.
 */
package com.norridor.huibase.FlowlayoutManaget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Feeds a FlowLayoutScrollView: one view per item, built from the layout the subclass names.
 */
public abstract class FlowLayoutAdapter<T> {

    private final List<T> mDatas;

    public FlowLayoutAdapter(List<T> datas) {
        mDatas = datas;
    }

    public abstract int getItemLayoutID(int position, T bean);

    public abstract void bindDataToView(ViewHolder holder, int position, T bean);

    public abstract void onItemClick(int position, T bean);

    /**
     * Package-private: only FlowLayoutScrollView in this package asks for the count and the views.
     */
    int getCount() {
        return mDatas.size();
    }

    View createView(ViewGroup parent, final int position) {
        final T bean = mDatas.get(position);
        // Inflating against the parent without attaching lets the parent's generateLayoutParams
        // give each chip margin-aware params; the layout adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutID(position, bean), parent, false);
        bindDataToView(new ViewHolder(view), position, bean);
        // The position and item are captured when the view is built, so a click reports the item
        // as it was at that time.
        view.setOnClickListener(v -> onItemClick(position, bean));
        return view;
    }

    public static class ViewHolder {

        private final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * The cast fails if the id names a view that is not a TextView.
         */
        public void setText(int viewId, String text) {
            ((TextView) itemView.findViewById(viewId)).setText(text);
        }
    }
}
