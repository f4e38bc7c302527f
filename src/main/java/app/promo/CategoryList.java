/*
 * Serializable wrapper exposing a list of Category objects through a read-only getter.
 */
package app.promo;

import com.pelverix.model.Category;

import java.io.Serializable;
import java.util.List;

public class CategoryList implements Serializable {
    private static final long serialVersionUID = 1;
    private List<Category> categroys;

    public List<Category> getCategroys() {
        return this.categroys;
    }
}
