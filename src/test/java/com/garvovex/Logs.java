package com.garvovex;

import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public final class Logs {
    /** What was logged under the given tags, in order, each as "tag message". */
    public static List<String> of(String... tags) {
        // Tags match by equals, in log order. Every earlier log in the test is included unless
        // ShadowLog was cleared first.
        List<String> wanted = Arrays.asList(tags);
        return ShadowLog.getLogs().stream().filter(log -> wanted.contains(log.tag))
                .map(log -> log.tag + " " + log.msg).collect(Collectors.toList());
    }
}
