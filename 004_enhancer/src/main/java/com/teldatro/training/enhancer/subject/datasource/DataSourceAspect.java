/*
 * Around every method annotated with DataSource, stores the annotation's value as the routing key
 * in RoutingDataSourceContext, runs the method, then clears the key.
 */
package com.teldatro.training.enhancer.subject.datasource;

import lombok.extern.slf4j.Slf4j;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.core.annotation.Order;

@Slf4j
@Order(1)
@Aspect
public class DataSourceAspect {


    @Around("@annotation(dataSource)")
    public Object routingWithDataSource(ProceedingJoinPoint joinPoint, DataSource dataSource) throws Throwable{
        try {
            RoutingDataSourceContext.setDataSourceRoutingKey(dataSource.value());
            return joinPoint.proceed();
        } finally {
            RoutingDataSourceContext.clear();
        }
    }
}
