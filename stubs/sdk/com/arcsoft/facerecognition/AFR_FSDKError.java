// Stand-in for the ArcSoft face SDK (not served by any registry): the recognition engine's result code.
package com.arcsoft.facerecognition;

public class AFR_FSDKError {
    public static final int MOK = 0;
    public static final int MERR_UNKNOWN = 1;
    public static final int MERR_INVALID_PARAM = 2;
    public static final int MERR_BAD_STATE = 5;

    private final int code;

    AFR_FSDKError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
