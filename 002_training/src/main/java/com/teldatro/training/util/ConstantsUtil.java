package com.teldatro.training.util;

/**
 * Stored codes.
 */
public class ConstantsUtil {

    /** Types of a gold log (is_training_gold_log.type). */
    public interface TrainingGoldLogTypeCode {
        /** gold granted for passing a job certification (the gold service's type id 8) */
        int JOB_CERTIFICATION = 8;
    }
}
