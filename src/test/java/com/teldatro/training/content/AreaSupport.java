package com.teldatro.training.content;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.teldatro.training.JobTestSupport;

public abstract class AreaSupport extends JobTestSupport {

    /** An xlsx of one sheet whose rows hold the given cell texts. */
    protected static byte[] xlsx(String[]... rows) throws IOException {
        try (XSSFWorkbook book = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Sheet sheet = book.createSheet();
            for (int i = 0; i < rows.length; i++) {
                Row row = sheet.createRow(i);
                for (int j = 0; j < rows[i].length; j++) {
                    row.createCell(j).setCellValue(rows[i][j]);
                }
            }
            book.write(out);
            return out.toByteArray();
        }
    }

    /** Posts the bytes as multipart part "file" named fileName (with the other form fields) as user userId. */
    protected JSONObject upload(Integer userId, String path, String fileName, byte[] bytes) {
        HttpHeaders headers = new HttpHeaders();
        if (userId != null) {
            headers.set("Ovo-Authorization", String.valueOf(userId));
        }
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("file", new ByteArrayResource(bytes) {
            @Override
            public String getFilename() {
                return fileName;
            }
        });
        return JSON.parseObject(rest.postForObject(path, new HttpEntity<>(form, headers), String.class));
    }
}
