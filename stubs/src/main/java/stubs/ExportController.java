// Stand-in for the export service (teldatro-training-export): POST
// /teldatro-training-export/training/export/upload takes an ExportParam (rows as collectionJson,
// or head + items), writes the sheet under stubs.files-dir/export, records the task with the
// file's URL (GET /stubs/records/export) and answers a Result {biz, code, result, data, error}.
package stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.excel.EasyExcel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Turns an export request into a stored sheet file. When head is present, export takes the header
 * from head and the rows from items. Otherwise it builds the columns from the keys of every object
 * in collectionJson, in first-seen order, and fills non-object items with nulls. It then writes
 * CSV, or an EasyExcel workbook for any other contentType, stores the file through FileController
 * and records the task. upload always answers success once export returns, and an exception from
 * parsing or writing escapes instead.
 */
@RestController
public class ExportController {

    private final FileController files;
    private final Recorder recorder;

    public ExportController(FileController files, Recorder recorder) {
        this.files = files;
        this.recorder = recorder;
    }

    @PostMapping("/teldatro-training-export/training/export/upload")
    public Map<String, Object> upload(@RequestBody JSONObject param) throws Exception {
        export(param);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("biz", 0);
        reply.put("code", 0);
        reply.put("result", "SUCCESS");
        reply.put("data", null);
        reply.put("error", false);
        return reply;
    }

    /** Writes the sheet of an ExportParam into the file store, records the task; answers the file's URL. */
    public String export(JSONObject param) throws Exception {
        List<List<String>> head = new ArrayList<>();
        List<List<Object>> rows = new ArrayList<>();
        if (param.getJSONArray("head") != null) {
            for (Object column : param.getJSONArray("head")) {
                List<String> names = new ArrayList<>();
                for (Object name : (JSONArray) JSON.toJSON(column)) {
                    names.add(String.valueOf(name));
                }
                head.add(names);
            }
            for (Object item : param.getJSONArray("items") == null ? new JSONArray() : param.getJSONArray("items")) {
                rows.add(new ArrayList<>((JSONArray) JSON.toJSON(item)));
            }
        } else {
            Object parsed = param.getString("collectionJson") == null ? null : JSON.parse(param.getString("collectionJson"));
            JSONArray items = parsed instanceof JSONArray ? (JSONArray) parsed : new JSONArray();
            Set<String> keys = new LinkedHashSet<>();
            for (Object item : items) {
                if (item instanceof JSONObject) {
                    keys.addAll(((JSONObject) item).keySet());
                }
            }
            for (String key : keys) {
                List<String> names = new ArrayList<>();
                names.add(key);
                head.add(names);
            }
            for (Object item : items) {
                List<Object> row = new ArrayList<>();
                for (String key : keys) {
                    row.add(item instanceof JSONObject ? ((JSONObject) item).get(key) : null);
                }
                rows.add(row);
            }
        }
        JSONObject task = param.getJSONObject("task");
        String ext = param.getString("contentType") == null ? "xlsx" : param.getString("contentType").replaceFirst("^\\.", "");
        String name = param.getString("path");
        if (name == null || name.trim().isEmpty()) {
            name = (task != null && task.getString("name") != null ? task.getString("name") : "export") + "." + ext;
        }
        String folder = "/export/" + (task != null && task.get("id") != null ? task.get("id") : recorder.payloads("export").size() + 1) + "/";
        String stored = files.store(folder + name.replaceFirst("^.*/", ""), new ByteArrayInputStream(write(ext, head, rows)));

        Map<String, Object> record = new LinkedHashMap<>();
        record.put("exportType", param.get("exportType"));
        record.put("exportClazz", param.get("exportClazz"));
        record.put("task", task);
        record.put("rows", rows.size());
        record.put("status", "done");
        record.put("url", files.url(stored));
        recorder.add("export", record);
        return files.url(stored);
    }

    private static byte[] write(String ext, List<List<String>> head, List<List<Object>> rows) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if ("csv".equalsIgnoreCase(ext)) {
            StringBuilder csv = new StringBuilder();
            List<String> titles = new ArrayList<>();
            head.forEach(h -> titles.add(String.join(" ", h)));
            csv.append(String.join(",", titles)).append('\n');
            for (List<Object> row : rows) {
                List<String> cells = new ArrayList<>();
                row.forEach(c -> cells.add(c == null ? "" : "\"" + String.valueOf(c).replace("\"", "\"\"") + "\""));
                csv.append(String.join(",", cells)).append('\n');
            }
            return csv.toString().getBytes(StandardCharsets.UTF_8);
        }
        EasyExcel.write(out).head(head).sheet("Sheet1").doWrite(rows);
        return out.toByteArray();
    }
}
