package com.teldatro.training.enhancer.subject.debuginfo;

import java.util.List;

import lombok.Data;

/**
 * One recorded method call of a debug-enabled request: model, method signature, arguments,
 * response and time taken in milliseconds.
 */
@Data
public class DebugFunc {

    private String model;

    private String method;

    private List<Object> params;

    private Object response;

    private long costTime;

    /**
     * Only model is set here; the other fields stay null or 0 until their setters run.
     */
    public DebugFunc(String model) {
        this.model = model;
    }
}
