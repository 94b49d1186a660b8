/*
 * Extends recognition to many users, keyed by name. Registrations go into a HashMap instead of the
 * single faceReg field, so adding the same name twice keeps only the latest feature. A match tries
 * the entries in HashMap iteration order and stops at the first score above 0.6. It then removes
 * that user, so each person is recognized at most once until added again.
 */
package com.gardanex.faceRec;

import android.content.Context;

import com.arcsoft.facerecognition.AFR_FSDKError;
import com.arcsoft.facerecognition.AFR_FSDKFace;
import com.arcsoft.facerecognition.AFR_FSDKMatching;
import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.camera.ICamera;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 多重识别，可添加多个注册用户，找到同一人后返回，并将其从待识别用户中移除
 */

public class MultiFaceRecognizer extends FaceRecognizer{
    /**
     * Name to feature; HashMap gives no defined comparison order.
     */
    private Map<String,AFR_FSDKFace> faceMap=new HashMap<>();

    public MultiFaceRecognizer(Context context, ICamera camera) {
        super(context, camera);
    }

    @Override
    public void addUserWithFeature(String name, byte[] arrayFace) {
        faceMap.put(name,new AFR_FSDKFace(arrayFace));
    }

    @Override
    protected FaceReg isSamePeople(AFR_FSDKFace faceImg) {
        //人脸特征值比对
        for (Iterator<Map.Entry<String, AFR_FSDKFace>> it = faceMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, AFR_FSDKFace> faceEntry=it.next();
            // A fresh FaceReg is built from the entry's bytes, so the stored entry itself is not
            // changed by the match.
            FaceReg faceReg=new FaceReg(faceEntry.getKey(),faceEntry.getValue().getFeatureData());
            AFR_FSDKMatching score = new AFR_FSDKMatching();
            AFR_FSDKError error = frEngine.AFR_FSDK_FacePairMatching(faceReg.face, faceImg, score);
            MyLog.e(TAG, "对"+faceEntry.getKey()+"进行识别，\n识别结果:" + error.getCode() + "\n识别得分:" + score.getScore());
            if (error.getCode() == 0 && score.getScore() > 0.6) {
                faceReg.face = faceImg;
                MyLog.i(TAG,faceReg.name+"识别成功");
                // Removal goes through the iterator, so the map can be changed during the loop
                // without a ConcurrentModificationException.
                it.remove();
                return faceReg;
            }

        }
        // Returned when the map is empty or no entry scores above 0.6.
        return null;
    }
}
