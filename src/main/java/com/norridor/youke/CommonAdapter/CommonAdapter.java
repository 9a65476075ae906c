/*
 * Generic RecyclerView adapter that shows a list of T, with every row inflated from the single
 * layout id given to the constructor. onCreateViewHolder builds a BaseViewHolder. onBindViewHolder
 * attaches click and long-press listeners to the row and then calls the subclass's convert to fill
 * it. The listeners read the adapter's listener fields when the event fires, so a listener set
 * after binding still takes effect.
 */
package com.norridor.youke.CommonAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class CommonAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected List<T> mCommonDatas;
    protected int mLayoutId;
    protected Context mContext;
    protected OnItemClickListener onItemClickListener;
    protected OnItemLongClickListeners onLongItemClicklistener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnLongItemClicklistener(OnItemLongClickListeners onItemLongClicklistener) {
        this.onLongItemClicklistener = onItemLongClicklistener;
    }

    public CommonAdapter(Context context, int layoutId, List<T> datas) {

        this.mContext = context;
        this.mLayoutId = layoutId;
        // datas is kept by reference, not copied, and must not be null because getItemCount calls
        // size().
        this.mCommonDatas = datas;
    }

    /**
     * Swaps in the new list reference and rebinds every visible row through notifyDataSetChanged,
     * with no per-item animation.
     */
    public void setDatas(List<T> datas) {
        this.mCommonDatas = datas;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mCommonDatas.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new BaseViewHolder(mContext, parent, mLayoutId);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {

        // Item clicks go through OnMultiClickListener, so they share its global one-second
        // throttle with other such listeners.
        holder.getItemView().setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder, position);
                }
            }
        });

        holder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onLongItemClicklistener != null) {
                    onLongItemClicklistener.onLongItemClicklistener(holder, position);
                }
                // A handled long press is consumed, so the item click does not also fire when the
                // finger lifts.
                return onLongItemClicklistener != null;
            }
        });

        convert(holder, position);
    }

    /**
     * Runs on every bind, recycled holders included, after the listeners are set; it should
     * therefore set each view it changes for every position.
     */
    public abstract void convert(BaseViewHolder holder, int position);


    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }

    public interface OnItemLongClickListeners {
        void onLongItemClicklistener(RecyclerView.ViewHolder holder, int position);
    }

}
