/*
 * All fields are final, so a row never changes after construction and must be rebuilt to change
 * its selection.
 */
package com.pelverix.model;

import java.io.Serializable;

/**
 * One option of a settings list: the value it stands for, its label, which setting it belongs to,
 * and whether it is the current choice. A chosen row goes back to the caller in an Intent.
 */
public class SettingRowItem implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized rows matching this class while its fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private final int value;
    private final String label;
    private final int kind;
    private final boolean selected;

    public SettingRowItem(int value, String label, int kind, boolean selected) {
        this.value = value;
        this.label = label;
        this.kind = kind;
        this.selected = selected;
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
