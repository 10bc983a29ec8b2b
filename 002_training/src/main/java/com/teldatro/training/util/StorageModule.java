/*
 * Pairs each storage module with a numeric index and a lowercase name; no accessor for either
 * field is declared.
 */
package com.teldatro.training.util;

public enum StorageModule {

    OA(6, "oa"),
    TRAINING(16, "training");

    private int index;

    private String name;

    StorageModule(int index, String name) {
        this.index = index;
        this.name = name;
    }
}
