package com.teldatro.training.exception;

/**
 * A failure the server raises with its own message (for example INVALID_TOKEN, or a remote call
 * that failed).
 */
public class CommonException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CommonException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause, so its stack trace is logged together with this
     * message.
     */
    public CommonException(String message, Throwable cause) {
        super(message, cause);
    }
}
