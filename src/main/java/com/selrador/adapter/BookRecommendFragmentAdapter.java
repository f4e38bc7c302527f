/*
 * Feeds the recommendation card list with a single view type that maps NewMediaCardItem to the
 * card layout. Every row is built as a BookRecommendFragmentHolder, whatever its type or data.
 */
package com.selrador.adapter;

import android.content.Context;
import android.view.View;

import com.pelverix.R;
import com.selrador.holder.BookRecommendFragmentHolder;
import com.selrador.model.NewMediaCardItem;

import adapter.BaseMultiTypeAdapter;
import adapter.BaseViewHolder;

/**
 * 新媒体适配器
 */
public class BookRecommendFragmentAdapter extends BaseMultiTypeAdapter {

    public BookRecommendFragmentAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onInitViewType() {
        addViewType(NewMediaCardItem.class, R.layout.item_fr_recommend_card);
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(View convertView, Context context, int type, Object itemData) {
        // type and itemData are ignored, since only one view type is registered.
        return new BookRecommendFragmentHolder(convertView, context);
    }

    @Override
    protected void onDestroy() {

    }
}
