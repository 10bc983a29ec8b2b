package com.teldatro.training.enhancer.subject.datasource;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runs the annotated method on the data source bean named by value() (see DataSourceConst);
 * DataSourceAspect sets the routing key while the method runs.
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DataSource {

    /**
     * Required, with no default, so every use must name a bean.
     */
    String value();
}
