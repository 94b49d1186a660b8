/*
 * Holds four response values: a session id, an integer similarity, an integer error code and an
 * error message, each readable and settable on its own.
 */
package com.evlerex.jslauncher.entity;

public class YoutuResponse {

    private String session_id;
    /**
     * This field and errorcode default to 0 when never set, so an unset value reads the same as an
     * actual 0.
     */
    private int similarity;
    private int errorcode;
    private String errormsg;

    public int getErrorcode() {
        return errorcode;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public String getSession_id() {
        return session_id;
    }

    public int getSimilarity() {
        return similarity;
    }

    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setSimilarity(int similarity) {
        this.similarity = similarity;
    }

    /**
     * Prints all four fields on one line and quotes the two strings.
     */
    @Override
    public String toString() {
        return "YoutuResponse{" +
                "session_id='" + session_id + '\'' +
                ", similarity=" + similarity +
                ", errorcode=" + errorcode +
                ", errormsg='" + errormsg + '\'' +
                '}';
    }
}
