/*
 * Builds self-check rows: separators come from the one-argument constructor and normal rows from
 * the full one.
 */
package com.pelverix.model;

/**
 * One row of the self-check list: a normal row with an icon and a title, or a separator.
 */
public class SelfCheckItem {

    /**
     * Besides normal, the enum has two separator kinds, empty_line_max and empty_line.
     */
    public enum ItemType { empty_line_max, normal, empty_line }

    private final ItemType itemType;
    private int iconRes;
    private String title;
    private int id;

    /**
     * For rows built with this constructor, iconRes and id stay 0 and title stays null.
     */
    public SelfCheckItem(ItemType itemType) {
        this.itemType = itemType;
    }

    public SelfCheckItem(ItemType itemType, int iconRes, String title, int id) {
        this.itemType = itemType;
        this.iconRes = iconRes;
        this.title = title;
        this.id = id;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }
}
