// Stand-in for the plain HTTP services the program calls by URL: video compression
// (training.video.videoCompressionUrl), the AI document summary (training.ai.url), the websocket
// push server (websocket.url), the "85" HR system (85.url), the WeChat group bot (wechat.botUrl),
// the delayed queue (training.delayed.queue.url) and the visitor web page the program's QR codes
// link to (training.webview.url). Each records the call (GET /stubs/records/<channel>) and answers
// in the shape its caller reads. Video compression does no transcoding: it copies the stored input
// video to a new stored file and then posts that file to the job's callback_url.
package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.springframework.dao.DataAccessException;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

@RestController
public class PlainHttpController {

    private final Recorder recorder;
    private final OrgData data;
    private final FileController files;
    /** access tokens handed out by the "85" stand-in */
    private final Set<String> tokens85 = ConcurrentHashMap.newKeySet();
    /** hands delayed-queue messages over when they fall due */
    private final ScheduledExecutorService delayer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-delayed-queue");
        t.setDaemon(true);
        return t;
    });

    public PlainHttpController(Recorder recorder, OrgData data, FileController files) {
        this.recorder = recorder;
        this.data = data;
        this.files = files;
    }

    /**
     * The delayed queue (ViewTimeQueue posts {businessName, routingKey, expiration (ms), msg}): the
     * message is kept in channel "delayed" and handed to channel "delayed-due" once it falls due.
     */
    @PostMapping("/delayed")
    public Map<String, Object> delayed(@RequestBody String body) {
        JSONObject msg = parse(body);
        Map<String, Object> reply = new LinkedHashMap<>();
        Long expiration = msg == null ? null : msg.getLong("expiration");
        if (msg == null || isBlank(msg.getString("routingKey")) || expiration == null || expiration < 0) {
            reply.put("code", "20002");
            reply.put("isError", true);
            reply.put("result", "routingKey and expiration are required");
            return reply;
        }
        msg.put("dueAt", System.currentTimeMillis() + expiration);
        long id = recorder.add("delayed", msg);
        delayer.schedule(() -> recorder.add("delayed-due", msg), expiration, TimeUnit.MILLISECONDS);
        reply.put("code", "0");
        reply.put("isError", false);
        reply.put("result", "SUCCESS");
        reply.put("data", id);
        return reply;
    }

    /** The visitor page a paper's QR code opens (training.webview.url?enterpriseId=&paperId=): names the enterprise and paper. */
    @GetMapping("/webview")
    public Map<String, Object> webview(@RequestParam Map<String, String> params) {
        Map<String, Object> page = new LinkedHashMap<>(params);
        List<Integer> enterpriseId = OrgData.csvIds(params.get("enterpriseId"));
        List<Integer> paperId = OrgData.csvIds(params.get("paperId"));
        if (!enterpriseId.isEmpty()) {
            page.put("enterpriseName", first(data.query("SELECT name FROM is_enterprise_group WHERE id = :id",
                    String.class, "id", enterpriseId.get(0))));
        }
        if (!paperId.isEmpty()) {
            try {
                page.put("paperTitle", first(data.query("SELECT title FROM is_training_paper WHERE id = :id",
                        String.class, "id", paperId.get(0))));
            } catch (DataAccessException e) {
                page.put("paperTitle", null);
            }
        }
        recorder.add("webview", params);
        return page;
    }

    private static String first(List<String> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * VideoCompressionsUtil posts a transcode job; the answer is not read. Once answered, the stored
     * input is copied to "/video/" + uuid + its extension, and {data: {uuid, size, path}} is posted to the job's
     * callback_url (channel "video-callback"); an input that is not stored here gets no callback.
     */
    @PostMapping("/video/compression")
    public Map<String, Object> videoCompression(@RequestHeader(value = "Token", required = false) String token,
                                                @RequestBody String body) {
        JSONObject job = parse(body);
        Map<String, Object> reply = new LinkedHashMap<>();
        if (token == null || token.isEmpty() || job == null || job.getString("input") == null) {
            reply.put("code", 400);
            reply.put("message", "Token header and input are required");
            return reply;
        }
        Map<String, Object> call = new LinkedHashMap<>();
        call.put("token", token);
        call.put("job", job);
        recorder.add("video", call);
        delayer.execute(() -> compressed(job));
        reply.put("code", 0);
        reply.put("message", "accepted");
        reply.put("data", job.getString("uuid"));
        return reply;
    }

    private void compressed(JSONObject job) {
        Path input = files.stored(job.getString("input"));
        String uuid = job.getString("uuid");
        Map<String, Object> done = new LinkedHashMap<>();
        done.put("uuid", uuid);
        Map<String, Object> call = new LinkedHashMap<>();
        call.put("url", job.getString("callback_url"));
        call.put("data", done);
        try {
            if (input == null || isBlank(uuid) || isBlank(job.getString("callback_url"))) {
                throw new IOException("no stored input, uuid or callback_url");
            }
            String name = input.getFileName().toString();
            try (InputStream in = Files.newInputStream(input)) {
                done.put("path", files.store("/video/" + uuid + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ""), in));
            }
            done.put("size", Files.size(input));
            call.put("answer", new RestTemplate().postForObject(job.getString("callback_url"), Map.of("data", done), String.class));
        } catch (IOException | RuntimeException e) {
            call.put("error", e.toString());
        }
        recorder.add("video-callback", call);
    }

    /** Answers {code, message, data: [summary sentences]}: the text's first distinct sentences. */
    @PostMapping("/api/teldatro/training/ai/document/summarize")
    public Map<String, Object> summarize(@RequestBody String body) {
        JSONObject req = parse(body);
        String text = req == null ? null : req.getString("text");
        Map<String, Object> reply = new LinkedHashMap<>();
        if (text == null) {
            reply.put("code", 400);
            reply.put("message", "text is required");
            return reply;
        }
        Set<String> sentences = new LinkedHashSet<>();
        // the caller joins its text and a file's text with "," and sends a missing one as "null"
        for (String part : text.replaceAll("(^|,)null(?=,|$)", "").split("[。！？!?;；\\n]|\\.(\\s|$)")) {
            String s = part.replaceAll("^[,，\\s]+|[,，\\s]+$", "");
            if (!s.isEmpty()) {
                sentences.add(s);
            }
        }
        List<String> summary = new ArrayList<>(sentences).subList(0, Math.min(3, sentences.size()));
        recorder.add("ai", req);
        reply.put("code", 0);
        reply.put("message", "success");
        reply.put("data", new ArrayList<>(summary));
        return reply;
    }

    /** The websocket server's push to one user (fields clients, messageType, userId, message). */
    @PostMapping("/websocket/sendMessageToUser")
    public Map<String, Object> sendMessageToUser(@RequestBody(required = false) String body,
                                                 @RequestParam Map<String, String> params) {
        JSONObject push = parse(body);
        if (push == null) {
            push = new JSONObject(new LinkedHashMap<>(params));
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        if (push.getString("userId") == null) {
            reply.put("code", "400");
            reply.put("isError", true);
            reply.put("result", "userId is required");
            return reply;
        }
        recorder.add("websocket", push);
        reply.put("code", "0");
        reply.put("isError", false);
        reply.put("result", "SUCCESS");
        return reply;
    }

    /** "85": hands out an access token for an ID and ATOKEN ({CODE: "1", CONTENT: token}). */
    @PostMapping("/81/rd/PUH/LqyUbikjbApslnDjOQ")
    public Map<String, Object> token85(@RequestBody String body) {
        JSONObject req = parse(body);
        Map<String, Object> reply = new LinkedHashMap<>();
        if (req == null || isBlank(req.getString("ID")) || isBlank(req.getString("ATOKEN"))) {
            reply.put("CODE", "0");
            reply.put("MESSAGE", "ID and ATOKEN are required");
            return reply;
        }
        String token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        tokens85.add(token);
        reply.put("CODE", "1");
        reply.put("CONTENT", token);
        reply.put("MESSAGE", "OK");
        return reply;
    }

    /** "85": takes synced rows when HEAD.ACCESSTOKEN is a token it handed out (the caller upper-cases the body). */
    @PostMapping("/85/ws/GetFunc/SyncDatas")
    public Map<String, Object> sync85(@RequestBody String body) {
        JSONObject req = parse(body);
        JSONObject head = req == null ? null : req.getJSONObject("HEAD");
        String token = head == null ? null : head.getString("ACCESSTOKEN");
        Map<String, Object> reply = new LinkedHashMap<>();
        if (token == null || !tokens85.contains(token.toUpperCase())) {
            reply.put("CODE", "0");
            reply.put("MESSAGE", "INVALID ACCESSTOKEN");
            return reply;
        }
        recorder.add("85", req);
        reply.put("CODE", "1");
        reply.put("MESSAGE", "OK");
        return reply;
    }

    /** WeChat group bot: answers {"errcode":0,"errmsg":"ok"} exactly (the caller reads the 12th character). */
    @PostMapping(value = "/wechat/bot", produces = MediaType.APPLICATION_JSON_VALUE)
    public String wechatBot(@RequestBody String body) {
        // Unlike the WeChat Work group bot webhook, which rejects a call whose key query parameter
        // names no bot, this stub reads no query parameter, so any key or none is accepted.
        JSONObject msg = parse(body);
        String type = msg == null ? null : msg.getString("msgtype");
        if (type == null || msg.getJSONObject(type) == null) {
            return "{\"errcode\":40008,\"errmsg\":\"invalid message type\"}";
        }
        recorder.add("wechat", msg);
        return "{\"errcode\":0,\"errmsg\":\"ok\"}";
    }

    private static JSONObject parse(String body) {
        try {
            if (body != null && !body.trim().startsWith("{") && body.trim().startsWith("%7B")) {
                // a JSON text posted as a form: Spring hands it over URL-encoded, with a trailing "="
                body = URLDecoder.decode(body.trim(), StandardCharsets.UTF_8.name()).replaceFirst("=$", "");
            }
            Object parsed = body == null ? null : JSON.parse(body);
            return parsed instanceof JSONObject ? (JSONObject) parsed : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
