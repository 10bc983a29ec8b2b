// Stand-in for the common SDK class com.teldatro.pojo.JsonResult: only the members this server calls.
package com.teldatro.pojo;

import com.alibaba.fastjson.JSONObject;

/**
 * Static helpers that answer a result envelope {code, codename, result, data, isError} as a JSON string.
 */
public class JsonResult {

    private JsonResult() {
    }

    public static String success() {
        return JSONObject.toJSONString(new BaseResult<>("0", "SUCCESS", "操作成功", null, false));
    }

    public static String paramError() {
        return JSONObject.toJSONString(new BaseResult<>("20002", "INVALID_PARAMETER", "操作失败", null, true));
    }

    public static String error(String codename, String result) {
        return JSONObject.toJSONString(new BaseResult<>("1", codename, result, null, true));
    }
}
