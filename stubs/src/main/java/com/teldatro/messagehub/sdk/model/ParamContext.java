// Stand-in for the message hub's SDK class com.teldatro.messagehub.sdk.model.ParamContext: only the members this server calls.
package com.teldatro.messagehub.sdk.model;

import lombok.Data;

import java.io.Serializable;

/**
 * A text of a message (title, content).
 */
@Data
public class ParamContext implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the plain text */
    private String text;

    /** Sets the plain text and returns this context. */
    public ParamContext plainText(String text) {
        this.text = text;
        return this;
    }
}
