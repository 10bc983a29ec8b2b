/*
 * Runtime exception whose message is the message of the ResultCode it carries, so handlers can
 * read the text and the code from one object.
 */
package com.teldatro.training.exception;

/**
 * A failure described by a ResultCode.
 */
public class SysErrorException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final ResultCode resultCode;

    public SysErrorException(ResultCode resultCode) {
        super(resultCode.getMessage());
        this.resultCode = resultCode;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }
}
