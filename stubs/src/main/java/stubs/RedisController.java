// Stand-in for the common service's Redis endpoints (com.teldatro.api.RedisBaseApi): an in-memory
// key/value and key/set store with expiry (setExpire in seconds, sSetExpire in milliseconds).
package stubs;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.teldatro.api.RedisBaseApi;
import com.teldatro.pojo.BaseResult;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class RedisController implements RedisBaseApi {

    /** a string or a set of strings, and when it expires (0 = never) */
    private static final class Entry {
        final Object value;
        final long expiresAt;

        Entry(Object value, long expiresAt) {
            this.value = value;
            this.expiresAt = expiresAt;
        }

        boolean expired() {
            return expiresAt != 0 && System.currentTimeMillis() >= expiresAt;
        }
    }

    private final Map<String, Entry> store = new ConcurrentHashMap<>();

    private static <T> BaseResult<T> ok(T value) {
        return new BaseResult<>("0", "SUCCESS", "操作成功", value, false);
    }

    private static <T> BaseResult<T> noKey() {
        return BaseResult.error("INVALID_PARAMETER", "20002", "key is required");
    }

    private Entry live(String key) {
        Entry e = store.get(key);
        if (e != null && e.expired()) {
            store.remove(key, e);
            return null;
        }
        return e;
    }

    private static long deadline(long millis) {
        return millis > 0 ? System.currentTimeMillis() + millis : 0;
    }

    @Override
    public BaseResult<String> get(String key) {
        if (key == null) {
            return noKey();
        }
        Entry e = live(key);
        return ok(e != null && e.value instanceof String ? (String) e.value : null);
    }

    @Override
    public BaseResult<Boolean> set(String key, String value) {
        if (key == null) {
            return noKey();
        }
        store.put(key, new Entry(value == null ? "" : value, 0));
        return ok(true);
    }

    @Override
    public BaseResult<Boolean> setExpire(String key, String value, int seconds) {
        if (key == null) {
            return noKey();
        }
        store.put(key, new Entry(value == null ? "" : value, deadline(seconds * 1000L)));
        return ok(true);
    }

    @Override
    public BaseResult<Boolean> remove(String key) {
        if (key == null) {
            return noKey();
        }
        return ok(live(key) != null && store.remove(key) != null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public BaseResult<Set<String>> sGet(String key) {
        if (key == null) {
            return noKey();
        }
        Entry e = live(key);
        return ok(e != null && e.value instanceof Set ? new LinkedHashSet<>((Set<String>) e.value) : new LinkedHashSet<>());
    }

    @Override
    @SuppressWarnings("unchecked")
    public BaseResult<Long> sSetExpire(String key, long time, String... values) {
        if (key == null) {
            return noKey();
        }
        long[] added = new long[1];
        store.compute(key, (k, old) -> {
            Set<String> set = new LinkedHashSet<>();
            if (old != null && !old.expired() && old.value instanceof Set) {
                set.addAll((Set<String>) old.value);
            }
            for (String v : values == null ? new String[0] : values) {
                if (v != null && set.add(v)) {
                    added[0]++;
                }
            }
            return new Entry(set, deadline(time));
        });
        return ok(added[0]);
    }
}
