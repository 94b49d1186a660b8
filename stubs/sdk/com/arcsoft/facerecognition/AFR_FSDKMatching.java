// Stand-in for the ArcSoft face SDK (not served by any registry): the score of a feature comparison.
package com.arcsoft.facerecognition;

public class AFR_FSDKMatching {
    private float score;

    public float getScore() {
        return score;
    }

    void setScore(float score) {
        this.score = score;
    }
}
