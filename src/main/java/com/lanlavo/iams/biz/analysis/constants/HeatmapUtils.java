package com.lanlavo.iams.biz.analysis.constants;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Heat map query tokens whose first packets came before their query was stored (failed) and those queried again
 * (retry).
 */
public final class HeatmapUtils {

    private static final Set<Integer> FAIL_TOKENS = ConcurrentHashMap.newKeySet();

    private static final Set<Integer> RETRY_TOKENS = ConcurrentHashMap.newKeySet();

    private HeatmapUtils() {
    }

    public static void addFailToken(int token) {
        FAIL_TOKENS.add(token);
    }

    public static boolean containsFailToken(int token) {
        return FAIL_TOKENS.contains(token);
    }

    public static void removeFailToken(int token) {
        FAIL_TOKENS.remove(token);
    }

    public static boolean containsRetryToken(int token) {
        return RETRY_TOKENS.contains(token);
    }
}
