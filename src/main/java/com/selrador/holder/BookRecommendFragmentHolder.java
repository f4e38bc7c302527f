/*
 * Binds one recommended-book card to its list row. The text fields come from a NewMediaCardItem
 * held as the item's data, and the icon is either loaded from the card's image URL or replaced by
 * a tinted default drawable. A full bind sets both the text and the image, while a refresh redoes
 * only the text.
 */
package com.selrador.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tools.StringUtil;
import com.pelverix.R;
import com.pelverix.util.EventLogUtil;
import com.pelverix.util.ImageLoadUtil;
import com.selrador.model.NewMediaCardItem;

import adapter.BaseViewHolder;

public class BookRecommendFragmentHolder extends BaseViewHolder {

    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvDesc;
    private TextView tvReadCount;
    private TextView tvReadOriginal;

    public BookRecommendFragmentHolder(View convertView, Context context) {
        super(convertView, context);
    }

    @Override
    protected void onInitViews(View convertView) {
        ivIcon = (ImageView) find(R.id.item_fr_br_iv);
        tvTitle = (TextView) find(R.id.item_fr_br_title);
        tvDesc = (TextView) find(R.id.item_fg_br_desc);
        tvReadCount = (TextView) find(R.id.item_fg_br_readed_count);
        tvReadOriginal = (TextView) find(R.id.item_fg_br_readed_original);
    }

    @Override
    protected void onBindItem() {
        bindText();
        bindImg();
    }

    private void bindText() {
        // When the item's data is not a NewMediaCardItem, the views keep whatever they showed
        // before.
        if (getItem().getData() instanceof NewMediaCardItem) {
            NewMediaCardItem item = (NewMediaCardItem) getItem().getData();
            tvTitle.setText(item.getTitle());
            tvDesc.setText(item.getIntroduction());
            // The download count is shown in units of ten thousand, rounded half up: 123456 gives
            // 12 with remainder 3456, so 12, and 125000 gives 12 with remainder 5000, so 13.
            // Counts under 5000 show 0.
            int readedCount = item.getDownloadCount() / 10000;
            if (item.getDownloadCount() % 10000 >= 5000) {
                readedCount++;
            }
            tvReadCount.setText(String.format("%d万人已读", readedCount));
            // The page-view event fires only once per data object, because the flag is stored on
            // the item itself and so survives later rebinds and refreshes.
            if (!item.isBindData()) {
                EventLogUtil.onEvent("Recommend_Card_PV", item.getTitle());
                item.setBindData(true);
            }
        }
    }

    private void bindImg() {
        if (getItem().getData() instanceof NewMediaCardItem) {
            NewMediaCardItem item = (NewMediaCardItem) getItem().getData();
            String imgURL = item.getImage();
            // With no URL the default drawable is tinted, and the other branch clears that filter
            // because a reused row may still carry it from an earlier card.
            if (StringUtil.isEmpty(imgURL)) {
                ivIcon.setImageResource(R.drawable.ic_advert_default);
                ivIcon.setColorFilter(0xff9ac5ef);
            } else {
                ivIcon.clearColorFilter();
                ImageLoadUtil.display(imgURL, "found_" + imgURL, ivIcon, R.drawable.err_request);
            }
        }
    }

    @Override
    protected void onRecycleItem() {
    }

    @Override
    protected void onRefreshView() {
        // A refresh rebinds only the text, so changed counts update without reloading the image.
        bindText();
    }

    @Override
    protected void onDestroy() {
    }
}
