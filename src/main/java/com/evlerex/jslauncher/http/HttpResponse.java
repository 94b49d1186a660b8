/*
 * Gives requests that use it one shared error handling: onError plays a sound and shows a
 * cancelable alert, and the exception type picks between a server-failure message and a
 * network-error message. onFailure does nothing unless a subclass overrides it, and subclasses
 * still supply onSuccess.
 */
package com.evlerex.jslauncher.http;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evlerex.jslauncher.R;
import com.evlerex.jslauncher.entity.ResponseBean;
import com.evlerex.jslauncher.exception.ServerException;
import com.evlerex.jslauncher.utils.MediaUtil;

import java.io.IOException;

/**
 * Https Response的统一处理类
 */

public abstract class HttpResponse<T> extends HTTPBaseResponse<T> {

    private final Context context;

    protected HttpResponse(Context context) {
        this.context = context;
    }

    @Override
    public void onError(int resId, IOException exception) {
        exception.printStackTrace();
        // ServerException is what HttpUtils throws for a non-200 reply, so this branch means the
        // server did answer; the title joins the request's name string from resId with the failure
        // text.
        if(exception instanceof ServerException){
            MediaUtil.startPlayAudio(context, R.raw.http_request_failure);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setTitle(context.getString(resId)+context.getString(R.string.http_request_failure));
            alertDialog.setCancelable(true);
            alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Showing can throw when the context's window is no longer usable; that is swallowed
            // so an error report does not crash the caller.
            try{
                alertDialog.show();
            }catch (Exception e){
            }
            return;
        }
        // Any other IOException, including the offline check in HttpUtils, is treated as a network
        // problem.
        MediaUtil.startPlayAudio(context, R.raw.network_error);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(R.string.network_error);
        alertDialog.setCancelable(true);
        alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        try{
            alertDialog.show();
        }catch (Exception e){
        }
        return;
    }

    /**
     * Empty by default, so a business error code or a parse failure is dropped silently unless a
     * subclass overrides this.
     */
    @Override
    public void onFailure(ResponseBean data) {
    }
}
