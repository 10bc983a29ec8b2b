/*
 * Three string key names; master equals the default key used in DynamicDataSourceConfig.
 */
package com.teldatro.training.enhancer.subject.datasource;

public interface DataSourceConst {

    String master = "master";
    String slave = "slave";
    String stat = "stat";

}
