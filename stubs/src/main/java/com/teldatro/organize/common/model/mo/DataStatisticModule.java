// Stand-in for the organize service's SDK class com.teldatro.organize.common.model.mo.DataStatisticModule: only the members this server calls.
package com.teldatro.organize.common.model.mo;

/**
 * The module that daily statistics belong to.
 */
public enum DataStatisticModule {
    TRAINING
}
