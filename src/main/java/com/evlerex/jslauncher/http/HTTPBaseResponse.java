/*
 * Base callback for an HTTP call: the subclass fixes the result type T, and the caller reports the
 * outcome through onSuccess, onFailure or onError.
 */
package com.evlerex.jslauncher.http;

import com.evlerex.jslauncher.entity.ResponseBean;
import com.evlerex.jslauncher.utils.ViewUtils;

import java.io.IOException;

/**
 * http 请求返回数据的基类
 */

public abstract class HTTPBaseResponse<T> {
    private final Class<T> mTClass;

    protected HTTPBaseResponse() {
        // Resolved once here, so getTClass can tell HttpUtils whether to hand back the raw body or
        // parse it as JSON.
        mTClass = ViewUtils.getTClass(this);
    }

    /**
     * 继承者，获取T的类对象
     */
    public Class<T> getTClass() {
        return mTClass;
    }

    /**
     * 请求成功，返回T
     */
    public abstract void onSuccess(T data);

    /**
     * 请求失败
     */
    public abstract void onFailure(ResponseBean data);

    /**
     * 请求异常，断网或者后台返回错误码
     */
    public abstract void onError(int resId, IOException exception);
}
