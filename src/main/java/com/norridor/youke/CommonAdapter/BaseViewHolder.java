/*
 * Wraps one inflated RecyclerView row and gives setters that find a child view by id, cast it to
 * TextView or ImageView, and apply text, colours, visibility, a click listener or a Glide image
 * load. Every setter goes through getView, which caches lookups in viewArrays so findViewById runs
 * once per id for each holder. The image setters put BaseHuiApp.APP_SERVER_SUO_URL in front of the
 * given path and show a placeholder drawable until the load completes.
 */
package com.norridor.youke.CommonAdapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norridor.huibase.BaseViewManager.BaseHuiApp;
import com.norridor.youke.R;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public Context contextViewHolder;
    /**
     * Maps view id to the child found under itemView; it is filled lazily by getView and lives as
     * long as this holder, across rebinds of recycled rows.
     */
    public SparseArray<View> viewArrays;

    public BaseViewHolder(Context context, ViewGroup parent, int layoutId) {

        // With attachToRoot false, parent supplies layout params while RecyclerView attaches the
        // row itself; with true, inflate would return the parent rather than the row.
        super(LayoutInflater.from(context).inflate(layoutId, parent, false));
        this.viewArrays = new SparseArray<>();
        this.contextViewHolder = context;
    }

    public View getItemView() {
        return this.itemView;
    }

    /**
     * The cast to T is unchecked, so asking for the wrong view type fails with ClassCastException
     * at the caller. An id missing from the layout yields null, and because the cached null reads
     * back as a miss, the lookup runs again on every later call.
     */
    public <T extends View> T getView(int viewId) {

        View view = this.viewArrays.get(viewId);

        if (view == null) {
            view = this.itemView.findViewById(viewId);

            this.viewArrays.put(viewId, view);
        }
        return (T) view;
    }

    public void setTitleText(int viewId, String titles) {

        ((TextView) getView(viewId)).setText(titles);
    }

    /**
     * setFlags replaces every paint flag with strike-through plus anti-alias. The holder is
     * recycled, so the strike-through stays on any row later bound to it unless the flags are set
     * again.
     */
    public void setCenterLine(int viewId) {
        ((TextView) getView(viewId)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }


    public void setTextColor(int viewId, @ColorInt int color) {

        ((TextView) getView(viewId)).setTextColor(color);
    }

    public void setTitleTextColor(int viewId, @ColorInt int color, String titles) {
        ((TextView) getView(viewId)).setText(titles);
        ((TextView) getView(viewId)).setTextColor(color);
    }

    /**
     * The int is passed to setBackgroundResource, so it must be a drawable or colour resource id,
     * not an ARGB value as in setViewBackgroundColor.
     */
    public void setBackgroundColor(int viewId, int color) {

        ((TextView) getView(viewId)).setBackgroundResource(color);
    }

    public void setTextBackgroundColor(int viewId, int color, String titles) {
        ((TextView) getView(viewId)).setText(titles);
        ((TextView) getView(viewId)).setBackgroundResource(color);
    }


    public void setImageResource(int viewId, int resId) {

        ((ImageView) getView(viewId)).setImageResource(resId);
    }

    /**
     * url is string-concatenated onto the server base, so it must be a relative path; a null url
     * turns into the text "null".
     */
    public void setImageUrl(int viewId, String url) {

        RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_720x400);
        Glide.with(contextViewHolder).load(BaseHuiApp.APP_SERVER_SUO_URL + url)
                .apply(options)
                .into(((ImageView) getView(viewId)));
    }

    /**
     * Same load as setImageUrl, but with the head placeholder drawable.
     */
    public void setImageHead(int viewId, String url) {

        RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_head_02);
        ImageView imageView = getView(viewId);
        Glide.with(contextViewHolder).load(BaseHuiApp.APP_SERVER_SUO_URL + url)
                .apply(options)
                .into(imageView);
    }

    public void setBannerImageUrl(int viewId, String url) {

        RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_720x400);
        Glide.with(contextViewHolder).load(BaseHuiApp.APP_SERVER_SUO_URL + url)
                .apply(options)
                .into(((ImageView) getView(viewId)));
    }

    public void setTypeImage(int viewId, String url) {

        RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_720x400);
        Glide.with(contextViewHolder).load(BaseHuiApp.APP_SERVER_SUO_URL + url)
                .apply(options)
                .into(((ImageView) getView(viewId)));
    }


    public void setViewBackgroundColor(int viewId, @ColorInt int color) {

        this.getView(viewId).setBackgroundColor(color);
    }

    /**
     * visibility takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setVisibility(int viewId, int visibility) {

        this.getView(viewId).setVisibility(visibility);
    }

    public void setTextVisibility(int viewId, String titles, int visibility) {

        ((TextView) getView(viewId)).setText(titles);
        ((TextView) getView(viewId)).setVisibility(visibility);
    }

    /**
     * Takes an OnMultiClickListener, so clicks on this child share that class's one-second
     * throttle.
     */
    public void setOnClickListener(int viewId, OnMultiClickListener clickListener) {

        this.getView(viewId).setOnClickListener(clickListener);
    }

}
