/*
 * Routes each connection request to the target data source registered under the key currently held
 * in RoutingDataSourceContext.
 */
package com.teldatro.training.enhancer.subject.datasource;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

public class DynamicDataSource extends AbstractRoutingDataSource {

    @Override
    protected Object determineCurrentLookupKey() {
        return RoutingDataSourceContext.getDataSourceRoutingKey();
    }

}
