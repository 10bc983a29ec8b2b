package com.teldatro.training.exception;

/**
 * Codes a SysErrorException carries.
 */
public enum ResultCode {

    /** no signed-in user on the request */
    TOKEN_ERROR("200001", "INVALID_TOKEN");

    private final String code;
    private final String message;

    /**
     * message also becomes the exception message of SysErrorException; code is only reachable
     * through getCode.
     */
    ResultCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
