/*
 * Checks the person at the camera against a reference bitmap given at construction, using the
 * Youtu face-compare service. verify passes an anonymous listener to checkFace. Once a face is
 * detected, an AsyncTask scales both images and compares them in the background. Back on the main
 * thread it saves a reduced capture and reports success when similarity exceeds 80, otherwise
 * failure. Detection failures are counted over the verifier's whole life, and the listener only
 * hears about them after the 15th. exit cancels a running task before the base shutdown.
 */
package com.gardanex.faceRec;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.arcsoft.facedetection.AFD_FSDKFace;
import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.camera.ICamera;
import com.evlerex.jslauncher.entity.YoutuResponse;
import com.evlerex.jslauncher.http.Youtu;
import com.evlerex.jslauncher.utils.BitmapUtils;

public class YoutuFaceVerify extends ArcFace implements Verify {
    private final Bitmap bitmap;
    /**
     * Counts onCheckFailure calls; it is never reset, so the count carries over between verify
     * calls.
     */
    private int failureCount;
    /**
     * Holds the latest compare task so exit can cancel it; each detected face replaces it.
     */
    private AsyncTask task;

    public  YoutuFaceVerify(Context context,Bitmap bmp,ICamera camera) {
        super(context,camera);
        bitmap = bmp;
    }

    @Override
    public void exit() {
        if (null != task && !task.isCancelled()) {
            // Passing true allows the background request thread to be interrupted.
            task.cancel(true);
        }
        super.exit();
    }

    @Override
    public void verify(final IVerifyListener listener){
         checkFace(new FaceCheckListener() {
            @Override
            @SuppressLint("StaticFieldLeak")
            public boolean onCheckSuccess(final Bitmap bmp, byte[] photo, AFD_FSDKFace result) {
                task = new AsyncTask<Void, Void, YoutuResponse>() {
                    private  final Youtu youtu = new Youtu("YOUR_APP_ID",
                            "YOUR_SECRET_ID", "YOUR_SECRET_KEY");

                    @Override
                    protected YoutuResponse doInBackground(Void... voids) {
                        try {
                            // Both images are scaled to width 320 before being sent for
                            // comparison.
                            YoutuResponse response = youtu.FaceCompare(BitmapUtils.scaleOutByWidth(bitmap, 320.0F), BitmapUtils.scaleOutByWidth(bmp, 320.0F));
                            if (null != response)
                                MyLog.i(TAG,"优图人脸人脸验证结果:" + response.toString() );
                            return response;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached on an exception; onPostExecute treats the null response as a
                        // failure.
                        return null;
                    }

                    @Override
                    protected void onPostExecute(YoutuResponse response) {
                        try {
                            UserInfo userInfo = new UserInfo();
                            // The reduced capture is saved for both outcomes, so the listener
                            // always gets a photoUrl.
                            userInfo.photoUrl = BitmapUtils.saveBitmap(BitmapUtils.smallBitmap(bmp, 640.0F, 480.0F), "youtu_verify");
                            // Requires error code 0 and similarity strictly above 80, so 80 fails
                            // and 81 succeeds.
                            if (null != response && response.getErrorcode() == 0 && response.getSimilarity() > 80) {
                                listener.onSuccess(userInfo);
                            } else {
                                listener.onFailure(userInfo);
                                if (null != response)
                                    MyLog.e(TAG, "优图人脸验证失败", new Exception("验证失败:"+response.toString()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.execute();
                // Returns at once after starting the task, before any comparison result exists.
                return true;
            }

            @Override
            public boolean onCheckFailure(ArcFace face, Bitmap photoBmp, String msg) {
                try {
                    // Pre-increment: failures 1 through 15 return false silently; the 16th and
                    // every later one save the photo and call onFailure.
                    if (++failureCount <= 15)
                        return false;
                    UserInfo userInfo = new UserInfo();
                    userInfo.photoUrl = BitmapUtils.saveBitmap(BitmapUtils.smallBitmap(photoBmp, 640.0F, 480.0F), "youtu_verify");
                    return listener.onFailure(userInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    // true is returned when saving or notifying throws.
                    return true;
                }
            }
        });
    }
}
