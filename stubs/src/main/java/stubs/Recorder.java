// Stand-in for the outboxes of the outside services that only receive data (cloud log, message
// hub, SMS, gold grants, organize messages, websocket, "85", WeChat bot, video, AI, export):
// every call is appended, in memory, to the list of its channel; GET /stubs/records shows them.
package stubs;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class Recorder {

    private final Map<String, List<Map<String, Object>>> channels = new ConcurrentHashMap<>();
    private final AtomicLong sequence = new AtomicLong();

    /** Appends one entry to a channel and answers its id. */
    public long add(String channel, Object payload) {
        long id = sequence.incrementAndGet();
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("id", id);
        entry.put("time", new Date());
        entry.put("payload", payload);
        List<Map<String, Object>> list = channels.computeIfAbsent(channel, k -> new ArrayList<>());
        synchronized (list) {
            list.add(entry);
        }
        return id;
    }

    /** The payloads of a channel, oldest first. */
    public List<Object> payloads(String channel) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> entry : list(channel)) {
            out.add(entry.get("payload"));
        }
        return out;
    }

    /** Drops the entries of a channel whose payload matches; answers how many went. */
    public int removeIf(String channel, Predicate<Object> match) {
        List<Map<String, Object>> list = channels.getOrDefault(channel, new ArrayList<>());
        synchronized (list) {
            int before = list.size();
            list.removeIf(e -> match.test(e.get("payload")));
            return before - list.size();
        }
    }

    @GetMapping("/stubs/records")
    public Map<String, Integer> channels() {
        Map<String, Integer> counts = new TreeMap<>();
        channels.forEach((k, v) -> counts.put(k, v.size()));
        return counts;
    }

    @GetMapping("/stubs/records/{channel}")
    public List<Map<String, Object>> list(@PathVariable("channel") String channel) {
        List<Map<String, Object>> list = channels.getOrDefault(channel, new ArrayList<>());
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    @DeleteMapping("/stubs/records/{channel}")
    public int clear(@PathVariable("channel") String channel) {
        List<Map<String, Object>> list = channels.remove(channel);
        return list == null ? 0 : list.size();
    }
}
