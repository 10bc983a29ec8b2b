package com.teldatro.training.util;

import com.github.houbb.sensitive.word.core.SensitiveWordHelper;

import org.springframework.stereotype.Component;

/**
 * Checks texts against the word list of the sensitive-word package (com.github.houbb:sensitive-word).
 */
@Component
public class SensitiveWordScanUtil {

    /** The first sensitive word the text holds, or null when it holds none. */
    public String checkHarmful(String text) {
        // Null and empty texts are not scanned and count as holding no sensitive word.
        if (text == null || text.isEmpty()) {
            return null;
        }
        // Only the first match is returned; further words in the text are not reported.
        return SensitiveWordHelper.findFirst(text);
    }
}
