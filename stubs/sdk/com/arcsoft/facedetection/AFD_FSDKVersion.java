// Stand-in for the ArcSoft face SDK (not served by any registry): the detection engine's version.
package com.arcsoft.facedetection;

public class AFD_FSDKVersion {
    String version = "";

    @Override
    public String toString() {
        return version;
    }
}
