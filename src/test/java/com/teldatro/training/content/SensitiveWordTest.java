/*
 * Sends two messages to the check endpoint, one of which holds a listed sensitive word, and
 * expects the fixed rejection text back as data.
 */
package com.teldatro.training.content;

import static org.assertj.core.api.Assertions.assertThat;

import com.teldatro.training.JobTestSupport;

import java.util.List;

import org.junit.jupiter.api.Test;

class SensitiveWordTest extends JobTestSupport {

    @Test
    void messageHoldingASensitiveWordIsRejected() {
        assertThat(post(ADMIN, "/training/sensitiveWord/checkMessage", List.of("hello", "出售毒品")).getString("data"))
                .isEqualTo("敏感词校验不通过");
    }
}
