/*
 * Serializable page of PageItem entries with two read-only counters, count and uploadCount.
 * Nothing here ties either counter to the list size.
 */
package app.promo;

import com.pelverix.model.PageItem;

import java.io.Serializable;
import java.util.List;

public class ItemPage implements Serializable {
    private static final long serialVersionUID = 1;
    private int count;
    private List<PageItem> items;
    private int uploadCount;

    public int getUploadCount() {
        return this.uploadCount;
    }

    public int getCount() {
        return this.count;
    }

    public List<PageItem> getItems() {
        return this.items;
    }
}
