// Stand-in for the ArcSoft face SDK (not served by any registry): a face feature.
package com.arcsoft.facerecognition;

public class AFR_FSDKFace {
    private byte[] featureData;

    public AFR_FSDKFace() {
    }

    public AFR_FSDKFace(byte[] featureData) {
        this.featureData = featureData == null ? null : featureData.clone();
    }

    public byte[] getFeatureData() {
        return featureData;
    }

    void setFeatureData(byte[] featureData) {
        this.featureData = featureData;
    }
}
