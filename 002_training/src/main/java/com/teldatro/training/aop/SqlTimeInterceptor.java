/*
 * Times each MyBatis query and update that goes through the executor and logs the mapper statement
 * id, the elapsed milliseconds and the SQL on one line. Timing and logging sit in a finally block,
 * so statements that throw are logged too before the exception goes on.
 */
package com.teldatro.training.aop;

import java.util.Properties;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MyBatis plugin that logs how long each mapper statement took, with its SQL (registered as a bean
 * in the dev profile by InterceptorConfig).
 */
@Intercepts({
        // These signatures must match Executor's parameter types exactly; only the four-argument
        // query and the two-argument update are wrapped.
        @Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class}),
        @Signature(type = Executor.class, method = "update", args = {MappedStatement.class, Object.class})
})
public class SqlTimeInterceptor implements Interceptor {

    private static final Logger log = LoggerFactory.getLogger(SqlTimeInterceptor.class);

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        MappedStatement statement = (MappedStatement) invocation.getArgs()[0];
        long start = System.currentTimeMillis();
        try {
            return invocation.proceed();
        } finally {
            long cost = System.currentTimeMillis() - start;
            // getBoundSql gives the SQL with ? placeholders, not the bound values; collapsing
            // whitespace puts a multi-line statement on one log line.
            String sql = statement.getBoundSql(invocation.getArgs()[1]).getSql().replaceAll("\\s+", " ");
            log.info("sql {} took {} ms: {}", statement.getId(), cost, sql);
        }
    }

    @Override
    public Object plugin(Object target) {
        return Plugin.wrap(target, this);
    }

    @Override
    public void setProperties(Properties properties) {
    }
}
