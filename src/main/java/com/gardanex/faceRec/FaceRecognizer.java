/*
 * Matches a camera face against one registered face feature and reports the result to a
 * RecognizeListener. Users are registered from feature bytes, either directly or by decoding each
 * UserInfo's featureUrl. recognizeFace then passes the private RecognizeHandler to the inherited
 * checkFace. When a face is detected, the handler extracts its feature, compares it with the
 * stored one through the recognition engine, and calls onRecognizeSuccess with a filled UserInfo
 * or onRecognizeFailure. Registration and matching share the single faceReg field, which each
 * successful match overwrites with the live feature.
 */
package com.gardanex.faceRec;

import android.content.Context;
import android.graphics.Bitmap;

import com.arcsoft.facedetection.AFD_FSDKFace;
import com.arcsoft.facerecognition.AFR_FSDKError;
import com.arcsoft.facerecognition.AFR_FSDKFace;
import com.arcsoft.facerecognition.AFR_FSDKMatching;
import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.camera.ICamera;
import com.evlerex.jslauncher.utils.StringUtils;

/**
 * @Title 人脸识别，先使用{@link #addUserWithFeature(String, byte[])}或{@link #addUsers(UserInfo...)}添加注册用户，
 * 再使用{@link #recognizeFace()}识别
 */
public class FaceRecognizer extends ArcFace {

    /**
     * Holds the one registered user; stays null until a user is added.
     */
    private FaceReg faceReg;
    /**
     * Created once and reused by every recognizeFace call; exit sets it to null.
     */
    private RecognizeHandler recognizer = new RecognizeHandler();

    protected FaceRecognizer(Context context, ICamera camera) {
        super(context, camera);
    }

    public static FaceRecognizer getRecognize(Context context, ICamera camera) {
        return new FaceRecognizer(context, camera);
    }

    public void addUserWithFeature(String name, byte[] arrayFace) {
        // Each call replaces the previous registration, so with several calls only the last user
        // is kept for comparison.
        faceReg = new FaceReg(name,arrayFace);
    }

    public void addUsers(UserInfo... users) {
        for (UserInfo user : users) {
            // The featureUrl string is decoded into the raw feature bytes that the engine
            // compares.
            byte[] userFaceByte= StringUtils.decode(user.featureUrl);
            addUserWithFeature(user.name,userFaceByte);
        }
        // Set once after the loop, so it is also set when no users are passed.
        start=true;
    }

    @Override
    public void exit() {
        super.exit();
        // Cleared after the base shutdown, so a later recognizeFace hands null to checkFace.
        recognizer = null;
    }

    /**
     * 比对上传的照片和注册照片是否是同一个人
     */
    protected FaceReg isSamePeople(AFR_FSDKFace faceImg) {
        //人脸特征值比对
        AFR_FSDKMatching score = new AFR_FSDKMatching();
        // The engine fills score in place; this needs faceReg to have been set by a prior add
        // call.
        AFR_FSDKError error = frEngine.AFR_FSDK_FacePairMatching(faceReg.face, faceImg, score);
        MyLog.e("HWFaceLib", "识别结果:" + error.getCode() + "\n识别得分:" + score.getScore());
        // Both a zero error code and a score strictly above 0.6 are required, so 0.60 fails and
        // 0.61 succeeds.
        if (error.getCode() == 0 && score.getScore() > 0.6) {
            // The stored feature is replaced by this frame's feature, so the next comparison uses
            // the most recent match.
            faceReg.face = faceImg;
            return faceReg;
        } else {
            return null;
        }
    }

    public void recognizeFace() {
        checkFace(recognizer);
    }

    public interface RecognizeListener extends IFace {
        boolean onRecognizeSuccess(UserInfo userInfo);
        boolean onRecognizeFailure(String msg, Bitmap bitmap);
    }

    private class RecognizeHandler implements FaceCheckListener {
        @Override
        public boolean onCheckSuccess(Bitmap photoBitmap,byte[] photo, AFD_FSDKFace result) {
            // The feature is taken from the raw photo bytes, using the bitmap's width and height
            // and the detected face region.
            AFR_FSDKFace sourceFaceRes = getLocalPicFeature(photo, photoBitmap.getWidth(), photoBitmap.getHeight(),result );

            FaceReg matchedReg = isSamePeople(sourceFaceRes);
            UserInfo userInfo = null;
            if (matchedReg != null) {
                userInfo =new UserInfo();
                userInfo.name = matchedReg.name;
                userInfo.featureArray = matchedReg.face.getFeatureData();
                // An immutable copy is given to the UserInfo, which then owns its own bitmap that
                // the receiver should recycle.
                userInfo.photoBitmap = photoBitmap.copy(photoBitmap.getConfig(), false);
            }
            if (photoBitmap.isRecycled()) {
                photoBitmap.recycle();
            }

            if (userInfo != null) {
                if (mFaceListener != null) {
                    // The listener's return value goes back to checkFace; the cast assumes
                    // mFaceListener implements RecognizeListener.
                    return ((RecognizeListener) mFaceListener).onRecognizeSuccess(userInfo);
                }
            } else {
                if (mFaceListener != null) {
                    return ((RecognizeListener) mFaceListener).onRecognizeFailure("", photoBitmap);
                }
            }
            // Returned when no listener is set.
            return true;
        }

        @Override
        public boolean onCheckFailure(ArcFace recognizer, Bitmap photoBmp, String msg) {
            if (mFaceListener != null) {
                return ((RecognizeListener) mFaceListener).onRecognizeFailure(msg, photoBmp);
            }
            return true;
        }
    }

    /**
     * Pairs a user name with an engine feature object built from raw bytes.
     */
    protected static class FaceReg {
        public FaceReg(String name, byte[] imageBytes) {
            super();
            this.name = name;
            this.face = new AFR_FSDKFace(imageBytes);
        }

        AFR_FSDKFace face;
        String name;

        @Override
        public String toString() {
            return "FaceReg{" +
                    "name='" + name + '\'' +
                    ", face=" + face +
                    '}';
        }
    }

}
