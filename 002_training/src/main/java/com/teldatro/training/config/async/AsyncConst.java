/*
 * Holds the async pool bean names as string constants inside an annotation type, making them
 * compile-time constants usable in @Bean and @Async.
 */
package com.teldatro.training.config.async;

public class AsyncConst {

    public @interface Pool {
        String oldCommon = "oldCommon";
        String queryDataThreadPool = "queryDataThreadPool";
        String updateStudyStatus = "updateStudyStatus";
        /**
         * 同步项目进度线程
         */
        String syncUserProjectProgress = "syncUserProjectProgress";

        /**
         * 导出
         */
        String export = "export";

        /**
         * 创建考试
         */
        String createExam = "createExamThreadPool";

    }
}
