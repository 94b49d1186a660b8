/*
 * Contract for a face verifier: verify starts a check that reports through IVerifyListener, and
 * exit stops it.
 */
package com.gardanex.faceRec;

import android.support.annotation.Nullable;

public interface Verify {
    void exit();
    void verify(IVerifyListener listener);
    interface IVerifyListener{
        boolean onSuccess(@Nullable UserInfo userInfo);
        boolean onFailure(@Nullable UserInfo userInfo);
    }
}
