/*
 * Re-sends records saved while offline, one at a time, and reports progress to a single listener.
 * A client binds with start, takes the service from OfflineBinder, sets the listener and calls
 * startUpload. That binds TcpService and, once it is connected, posts an UploadRunnable to a
 * private HandlerThread. The runnable loads every OfflineMessage row and sends the head of the
 * queue by TCP or HTTP, chosen by its type name; on success it pops that record and sends the
 * next. An empty queue ends in finishUpload, which clears the offline files and table and unbinds
 * TCP, while an error stops the chain after reporting it.
 */
package com.evlerex.jslauncher.server;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;

import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.packet.basis.common.PlatformAnswer;
import com.evlerex.communal.device.packet.extend.hours.ClassHourRecordRequest;
import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.PhoneApplication;
import com.evlerex.jslauncher.db.DBDao;
import com.evlerex.jslauncher.entity.OfflineMessage;
import com.evlerex.jslauncher.entity.PhotoUpload;
import com.evlerex.jslauncher.entity.ResponseBean;
import com.evlerex.jslauncher.http.HTTPBaseResponse;
import com.evlerex.jslauncher.http.ServiceRequest;
import com.evlerex.jslauncher.server.response.OfflineResponse;
import com.evlerex.jslauncher.utils.FileUtils;
import com.evlerex.jslauncher.utils.MyTimer;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class OfflineService extends Service
{
    public static final String TAG = OfflineService.class.getSimpleName();
    /**
     * Binds rather than starts: with BIND_AUTO_CREATE the service is created on the first bind and
     * lives while a connection stays bound.
     */
    public static final void start(Context context, ServiceConnection connection)
    {
        context.bindService(new Intent(context, OfflineService.class), connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Passed to MyTimer.getCountTimer for each record; if that timer fires before stopTimeout
     * cancels it, the listener gets onError.
     */
    private static final int TIME_OUT = 10000;
    /**
     * Undoes start, so the same connection object that was passed to start must be passed here.
     */
    public static final void stop(Context context, ServiceConnection connection)
    {
        context.unbindService(connection);
    }

    /**
     * All four callbacks are posted through listenerHandler: onStart gets the total, onUpload how
     * many remain after each success, onError a message, and onFinish is sent once the queue is
     * empty.
     */
    public interface OfflineUploadListener
    {
        void onStart(int count);

        void onError(String msg);

        void onUpload(int count);

        void onFinish();
    }

    public class OfflineBinder extends Binder
    {
        public OfflineService getService()
        {
            return OfflineService.this;
        }
    }

    private static ServiceConnection connection;
    /**
     * Connection to TcpService made by startUpload; it is kept so finishUpload can unbind it, and
     * it is null when nothing is bound.
     */
    private ServiceConnection tcpConnection;
    private OfflineBinder offlineBinder;
    private OfflineUploadListener offlineUploadListener;
    /**
     * The upload thread and its handler; the queue is first read and sent on this thread.
     */
    private HandlerThread thread;
    private Handler uploadHandler;
    /**
     * Created in onCreate with no looper argument, so it posts to the main thread, where
     * Service.onCreate runs.
     */
    private Handler listenerHandler;
    /**
     * Set only when the TcpService binder arrives, and UploadRunnable is posted after that, so
     * class-hour uploads never see it null.
     */
    private TcpService tcpService;
    /**
     * Timeout of the record in flight; upload replaces it for each record and stopTimeout clears
     * it.
     */
    private MyTimer timeoutTimer;

    /**
     * Nulls the field after stopping, so a second call does nothing.
     */
    private void stopTimeout()
    {
        if (timeoutTimer != null)
        {
            timeoutTimer.stop();
            timeoutTimer = null;
        }
    }

    /**
     * 结束补传
     */
    public void finishUpload()
    {
        MyLog.e(TAG, "没有补传任务了");
        // Stopping again here is a no-op after next, but it keeps a pending timeout from reporting
        // an error once the queue is done.
        stopTimeout();
        // Every queued record has been sent, so all photo payload files and all OfflineMessage
        // rows are dropped, including class-hour rows that were never removed one by one.
        FileUtils.clearFiles(PhoneApplication.offlineDir);
        DBDao.getInstance().clearTable(OfflineMessage.class);
        if (thread.isAlive())
        {
            // quitSafely lets messages already queued on the upload thread run, then ends its
            // looper.
            thread.quitSafely();
        }

        if (tcpConnection != null)
        {
            try
            {
                // unbindService throws IllegalArgumentException for a connection that is not
                // registered; the catch absorbs it and finally clears the field either way.
                unbindService(tcpConnection);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                tcpConnection = null;
            }
        }
        // Listener callbacks go through listenerHandler, so they run on the thread that ran
        // onCreate. The listener is checked when the callback runs: an unbind may clear it first.
        listenerHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (offlineUploadListener != null)
                    offlineUploadListener.onFinish();
            }
        });
    }

    @Override public IBinder onBind(Intent intent)
    {
        return offlineBinder;
    }

    @Override public void onCreate()
    {
        super.onCreate();
        offlineBinder = new OfflineBinder();
        thread = new HandlerThread("补传线程");
        thread.start();
        uploadHandler = new Handler(thread.getLooper());
        MyLog.i(TAG, "补传服务开启");
        listenerHandler = new Handler();
    }

    public boolean onUnbind(Intent intent)
    {
        // Clears the listener when the client unbinds, so callbacks posted earlier find null when
        // they run and are dropped.
        offlineUploadListener = null;
        return super.onUnbind(intent);
    }

    public void setOfflineUploadListener(OfflineUploadListener listener)
    {
        offlineUploadListener = listener;
    }

    public void startUpload()
    {
        Intent intent = new Intent(this, TcpService.class);
        ServiceConnection conn = new ServiceConnection()
        {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder)
            {
                MyLog.i(TAG,"2-----------------");
                // Only a TcpService binder is accepted, and the queue is processed on the upload
                // thread rather than in this main-thread callback.
                if (iBinder instanceof TcpService.TcpBinder)
                {
                    tcpService = ((TcpService.TcpBinder) iBinder).getService();
                    uploadHandler.post(new UploadRunnable());
                }
            }

            public void onServiceDisconnected(ComponentName componentName)
            {

            }
        };
        tcpConnection = conn;
        // Returns at once; uploading starts only when onServiceConnected runs.
        this.bindService(intent, conn, BIND_AUTO_CREATE);
    }

    private class UploadRunnable implements Runnable
    {
        /**
         * 查询离线数据库
         */
        private LinkedList<OfflineMessage> queryOfflineMessageDb()
        {
            // Every stored row is loaded; with none, an empty queue comes back with no onStart,
            // and upload goes straight to finishUpload.
            final List<OfflineMessage> list = OfflineMessage.queryAll(null);
            MyLog.i(TAG, "开始补传，共计:" + list.size() + "条数据");
            if (list.isEmpty())
                return new LinkedList<>();

            listenerHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (offlineUploadListener != null)
                        offlineUploadListener.onStart(list.size());
                }
            });
            // Copied into a LinkedList because the queue is consumed from its head with peek and
            // pop.
            return new LinkedList<>(list);
        }

        /**
         * 开始补传
         */
        private void upload(final LinkedList<OfflineMessage> messages)
        {
            if (messages.isEmpty())
            {
                finishUpload();
                return;
            }

            // peek, not pop: the record stays at the head until next pops it on success, so after
            // an error it is still queued.
            final OfflineMessage offlineMessage = messages.peek();
            MyLog.i(TAG, "开始补传--" + offlineMessage.toString());
            timeoutTimer = MyTimer.getCountTimer(new Runnable()
                                                 {
                                                     @Override
                                                     public void run()
                                                     {
                                                         if (offlineUploadListener != null)
                                                             offlineUploadListener.onError("离线补传超时");
                                                     }
                                                 }, TIME_OUT
            );
            String typeName = offlineMessage.getTypeName();
            // The type name stored with the record picks the channel: class-hour records go over
            // TCP and photos over HTTP.
            if (TextUtils.equals(typeName, ClassHourRecordRequest.class.getSimpleName()))
            {
                tcpService.offlineUpload(offlineMessage, new OfflineResponse()
                {
                    public void onError(String message)
                    {
                        uploadError(message, offlineMessage);
                    }

                    @Override
                    public void onSuccess(JspxMessage jspxMessage)
                    {
                        // Only a PlatformAnswer reply counts as success and advances the queue;
                        // any other reply leaves it waiting.
                        if (jspxMessage instanceof PlatformAnswer)
                        {
                            MyLog.i("OfflineResponse", "补传成功--" + offlineMessage.toString());
                            super.onSuccess(jspxMessage);
                            next(messages);
                        }
                    }
                });
            }
            else if (TextUtils.equals(typeName, PhotoUpload.class.getSimpleName()))
            {
                // The photo body is read from a file in offlineDir named after the record's msgId;
                // for example, msgId 42 reads offlineDir/42.
                ServiceRequest.uploadTrainPhoto(null, FileUtils.readStr(new File(PhoneApplication.offlineDir, String.valueOf(offlineMessage.getMsgId())).getAbsolutePath()), new HTTPBaseResponse<ResponseBean>()
                {
                    @Override
                    public void onError(int state, IOException e)
                    {
                        MyLog.e(TAG, "补传错误" + e.getMessage() + ",补传数据:" + offlineMessage.toString());
                        uploadError(e.getMessage(), offlineMessage);
                    }





                    @Override
                    public void onFailure(ResponseBean bean)
                    {
                        MyLog.e(TAG, "补传错误" + bean + ",补传数据:" + offlineMessage.toString());
                        uploadError(bean.getMessage(), offlineMessage);
                    }

                    @Override
                    public void onSuccess(ResponseBean bean)
                    {
                        // A sent photo row is removed at once, but its file stays until
                        // finishUpload clears the directory.
                        OfflineMessage.remove(offlineMessage.getMsgId());
                        MyLog.i(TAG, "补传成功--" + offlineMessage.toString());
                        next(messages);
                    }
                });
            }
        }

        /**
         * Stops the timer and reports the error but does not call next, so the chain stops and the
         * rest of the queue is not tried in this run.
         */
        private void uploadError(final String message, OfflineMessage offlineMessage)
        {
            MyLog.e(TAG, "补传错误:" + message + "数据:" + offlineMessage.toString());
            stopTimeout();
            listenerHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (offlineUploadListener != null)
                        offlineUploadListener.onError(message);
                }
            });

        }

        /**
         * Stops the timeout of the record that just succeeded, pops it, reports how many remain,
         * then continues. For example, with 3 queued, the first success reports onUpload(2).
         */
        private void next(LinkedList<OfflineMessage> messages)
        {
            stopTimeout();
            messages.pop();
            listenerHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (offlineUploadListener != null)
                        offlineUploadListener.onUpload(messages.size());
                }
            });
            upload(messages);
        }

        /**
         * Reads the database and starts sending on the upload thread, where this runnable is
         * posted.
         */
        @Override public void run()
        {
            upload(queryOfflineMessageDb());
        }
    }
}
