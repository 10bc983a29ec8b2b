package com.teldatro.training.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Checks texts against the sensitive words of the setting training.sensitive-words (comma
 * separated; none by default). Letters are compared without regard to case.
 */
@Component
public class SensitiveWordScanUtil {

    private final List<String> words = new ArrayList<>();

    public SensitiveWordScanUtil(@Value("${training.sensitive-words:}") String[] words) {
        Arrays.stream(words).map(String::trim).filter(w -> !w.isEmpty()).map(String::toLowerCase).forEach(this.words::add);
    }

    /** The first sensitive word the text holds, or null when it holds none. */
    public String checkHarmful(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        String lower = text.toLowerCase();
        for (String word : words) {
            if (lower.contains(word)) {
                return word;
            }
        }
        return null;
    }
}
