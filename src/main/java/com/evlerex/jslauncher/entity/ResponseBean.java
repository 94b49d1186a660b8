/*
 * Base class for the server replies. Subclasses inherit errorcode and message, and toJson
 * serializes the whole object through fastjson, subclass fields included.
 */
package com.evlerex.jslauncher.entity;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * The platform's reply: errorcode 0 is success, anything else comes with a message.
 */
public class ResponseBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * An unset errorcode defaults to 0, which reads as success.
     */
    private int errorcode;
    private String message;

    public int getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String toJson() {
        return JSON.toJSONString(this);
    }
}
