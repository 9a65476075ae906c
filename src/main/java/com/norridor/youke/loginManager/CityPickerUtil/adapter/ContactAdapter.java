/*
 * Binds UserEntity items into rows of an indexable RecyclerView list. One inflater, built from the
 * given Context, creates each row from item_city_choose. Each bind writes the entity's name into
 * that row's TextView.
 */
package com.norridor.youke.loginManager.CityPickerUtil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.youke.R;
import com.norridor.youke.loginManager.CityPickerUtil.Bean.UserEntity;

import me.yokeyword.indexablerv.IndexableAdapter;

/**
 * 城市选择列表：每行显示一个省、市或区的名称
 */
public class ContactAdapter extends IndexableAdapter<UserEntity> {

    private LayoutInflater mInflater;

    public ContactAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is passed
        // only so that the layout params from the XML apply.
        return new ContentVH(mInflater.inflate(R.layout.item_city_choose, parent, false));
    }

    /**
     * Content holders come from onCreateContentViewHolder, which builds a ContentVH, so the cast
     * matches.
     */
    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, UserEntity entity) {
        ((ContentVH) holder).tvName.setText(entity.getNick());
    }

    /**
     * Keeps the name TextView found once at creation, so binding does not search the row's view
     * tree again.
     */
    private static class ContentVH extends RecyclerView.ViewHolder {
        TextView tvName;

        ContentVH(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvCityC_name);
        }
    }
}
