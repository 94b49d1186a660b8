/*
 * Detects faces in camera photos and extracts recognition features, using a face-detection engine
 * and a face-recognition engine that are static and shared by every instance. init() and release()
 * set up and tear down both engines. checkFace sets a FaceCheckListener on the shared PhotoHandler
 * and asks the camera for a photo. fetchPhoto converts the photo to NV21 bytes, runs detection and
 * offers each face to the listener; unless the listener returns true, it calls checkFace again.
 * exit() breaks that loop by clearing the camera.
 */
package com.gardanex.faceRec;

import android.content.Context;
import android.graphics.Bitmap;

import com.arcsoft.facedetection.AFD_FSDKEngine;
import com.arcsoft.facedetection.AFD_FSDKError;
import com.arcsoft.facedetection.AFD_FSDKFace;
import com.arcsoft.facedetection.AFD_FSDKVersion;
import com.arcsoft.facerecognition.AFR_FSDKEngine;
import com.arcsoft.facerecognition.AFR_FSDKError;
import com.arcsoft.facerecognition.AFR_FSDKFace;
import com.arcsoft.facerecognition.AFR_FSDKVersion;
import com.guo.android_extend.image.ImageConverter;
import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.camera.ICamera;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ArcFace {
    public static String appid = "YOUR_APP_ID";
    public static String fr_key = "YOUR_FR_KEY";
    public static String fd_key = "YOUR_FD_KEY";

    protected final String TAG = getClass().getSimpleName();

    /**
     * Because both engines are static, init() and release() act on every ArcFace and subclass
     * instance at once.
     */
    protected static AFR_FSDKEngine frEngine = new AFR_FSDKEngine();

    protected static AFD_FSDKEngine fdEngine = new AFD_FSDKEngine();

    final WeakReference<Context> mContext;
    private ICamera mICamera;
    protected IFace mFaceListener;
    protected boolean start = false;

    /**
     * There is one handler per instance, and both checkFace and ArcFaceVerify.verify set its
     * listener, so each call replaces the previous listener.
     */
    protected PhotoHandler photoHandler = new PhotoHandler();


    public static void init(){
        // Each engine's error code is only written to the log, and init() returns nothing, so
        // callers learn of a failed setup only from the log.
        AFD_FSDKError fdError = fdEngine.AFD_FSDK_InitialFaceEngine(appid, fd_key,
                5, 16, 3);
        AFD_FSDKVersion version_fd = new AFD_FSDKVersion();
        fdEngine.AFD_FSDK_GetVersion(version_fd);
        MyLog.i("ArcFace","初始化AFD_FSDKEngine,errorCode:" + fdError.getCode() +",版本号:"+version_fd.toString());
        AFR_FSDKError frError = frEngine.AFR_FSDK_InitialEngine(appid, fr_key);
        AFR_FSDKVersion version_fr = new AFR_FSDKVersion();
        frEngine.AFR_FSDK_GetVersion(version_fr);
        MyLog.i("ArcFace","初始化AFR_FSDKEngine,errorCode:" + frError.getCode() +",版本号:"+version_fr.toString());

    }

    public static void release(){
        frEngine.AFR_FSDK_UninitialEngine();
        fdEngine.AFD_FSDK_UninitialFaceEngine();
    }

    /**
     * iCamera is dereferenced for the log line, so it must be non-null here even though checkFace
     * tolerates a null camera later.
     */
    public ArcFace(Context context, ICamera iCamera) {
        super();
        this.mContext = new WeakReference<>(context);
        this.mICamera = iCamera;
        MyLog.i("ArcFace","相机尺寸"+iCamera.getPictureSize());
    }


    /**
     * Once exit() has cleared the camera this returns at once, which is how the retry chain that
     * fetchPhoto starts comes to an end.
     */
    public void checkFace(FaceCheckListener checkHandler) {
        if (mICamera == null) {
            return;
        }

        photoHandler.setListener(checkHandler);
        mICamera.takePhoto(photoHandler);
    }






    public void exit() {
        mICamera = null;
        mFaceListener = null;
    }


    protected class PhotoHandler implements ICamera.PhotoListener {
        private FaceCheckListener listener;


        @Override
        public void fetchPhoto(Bitmap photo) {
            // NV21 holds width*height luma bytes plus half as many interleaved chroma bytes, so a
            // 640×480 photo needs 460800 bytes.
            byte[] rotateData = new byte[photo.getWidth()*photo.getHeight()*3/2];
            try {
                ImageConverter converter = new ImageConverter();
                converter.initial(photo.getWidth(),photo.getHeight(),AFR_FSDKEngine.CP_PAF_NV21);
                // If conversion fails or throws, detection still runs on the unfilled buffer.
                if (converter.convert(photo,rotateData)){
                    MyLog.d(TAG,"convert ok!");
                }
                converter.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<AFD_FSDKFace> faces = new ArrayList<>();
            MyLog.i(TAG,"开始人脸检测");
            // Detected faces are appended to faces, and the same NV21 buffer later goes to
            // onCheckSuccess so listeners can extract features without converting again.
            AFD_FSDKError err_fd = fdEngine.AFD_FSDK_StillImageFaceDetection(rotateData,photo.getWidth(),photo.getHeight(),AFR_FSDKEngine.CP_PAF_NV21,faces);

            int faceCount = faces.size();
            MyLog.i(TAG,"人脸检测:\n\n"+"error:"+err_fd.getCode() +"\n人脸数量:"+faceCount+"\nrotateData"+rotateData.length+"\n"+"width:"+photo.getWidth()+"\nheight:"+photo.getHeight());

            if (err_fd.getCode() == AFD_FSDKError.MOK) {
                if (!faces.isEmpty() && listener != null){
                    // Faces are offered in detection order, and a false from onCheckSuccess moves
                    // on to the next face; if two faces are found and both are rejected, the loop
                    // ends and control reaches the retry below.
                    for (int i = 0; i < faceCount;i++ ) {
                        // the third detected face ends the check even when it is rejected
                        if (!listener.onCheckSuccess(photo, rotateData, faces.get(i)) && i != 2) {
                            continue;
                        }
                        try {
                            if (photo.isRecycled()) {
                                photo.recycle();
                            }
                        } catch (Exception e) {}
                        return;
                    }
                }else if (listener != null){
                    if (listener.onCheckFailure(ArcFace.this,photo,"")){
                        try {
                            if (photo.isRecycled()) {
                                photo.recycle();
                            }
                        } catch (Exception e) {}
                        return;
                    }

                }
            }
            // 检测失败
            else {
                if (listener != null && listener.onCheckFailure(ArcFace.this,photo,"")){
                    try {
                        if (photo.isRecycled()) {
                            photo.recycle();
                        }
                    } catch (Exception e) {}
                    return;
                }
            }

            // Control reaches this point whenever no listener accepted the result (including when
            // no listener is set); it then re-registers the same listener and requests a new
            // camera photo.
            try {
                if (photo.isRecycled()) {
                    photo.recycle();
                }
            } catch (Exception e) {}
            checkFace(listener);
        }

        public void setListener(FaceCheckListener listener) {
            this.listener = listener;
        }
    }



    public interface IFace {}


    /**
     * From onCheckFailure, true stops the retry loop; from onCheckSuccess, true also skips the
     * remaining faces.
     */
    public interface FaceCheckListener {

        boolean onCheckFailure(ArcFace faceRecognizer, Bitmap bitmap, String errorMessage);

        boolean onCheckSuccess(Bitmap bitmap, byte[] rotateData, AFD_FSDKFace face);
    }

    /**
     * data must be the width×height NV21 buffer in which face was detected, since the face's
     * rectangle and degree are reused; an extraction error returns null.
     */
    protected AFR_FSDKFace getLocalPicFeature(byte[] data, int width, int height, AFD_FSDKFace face) {
        AFR_FSDKFace feature = new AFR_FSDKFace();
        AFR_FSDKError error = frEngine.AFR_FSDK_ExtractFRFeature(data, width, height, AFR_FSDKEngine.CP_PAF_NV21, face.getRect(), face.getDegree(), feature);
        MyLog.e(TAG,"抽取特征:" + error.getCode());
        if (error.getCode() == AFR_FSDKError.MOK) {
            return feature;
        } else {
            return null;
        }
    }


    public void setFaceListener(IFace listener) {
        this.mFaceListener = listener;
    }


}
