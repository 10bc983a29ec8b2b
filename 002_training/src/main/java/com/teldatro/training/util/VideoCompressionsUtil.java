/*
 * Submits a video transcoding job by posting the parameters as a JSON object to
 * videoCompressionUrl, with the token in a Token header, and names callbackUrl for the service to
 * report back. The response body is read and discarded, and any exception is only logged, so the
 * caller cannot learn whether the job was accepted.
 */
package com.teldatro.training.util;

import cn.hutool.http.HttpRequest;

import com.alibaba.fastjson.JSONArray;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: 视频压缩转码
 **/
public class VideoCompressionsUtil {

    private static final Logger log = LoggerFactory.getLogger(VideoCompressionsUtil.class);

    public static void videoCompression(String srcImgPath, Integer materialId, String videoCompressionUrl,String token,String  urlName,String callbackUrl,Integer enterpriseId){
        try {
            log.info("视频压缩转码:{},{},{}",materialId, srcImgPath, urlName);
            // The uuid joins the material id and the current milliseconds, e.g. material 12 gives
            // 12_<millis>, so repeat submissions made in different milliseconds get different ids.
            String outName = materialId+"_"+System.currentTimeMillis();
            HashMap<String, Object> params = new HashMap<>();
            params.put("uuid", outName);
            params.put("input", srcImgPath);
            params.put("enterprise_id", enterpriseId);
            params.put("attachment", urlName);
            params.put("transcoding_type", "nvidia");
            params.put("transcoding_vrate", 6);
            params.put("callback_url", callbackUrl);
            params.put("timeout", 3600);
            HttpRequest.post(videoCompressionUrl).header("Token",token).header("Content-type","application/json").body(JSONArray.toJSONString(params)).execute().body();
        } catch (Exception e) {
            // Only the material id and source path are logged; the exception itself is not.
            log.error("videoCompression {}",materialId+"===="+srcImgPath);
        }
    }
}
