/*
 * Chooses the item-analysis strategy by exam class: 1 selects the fixed channel and 2 the random
 * one.
 */
package com.teldatro.training.service.examChannel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ExamChannelFactory {


    @Autowired
    private ExamChannelRandom examChannelRandom;

    @Autowired
    private ExamChannelFixed examChannelFixed;

    /**
     * examClass must be non-null, because comparing it with an int unboxes it. Any other value
     * returns null, which callers must handle.
     */
    public ExamChannel getExamChannel(Integer examClass) {
        if (1 == examClass) {
            return examChannelFixed;
        }else if (2 == examClass) {
            return examChannelRandom;
        }
        return null;
    }
}
