/*
 * Declares three string constants, each a fixed name prefixed with training-.
 */
package com.teldatro.training.constants;

public interface DS {
    String master = "training-master";
    String slave  = "training-slave";
    String stat   = "training-stat";
}
