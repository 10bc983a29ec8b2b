package com.teldatro.training.enhancer;

import static org.assertj.core.api.Assertions.assertThat;

import com.teldatro.training.enhancer.subject.datasource.DataSource;
import com.teldatro.training.enhancer.subject.datasource.DynamicDataSource;
import com.teldatro.training.enhancer.subject.datasource.DynamicDataSourceConfig;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.aop.AopAutoConfiguration;
import org.springframework.boot.autoconfigure.context.PropertyPlaceholderAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/** Switched on, the dynamic data source runs a @DataSource method on the named data source, else on the default. */
class DynamicDataSourceTest {

    @Configuration
    static class TwoDatabases {
        @Bean
        javax.sql.DataSource master() {
            return new DriverManagerDataSource("jdbc:mysql://127.0.0.1:3306/mysql", "root", "");
        }

        @Bean
        javax.sql.DataSource slave() {
            return new DriverManagerDataSource("jdbc:mysql://127.0.0.1:3306/information_schema", "root", "");
        }

        @Bean
        Queries queries(DynamicDataSource dataSource) {
            return new Queries(new JdbcTemplate(dataSource));
        }
    }

    static class Queries {
        private final JdbcTemplate jdbc;

        Queries(JdbcTemplate jdbc) {
            this.jdbc = jdbc;
        }

        String onDefault() {
            return jdbc.queryForObject("SELECT DATABASE()", String.class);
        }

        /**
         * The annotation names the bean slave as the target for this call.
         */
        @DataSource("slave")
        public String onSlave() {
            return jdbc.queryForObject("SELECT DATABASE()", String.class);
        }
    }

    @Test
    void routesByTheAnnotationAndFallsBackToTheDefault() {
        new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(AopAutoConfiguration.class, PropertyPlaceholderAutoConfiguration.class))
                .withUserConfiguration(TwoDatabases.class, DynamicDataSourceConfig.class)
                .withPropertyValues("dynamic-datasource.enable=true")
                .run(context -> {
                    Queries queries = context.getBean(Queries.class);
                    // The default is checked after the annotated call, so routing must fall back
                    // once that call ends.
                    assertThat(queries.onSlave()).isEqualTo("information_schema");
                    assertThat(queries.onDefault()).isEqualTo("mysql");
                });
    }
}
