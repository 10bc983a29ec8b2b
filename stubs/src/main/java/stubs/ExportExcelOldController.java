// Stand-in for the export service's old Excel exports (teldatro-training-export, path
// /training/exportExcelOld), which 006_api's TrainingExportExcelOldApi calls: each export reads its
// rows from the program's data endpoints for the export service (stubs.training-url +
// /training/export/feign/...) with the caller's filters, writes them into an .xlsx in the file store
// the way the export upload does (ExportController) and answers a BaseResult whose data is the file's URL.
// stubs.training-url is read on each call, so a test can point it at a program started later.
package stubs;

import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.export.bo.BaseResult;

import org.springframework.core.env.Environment;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

@RestController
@RequestMapping("/training/exportExcelOld")
public class ExportExcelOldController {

    private final ExportController export;
    private final Environment environment;
    private final RestTemplate rest = new RestTemplate();

    public ExportExcelOldController(ExportController export, Environment environment) {
        this.export = export;
        this.environment = environment;
    }

    /**
     * The learning-project shifts created in the date range (a bare end date counts its whole day), of
     * the caller's enterprise; keyword (in the shift's or project's name) and status narrow the rows.
     */
    @PostMapping("/selectOpenShiftByExcel")
    public BaseResult selectOpenShiftByExcel(@RequestParam(required = false) String startDate, @RequestParam(required = false) String endDate,
                                             @RequestParam(required = false) String keyword, @RequestParam(required = false) Integer status,
                                             @RequestBody JSONObject clientInfo) throws Exception {
        JSONObject query = new JSONObject();
        query.put("user", clientInfo.get("user"));
        query.put("startTime", startDate);
        query.put("endTime", endDate != null && endDate.length() == 10 ? endDate + " 23:59:59" : endDate);
        JSONArray rows = new JSONArray();
        for (Object row : rows("selectOpenShift", query)) {
            JSONObject shift = (JSONObject) row;
            boolean named = keyword == null || keyword.isEmpty()
                    || (shift.getString("shiftName") + " " + shift.getString("projectName")).contains(keyword);
            if (named && (status == null || status.equals(shift.getInteger("status")))) {
                rows.add(shift);
            }
        }
        return file("open-shift", rows);
    }

    /** The learners of the shifts that the report's own filters (and its user's enterprise) select. */
    @PostMapping("/selectStudentReportByExcel")
    public BaseResult selectStudentReportByExcel(@RequestBody JSONObject studentReportRequestVo) throws Exception {
        return file("student-report", rows("selectStudentReport", studentReportRequestVo));
    }

    private JSONArray rows(String path, JSONObject body) {
        String url = environment.getProperty("stubs.training-url") + "/training/export/feign/" + path;
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.setAccept(List.of(MediaType.APPLICATION_JSON));
        return (JSONArray) JSON.parse(rest.postForObject(url, new HttpEntity<>(body, headers), byte[].class));
    }

    private BaseResult file(String name, JSONArray rows) throws Exception {
        JSONObject param = new JSONObject();
        param.put("collectionJson", rows.toJSONString());
        param.put("path", name + ".xlsx");
        return BaseResult.newInstance("0", "SUCCESS", BaseResult.RESULT_SUCCESS, export.export(param), false);
    }
}
