/*
 * Wraps the PrimaryTitleItem list, which is null until other code fills it.
 */
package com.pelverix.model;

import java.util.List;

/**
 * The first-level category titles.
 */
public class PrimaryTitleList {

    private List<PrimaryTitleItem> primaryTitle;

    public List<PrimaryTitleItem> getPrimaryTitle() {
        return primaryTitle;
    }
}
