/*
 * Builds the uniform response envelope that handlers return as a JSON string: a code, a symbolic
 * codename, a readable result text, an optional data payload and an error flag. The static helpers
 * each pick one fixed mix of the nested code and message constants, wrap it through newInstance
 * and serialize it with fastjson in one step, so callers get a string and never hold the object.
 * The top-level RESULT_ strings fill either the codename or the result slot, depending on the
 * helper.
 */
package com.teldatro.training.bo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class BaseResult<T> {
	private static final long serialVersionUID = 1L;
	
	/**
	 * RESULT_SUCCESS and RESULT_FAILED go into the result field, while the upper-case keys below
	 * go into codename.
	 */
	public static final String RESULT_SUCCESS = "操作成功";
	public static final String RESULT_FAILED = "操作失败";
	public static final String RESULT_INVALID_TOKEN = "INVALID_TOKEN";
	public static final String RESULT_INVALID_PHONE_FORMAT = "INVALID_PHONE_FORMAT";
	public static final String RESULT_INVALID_PARAMETER = "INVALID_PARAMETER";
	public static final String RESULT_ORGANIZE_NOT_EXIST = "ORGANIZE_NOT_EXIST";
	public static final String RESULT_NOT_BELONG_TO_ANY_COMPANY = "NOT_BELONG_TO_ANY_COMPANY";
	public static final String RESULT_NOT_LOGIN = "LOGIN_OUT";
	public static final String RESULT_TASK_NOT_EXIST = "TASK_NOT_EXIST";
	
    
    /**
     * Numeric codes are kept as strings and written to the code field.
     */
    public static abstract class CommonCode {
        //成功
        public static final String SUCCESS = "0";
        //失败
        public static final String ERROR = "1";

        public static final String RESULT_ORGANIZE_NOT_EXIST ="20000";
        //无效的token
        public static final String INVALID_TOKEN = "200001";

        //参数错误
        public static final String PARAM_ERROR = "20002";
        public static final String NO_DATA = "20002";
    }

    /**
     * Of these, the helpers here use only SUCCESS, as the codename of a successful response.
     */
    public static abstract class CommonMessage {
        public static final String SUCCESS = "SUCCESS";
        //失败
        public static final String ERROR = "请求数据失败";
        public static final String IS_EXIST = "记录已存在";
        //无效的token
        public static final String INVALID_TOKEN = "无效的token";


        //参数错误
        public static final String PARAM_ERROR = "请求参数传递错误";
        public static final String DELETE_FAILE = "删除失败";
        
    	public static final String TIME_OVER_ERROR = "TIME_OVER_ERROR";
    	public static final String RESULT_NO_DATA = "NO_DATA";
    	public static final String RESULT_DUPLICATE = "DUPLICATE";
    	public static final String POINT_EXCEED_LIMIT = "EXCEED_LIMIT";//积分超出限制
    }

    public BaseResult() {

    }

    /**
     * Assigns all five fields as given, with no checks, so any of them may be null.
     */
    public BaseResult(String code, String codename, String result, T data, Boolean isError) {
        this.code = code;
        this.codename = codename;
        this.result = result;
        this.data = data;
        this.isError = isError;
    }

    /**
     * Takes the payload as Object and returns a raw BaseResult, so any data type can be wrapped
     * without naming a type argument.
     */
    public static BaseResult newInstance(String code, String codename, String result, Object data, Boolean isError) {
        return new BaseResult<>(code, codename, result, data, isError);
    }

	private String	result;
    private String codename;
    private String code;
	private T data;
	/**
	 * 是否异常
	 */
	private Boolean	isError;
	
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public T getData() {
		return data;
	}
	public void setData(T data) {
		this.data = data;
	}
	public Boolean getIsError() {
		return isError;
	}
	public void setIsError(Boolean isError) {
		this.isError = isError;
	}

	public static String success(){
        // The data is null, and fastjson leaves null fields out by default, so this JSON carries
        // code, codename, result and isError but no data key.
        return JSONObject.toJSONString(BaseResult.newInstance(CommonCode.SUCCESS,CommonMessage.SUCCESS,RESULT_SUCCESS,null,false));
    }

    public static String success(Object data){
        // DisableCircularReferenceDetect makes fastjson write an object that appears twice in the
        // payload in full each time rather than as a "$ref" pointer, so plain JSON clients can
        // read it; the payload must therefore contain no reference cycle.
        return JSONObject.toJSONString(BaseResult.newInstance(CommonCode.SUCCESS,CommonMessage.SUCCESS,RESULT_SUCCESS,data,false), SerializerFeature.DisableCircularReferenceDetect);
    }

    public static String paramError(){
        // Error responses pair the numeric code with the symbolic codename and the generic failure
        // text, and set isError to true.
        return JSONObject.toJSONString(BaseResult.newInstance(CommonCode.PARAM_ERROR,RESULT_INVALID_PARAMETER,RESULT_FAILED,null,true));
    }
    public static String invalidToken(){
        return JSONObject.toJSONString(BaseResult.newInstance(CommonCode.INVALID_TOKEN,RESULT_INVALID_TOKEN,RESULT_FAILED,null,true));
    }

    public String getCodename() {
        return codename;
    }

    public void setCodename(String codename) {
        this.codename = codename;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Prints a JsonResult once on its own and once wrapped by success, to compare the two
     * serialized forms.
     */
    public static void main(String[] args){
        JsonResult t=new JsonResult();
        t.setIsError(false);
        t.setResult(null);
        System.out.println(JSON.toJSONString(t));
        System.out.println(BaseResult.success(t));
    }
}
