// Stand-in for the ArcSoft face SDK (not served by any registry): the recognition engine's version.
package com.arcsoft.facerecognition;

public class AFR_FSDKVersion {
    String version = "";

    @Override
    public String toString() {
        return version;
    }
}
