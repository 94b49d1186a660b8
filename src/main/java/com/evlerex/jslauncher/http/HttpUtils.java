/*
 * Runs the app's HTTP calls on AsyncTasks and routes each result into an HTTPBaseResponse
 * callback. post and download feed http, which checks the network and may show a loading dialog.
 * It then runs request (a POST with a JSON body) or downloadTxt (a plain GET) in the background.
 * Back on the main thread the body is passed on as a String or parsed with fastjson into the
 * callback's type, and a ResponseBean with a non-zero error code goes to onFailure. Running tasks
 * are kept in the shared mTasks list so cancelTasks can stop them all.
 */
package com.evlerex.jslauncher.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evlerex.jslauncher.AppBuildConfig;
import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.entity.ResponseBean;
import com.evlerex.jslauncher.exception.ServerException;
import com.evlerex.jslauncher.utils.AESUtils;
import com.evlerex.jslauncher.utils.ViewUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 常用的请求封装
 */

public class HttpUtils {
    public static final String TAG = "HTTP";
    /**
     * Tasks started by http and not yet finished or cancelled; entries are added after execute and
     * removed in onPostExecute or onCancelled, both of which run on the main thread.
     */
    static List<AsyncTask> mTasks = new ArrayList<>();

    /**
     * Sends params as a POST body, AES-signed when isEncrypt is set, and returns the response body
     * with its line breaks removed; any status other than 200 throws a ServerException carrying
     * the start of the error body.
     */
    public static String request(String requestUrl, String params, boolean isEncrypt) throws IOException {
        HttpURLConnection httpURLConnection = null;
        BufferedReader bufferedReader = null;
        BufferedOutputStream outputStream = null;
        String response = null;
        try {
            URL url = new URL(requestUrl);

            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Connection", "close");
            httpURLConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            // Connects within 5 s and waits up to 10 s for data; a timeout surfaces as an
            // IOException, which http reports through onError.
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(10000);

            outputStream = new BufferedOutputStream(httpURLConnection.getOutputStream());
            // With null or empty params nothing is written, so the server receives a POST with an
            // empty body.
            if (!TextUtils.isEmpty(params)) {
                if (isEncrypt) {
                    byte[] outData = AESUtils.sign(params);
                    // If signing yields null the request still goes out, only with no body.
                    if (null != outData) {
                        outputStream.write(outData);
                        outputStream.flush();
                    } else {
                        MyLog.e(TAG, "签名文件为空");
                    }
                } else {
                    MyLog.e(TAG, "未加密HTTP接口调用");
                    // Unencrypted bodies use the platform default charset, which is UTF-8 on
                    // Android, matching the Content-Type header.
                    outputStream.write(params.getBytes());
                    outputStream.flush();
                }
            }

            int responseCode = httpURLConnection.getResponseCode();
            MyLog.i(TAG, "状态码:" + responseCode);
            if (responseCode != HttpURLConnection.HTTP_OK) {
                // A reply without a body has no error stream.
                InputStream errorStream = httpURLConnection.getErrorStream();
                if (errorStream == null)
                    throw new ServerException(responseCode, "");
                BufferedReader br = new BufferedReader(new InputStreamReader(errorStream));
                StringBuilder resultBuf = new StringBuilder();
                String ret;
                // Reads error lines until the first empty line or the end of the stream, so an
                // error body of "a", "", "b" yields only "a".
                do {
                    ret = br.readLine();
                    resultBuf.append(ret);
                } while (!TextUtils.isEmpty(ret));
                throw new ServerException(responseCode, resultBuf.toString());
            }

            bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            StringBuilder stringBuilder = new StringBuilder();
            String temp;
            // readLine drops the separators, so a body of "a" and "b" on two lines comes back as
            // "ab"; JSON still parses because line breaks between its tokens carry no meaning.
            while ((temp = bufferedReader.readLine()) != null) {
                stringBuilder.append(temp);
            }
            MyLog.d(TAG,"接口返回数据："+stringBuilder.toString());
            response = stringBuilder.toString();
        } finally {

            // Cleanup runs on success and on every exception; a failure to close the reader
            // propagates, while one from the output stream is only printed.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    /**
     * 下载文本
     */
    static String downloadTxt(String url) throws IOException {
        // Fetches a URL with GET and returns the whole body as text; http calls it when the method
        // marker is DOWNLOAD.
        HttpURLConnection conn = null;
        BufferedReader bufferedReader = null;
        StringBuilder builder = new StringBuilder();
        try {
            // Backslashes become slashes, so a path written as files\a.txt is requested as
            // files/a.txt.
            URL uri = new URL(url.replace("\\", "/"));
            conn = (HttpURLConnection) uri.openConnection();
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);

            int code = conn.getResponseCode();
            MyLog.i(TAG, "响应码:" + code);
            // Non-200 replies become a ServerException the same way as in request, so callers see
            // one error type.
            if (code != HttpURLConnection.HTTP_OK) {
                // A reply without a body has no error stream.
                InputStream errorStream = conn.getErrorStream();
                if (errorStream == null)
                    throw new ServerException(code, "");
                BufferedReader br = new BufferedReader(new InputStreamReader(errorStream));
                StringBuilder resultBuf = new StringBuilder();
                String ret;
                do {
                    ret = br.readLine();
                    resultBuf.append(ret);
                } while (!TextUtils.isEmpty(ret));
                throw new ServerException(code, resultBuf.toString());
            }

            // The body is decoded as UTF-8 explicitly and kept as sent, blank lines and breaks too.
            bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            char[] buffer = new char[1024];
            int len;
            while ((len = bufferedReader.read(buffer)) != -1) {
                builder.append(buffer, 0, len);
            }
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return builder.toString();
    }

    /**
     * cancel(true) also interrupts a task already in doInBackground; entries leave mTasks only
     * when each task's onCancelled runs, not here.
     */
    static void cancelTasks() {
        for (AsyncTask task : mTasks) {
            task.cancel(true);
        }
    }

    /**
     * POST
     */
    static <T> AsyncTask post(final Activity context, final int resId, final boolean isShowDialog, final String url,
                              final String params, final HTTPBaseResponse<T> callback) {
        // url is a path relative to the build's base address, and the call is always sent
        // unencrypted.
        String absoluteUrl = AppBuildConfig.HTTP_BASE_URL + url;
        return http(context, resId, isShowDialog, absoluteUrl, "POST", false, params, callback);
    }

    /**
     * DOWNLOAD
     */
    static <T> AsyncTask download(final Activity context, final int resId, final String url,
                                  final HTTPBaseResponse<T> callback) {
        // url is used as given, with no base prefix, no loading dialog and no body.
        return http(context, resId, false, url, "DOWNLOAD", false, null, callback);
    }

    static <T> AsyncTask http(final Activity context, final int resId, final boolean isShowDialog, final String url,
                          final String method, final boolean isEncrypt, final String params, final HTTPBaseResponse<T> callback) {
        // Only used in log lines; it joins the URL and the body so the logs show what was sent.
        final String request = url + params;
        // Offline calls fail at once on the calling thread with a plain IOException, so
        // HttpResponse shows its network-error dialog, and null is returned instead of a task.
        if (!ViewUtils.isNetworkAvailable(context)) {
            callback.onError(resId, new IOException("网络异常"));
            return null;
        } else {
            AsyncTask<String, Void, Object> task = new AsyncTask<String, Void, Object>() {
                private Dialog dialog;

                @Override
                protected Object doInBackground(String... params) {
                    MyLog.i(TAG, "开始下载数据-----\n" + method + "-----" + request);
                    try {
                        // DOWNLOAD is a marker chosen by download, not an HTTP verb; every other
                        // value, POST included, goes through request and so is sent as a POST.
                        if ("DOWNLOAD".equals(method)) {
                            return downloadTxt(url);
                        }
                        return request(url, params[0], isEncrypt);
                    } catch (IOException e) {
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                        // The exception, a ServerException included, is returned rather than
                        // thrown so onPostExecute can pass it to onError on the main thread.
                        return e;
                    }
                }

                @Override
                protected void onPostExecute(Object result) {
                    // The loading dialog is closed first, but only while the activity is still
                    // alive, so a finishing activity is not touched.
                    if (context != null && !context.isFinishing() && dialog != null) {
                        dialog.dismiss();
                    }
                    // doInBackground returns either an IOException or the body String, and one of
                    // these branches handles each.
                    if (result instanceof IOException) {
                        callback.onError(resId, (IOException) result);
                    } else if (result instanceof String) {
                        Class<T> aClass = callback.getTClass();
                        //返回string
                        if (aClass.equals(String.class)) {
                            MyLog.i(TAG, "\n" + request + "\n下载数据成功-----\n" + result.toString());
                            callback.onSuccess((T) result);
                        } else {
                            //返回json
                            T json = null;
                            try {
                                // Any parse error, or an empty body, ends here as a ResponseBean
                                // with errorcode 1 passed to onFailure.
                                json = JSON.parseObject(result + "", aClass);
                                // An empty body parses to null, which is no answer either.
                                if (json == null)
                                    throw new IOException("空数据");
                            } catch (Exception e) {
                                ResponseBean responseBean = new ResponseBean();
                                responseBean.setErrorcode(1);
                                responseBean.setMessage("解析失败");
                                callback.onFailure(responseBean);
                                return;
                            }

                            // When T is a ResponseBean type, errorcode 0 means success and any
                            // other code sends the parsed bean to onFailure; other types always
                            // count as success.
                            if (json instanceof ResponseBean) {
                                if (((ResponseBean) json).getErrorcode() == 0) {
                                    MyLog.i(TAG, "\n" + request + "\n下载数据成功-----\n" + json.toString());
                                    callback.onSuccess(json);
                                } else {
                                    MyLog.e(TAG, "\n" + request + "\n下载数据失败-----\n" + json.toString());
                                    callback.onFailure((ResponseBean) json);
                                }
                            } else {
                                MyLog.i(TAG, "\n" + request + "\n下载数据成功-----\n" + json.toString());
                                callback.onSuccess(json);
                            }
                        }
                    }
                    // Drops the finished task from the shared list so cancelTasks no longer
                    // touches it.
                    if (mTasks.contains(this))
                        mTasks.remove(this);
                }

                @Override
                protected void onPreExecute() {
                    // Runs on the main thread inside execute, before the background work starts;
                    // the dialog appears only when asked for and while the activity is not
                    // finishing, and an error while showing it is reported and leaves dialog null.
                    if (isShowDialog) {
                        try {
                            if (context != null && (!context.isFinishing())) {
                                dialog = ViewUtils.showLoadingDialog(context, resId);
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        MyLog.e(TAG, "对话框消失了" + getStatus());
                                        // Dismissing the loading dialog while the task is pending
                                        // or running cancels it, so onCancelled runs instead of
                                        // onPostExecute and the callback gets no result.
                                        switch (getStatus()) {
                                            case PENDING:
                                            case RUNNING:
                                                cancel(true);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CrashReport.postCatchedException(e);
                        }
                    }
                }

                @Override
                protected void onCancelled() {
                    // Only the bookkeeping happens here; no callback method is called for a
                    // cancelled task.
                    MyLog.e(TAG, "当前任务取消");
                    if (mTasks.contains(this))
                        mTasks.remove(this);
                }
            };
            // execute passes params on as params[0] and calls onPreExecute at once on this thread;
            // the task joins mTasks afterwards, before any of its completion callbacks can run on
            // that same thread.
            task.execute(params);
            mTasks.add(task);
            return task;
        }
    }
}
