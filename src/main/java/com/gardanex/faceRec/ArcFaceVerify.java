/*
 * Checks a live face against one reference photo. verify() runs the reference bitmap through the
 * inherited PhotoHandler directly, without the camera. If a face is found there, its feature is
 * registered under "verify" and recognizeFace() starts, with a listener that forwards a success or
 * reports failure after repeated misses. If the reference yields no feature, or has no face,
 * verify.onFailure is called with a saved copy of it.
 */
package com.gardanex.faceRec;

import android.content.Context;
import android.graphics.Bitmap;

import com.arcsoft.facedetection.AFD_FSDKFace;
import com.arcsoft.facerecognition.AFR_FSDKFace;
import com.evlerex.jslauncher.camera.ICamera;
import com.evlerex.jslauncher.utils.BitmapUtils;

public class ArcFaceVerify extends FaceRecognizer implements Verify {

    private final Bitmap bitmap;
    private int failureCount;

    public ArcFaceVerify(Context context, Bitmap bitmap, ICamera iCamera) {
        super(context,iCamera);
        // The reference is scaled with BitmapUtils.scaleOutByWidth to the camera's picture width
        // before any check.
        this.bitmap = BitmapUtils.scaleOutByWidth(bitmap,iCamera.getPictureSize().width);
    }

    @Override
    public void verify(final IVerifyListener verify){
        photoHandler.setListener(new FaceCheckListener() {
            @Override
            public boolean onCheckFailure(ArcFace faceRecognizer, Bitmap bitmap, String errorMessage) {
                UserInfo userInfo = new UserInfo();
                userInfo.featureUrl = BitmapUtils.saveBitmap(BitmapUtils.smallBitmap(bitmap,640,480),"youtu_verify");
                return verify.onFailure(userInfo);
            }

            @Override
            public boolean onCheckSuccess(Bitmap bitmap, byte[] rotateData, AFD_FSDKFace face) {
                AFR_FSDKFace afr_fsdkFace = ArcFaceVerify.super.getLocalPicFeature(rotateData,bitmap.getWidth(),bitmap.getHeight(),face);
                // A reference face that gives no feature fails the check, as a reference with no face
                // does.
                if (afr_fsdkFace == null) {
                    return onCheckFailure(ArcFaceVerify.this, bitmap, "");
                }
                ArcFaceVerify.super.addUserWithFeature("verify",afr_fsdkFace.getFeatureData());
                ArcFaceVerify.super.setFaceListener(new RecognizeListener() {
                    @Override
                    public boolean onRecognizeFailure(String errorMessage, Bitmap recognizeBitmap) {
                        // failureCount is an instance field: misses 1 to 15 return false, and the
                        // 16th saves a reduced copy of the reference bitmap (not recognizeBitmap)
                        // and returns verify.onFailure's answer.
                        failureCount++;
                        if (failureCount > 15){
                            UserInfo userInfo = new UserInfo();
                            userInfo.featureUrl = BitmapUtils.saveBitmap(BitmapUtils.smallBitmap(bitmap,640,480),"youtu_verify");
                            return verify.onFailure(userInfo);
                        }else {
                            return false;
                        }
                    }

                    @Override
                    public boolean onRecognizeSuccess(UserInfo userInfo) {
                        return verify.onSuccess(userInfo);
                    }
                });
                ArcFaceVerify.this.recognizeFace();
                // Returning true ends the reference check, so fetchPhoto neither tries further
                // faces nor takes a camera photo.
                return true;
            }
        });
        // If verify.onFailure returns false for the reference, fetchPhoto falls through to
        // checkFace, so the next bitmap checked with this listener comes from the camera.
        photoHandler.fetchPhoto(bitmap);
    }
}
