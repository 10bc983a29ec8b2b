/*
 * When dynamic-datasource.enable is true, registers a primary routing data source over all
 * injected javax.sql.DataSource beans, keyed by bean name, plus the aspect that sets the key per
 * annotated call.
 */
package com.teldatro.training.enhancer.subject.datasource;

import java.util.HashMap;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

@Slf4j
@Configuration
@ConditionalOnProperty(name = "dynamic-datasource.enable", havingValue = "true", matchIfMissing = false)
public class DynamicDataSourceConfig {

    @Bean
    @Primary
    @ConditionalOnMissingBean
    public DynamicDataSource primaryDataSource(
            Map<String, javax.sql.DataSource> dataSourceMap,
            @Value("${dynamic-datasource.default:master}") String defaultDataSource) {

        DynamicDataSource routing = new DynamicDataSource();
        // The injected map is copied, so the routing source keeps its own key-to-source table.
        routing.setTargetDataSources(new HashMap<>(dataSourceMap));
        // The default key comes from dynamic-datasource.default, falling back to master; if no
        // bean has that name, get returns null and no default target is set.
        routing.setDefaultTargetDataSource(dataSourceMap.get(defaultDataSource));

        return routing;

    }

    @Bean
    public DataSourceAspect dataSourceAspect() {
        return new DataSourceAspect();
    }


}
