/*
 * Keeps one row's inflated view and the item it currently shows for BaseMultiTypeAdapter. The
 * adapter calls init once with the view and bind on every showing, and bind tells the holder when
 * a different item replaces the one it showed.
 */
package adapter;

import android.content.Context;
import android.view.View;

/**
 * Holds one row's views: it finds them once in onInitViews and fills them from its item in
 * onBindItem.
 */
public abstract class BaseViewHolder {

    private View convertView;
    private BaseMultiTypeAdapter.ItemInfo item;

    protected BaseViewHolder() {
    }

    protected BaseViewHolder(View convertView, Context context) {
        init(convertView);
    }

    void init(View convertView) {
        this.convertView = convertView;
        onInitViews(convertView);
    }

    void bind(BaseMultiTypeAdapter.ItemInfo item) {
        // Rebinding the same item skips onRecycleItem, and so does the first bind, when there is
        // no earlier item.
        if (this.item != null && this.item != item) {
            onRecycleItem();
        }
        this.item = item;
        onBindItem();
    }

    public View getConvertView() {
        return convertView;
    }

    public View find(int id) {
        // Valid only after init; before that convertView is null.
        return convertView.findViewById(id);
    }

    public BaseMultiTypeAdapter.ItemInfo getItem() {
        return item;
    }

    protected abstract void onInitViews(View convertView);

    protected abstract void onBindItem();

    protected void onRecycleItem() {
    }

    protected void onRefreshView() {
    }

    protected void onDestroy() {
    }
}
