/*
 * Keeps debug settings and collected debug function entries in thread-local storage, so each
 * thread reads and writes only its own values. Flags and key lists share one per-thread map: a
 * global debug flag, per-model flags whose keys carry a model suffix, and white and black key
 * lists. Function entries build up in a separate per-thread list. A flag that was never set reads
 * as false.
 */
package com.teldatro.training.enhancer.subject.debuginfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DebugInfoContext {

    public static final String MODEL_FUNC = "func";

    /**
     * Entries are appended, and getAllFunc returns this live list, so callers see and can change
     * the same per-thread list.
     */
    private static final ThreadLocal<List<DebugFunc>> funcStore = ThreadLocal.withInitial(ArrayList::new);

    private static final ThreadLocal<HashMap<String, Object>> store = ThreadLocal.withInitial(HashMap::new);

    private DebugInfoContext() {
        // 防止实例化
    }

    public static void putFunc(DebugFunc debugFunc) {
        funcStore.get().add(debugFunc);
    }

    public static List<DebugFunc> getAllFunc() {
        return funcStore.get();
    }

    public static boolean debugEnable() {
        Object debugEnable = get("debugEnable");
        return debugEnable == null ? false : (boolean) debugEnable;
    }

    public static void setDebugEnable(boolean enable) {
        String key = "debugEnable";
        store.get().put(key, enable);
    }

    public static boolean debugEnable(String model) {
        // For example, the model MODEL_FUNC reads the key "debugEnable_func", which is separate
        // from the global "debugEnable" flag.
        Object debugEnable = get("debugEnable_" + model);
        return debugEnable == null ? false : (boolean) debugEnable;
    }

    private static Object get(String key) {
        return store.get().get(key);
    }

    public static void setDebugEnable(String model, boolean enable) {
        store.get().put("debugEnable_" + model, enable);
    }

    @SuppressWarnings("unchecked")
    public static List<String> getFuncWhiteKeys() {
        // Returns null when no list has been stored for this thread.
        return (List<String>) store.get().get("funcWhiteKeys");
    }

    @SuppressWarnings("unchecked")
    public static List<String> getFuncBlackKeys() {
        return (List<String>) store.get().get("funcBlackKeys");
    }

    public static void putFuncWhiteKeys(List<String> keys) {
        store.get().put("funcWhiteKeys", keys);
    }

    public static void putFuncBlackKeys(List<String> keys) {
        store.get().put("funcBlackKeys", keys);
    }
}
