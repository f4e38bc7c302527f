/*
 * Adapts a list of rows whose data belong to different classes for a ListView. Subclasses register
 * each data class with its layout in onInitViewType, which the constructor calls, so every type
 * exists before any row is shown. A row's type is the index of the first registered class its data
 * is an instance of. getView takes the row's own holder, the holder tagged on a recycled view, or
 * a new one from onCreateViewHolder, then binds the row into it. Holders it initialises or creates
 * are remembered, so destroy can release each one before the items are dropped.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A list adapter for rows of several data classes: each class registered with addViewType has its
 * layout, and a holder from onCreateViewHolder (or the one given with the item) fills it.
 */
public abstract class BaseMultiTypeAdapter extends BaseAdapter {

    /** One row: its data and, when the caller gave one, its own holder. */
    public static class ItemInfo {
        /**
         * Any object; its class picks the row's view type and layout.
         */
        private final Object data;
        /**
         * Null unless the caller gave a holder in addItem; such a holder keeps this row's view
         * instead of sharing recycled ones.
         */
        private final BaseViewHolder holder;

        ItemInfo(Object data, BaseViewHolder holder) {
            this.data = data;
            this.holder = holder;
        }

        public Object getData() {
            return data;
        }
    }

    private final Context context;
    /**
     * typeClasses and typeLayouts are parallel lists: index i of each describes view type i, so
     * addViewType adds to both.
     */
    private final List<Class<?>> typeClasses = new ArrayList<>();
    private final List<Integer> typeLayouts = new ArrayList<>();
    private final List<ItemInfo> items = new ArrayList<>();
    /**
     * Every holder getView has initialised or created, kept so destroy can reach them; a set, so a
     * holder bound many times is held once.
     */
    private final Set<BaseViewHolder> holders = new LinkedHashSet<>();

    public BaseMultiTypeAdapter(Context context) {
        this.context = context;
        // Runs inside the superclass constructor, so fields a subclass assigns in its own
        // constructor are still unset here.
        onInitViewType();
    }

    protected abstract void onInitViewType();

    protected abstract BaseViewHolder onCreateViewHolder(View convertView, Context context, int type, Object itemData);

    protected void onDestroy() {
    }

    public void addViewType(Class<?> dataClass, int layoutResId) {
        typeClasses.add(dataClass);
        typeLayouts.add(layoutResId);
    }

    public void addItem(Object data, BaseViewHolder holder) {
        items.add(new ItemInfo(data, holder));
    }

    public void clearItems() {
        items.clear();
    }

    public List<ItemInfo> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ItemInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs at least one view type, so an adapter with no registered classes still
        // reports 1.
        return Math.max(1, typeClasses.size());
    }

    @Override
    public int getItemViewType(int position) {
        Object data = items.get(position).getData();
        // The first match wins: with Object registered before String, a String row gets type 0, so
        // the order of addViewType calls matters.
        for (int i = 0; i < typeClasses.size(); i++) {
            if (typeClasses.get(i).isInstance(data)) {
                return i;
            }
        }
        throw new IllegalStateException("no view type for " + data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemInfo item = items.get(position);
        int type = getItemViewType(position);
        BaseViewHolder holder = item.holder;
        // A row's own holder ignores convertView; it is inflated and initialised on its first
        // showing only and reused after that.
        if (holder != null) {
            if (holder.getConvertView() == null) {
                holder.init(inflate(type, parent));
                holders.add(holder);
            }
        } else if (convertView != null && convertView.getTag() instanceof BaseViewHolder) {
            holder = (BaseViewHolder) convertView.getTag();
        } else {
            View view = inflate(type, parent);
            holder = onCreateViewHolder(view, context, type, item.getData());
            // onCreateViewHolder may already have called init through the two-argument holder
            // constructor; otherwise the new view is given here.
            if (holder.getConvertView() == null) {
                holder.init(view);
            }
            // The tag lets a later recycled convertView find this holder again.
            view.setTag(holder);
            holders.add(holder);
        }
        holder.bind(item);
        return holder.getConvertView();
    }

    private View inflate(int type, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(typeLayouts.get(type), parent, false);
    }

    public void destroy() {
        for (BaseViewHolder holder : holders) {
            holder.onDestroy();
        }
        holders.clear();
        items.clear();
        onDestroy();
    }
}
