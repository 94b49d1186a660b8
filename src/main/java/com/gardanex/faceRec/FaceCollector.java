/*
 * Captures one face feature for a named user. The constructor creates a UserInfo holding only the
 * name, and setCollectListener stores a CollectionListener as the face listener. collectFace
 * starts the camera check loop with CollectHandler. The first face whose feature extracts fills
 * the UserInfo's feature array and photo and is passed to onFinish.
 */
package com.gardanex.faceRec;

import android.content.Context;
import android.graphics.Bitmap;

import com.arcsoft.facedetection.AFD_FSDKFace;
import com.arcsoft.facerecognition.AFR_FSDKFace;
import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.camera.ICamera;

import java.util.Arrays;

public class FaceCollector extends ArcFace {

    private static final String TAG = "FaceCollector";
    private UserInfo mUserInfo;
    private CollectHandler collector = new CollectHandler();

    private UserInfo createUserInfo(String name) {
        UserInfo userInfo = new UserInfo();
        userInfo.name = name;
        return userInfo;
    }



    private class CollectHandler implements FaceCheckListener {

        @Override
        public boolean onCheckFailure(ArcFace arcFace, Bitmap bitmap, String errorMessage) {
            // Returning false makes ArcFace take another photo, so collection keeps retrying until
            // a face is captured or exit() clears the camera.
            return false;
        }

        @Override
        public boolean onCheckSuccess(Bitmap bitmap, byte[] rotateData, AFD_FSDKFace face) {
            AFR_FSDKFace afr_fsdkFace = FaceCollector.this.getLocalPicFeature(rotateData,bitmap.getWidth(),bitmap.getHeight(),face);
            // With no collect listener set, the face is rejected, so the next face, or a new
            // photo, is tried.
            if(afr_fsdkFace == null ||  mFaceListener == null){
                return false;
            }
            MyLog.i(TAG,"采集成功:"+ Arrays.toString(afr_fsdkFace.getFeatureData()));
            MyLog.i(TAG,"保存特征数据长度:"+ afr_fsdkFace.getFeatureData().length);
            mUserInfo.featureArray = afr_fsdkFace.getFeatureData();
            mUserInfo.photoBitmap = bitmap;
            ((CollectionListener) mFaceListener).onFinish(mUserInfo);
            return true;
        }
    }

    public FaceCollector(Context context, ICamera camera, String name) {
        super(context,camera);
        mUserInfo = createUserInfo(name);
        start = true;
    }

    @Override
    public void exit() {
        super.exit();
        // A later collectFace passes null to checkFace, which returns at once because super.exit()
        // has already cleared the camera.
        collector = null;
    }

    public void setCollectListener(CollectionListener collectListener) {
        setFaceListener(collectListener);
    }

    public void collectFace(){
        checkFace(collector);
    }


    public interface CollectionListener extends IFace {
        void onFinish(UserInfo userInfo);
    }

}
