/*
 * Wraps the RecItem list, which is null until other code fills it.
 */
package com.pelverix.model.recharge;

import java.util.List;

/**
 * The recharge levels the server offers.
 */
public class DataRecConfig {

    private List<RecItem> configs;

    public List<RecItem> getConfigs() {
        return configs;
    }
}
