/*
 * View callbacks reporting that registration and the BeiAn step succeeded.
 */
package com.evlerex.jslauncher.activity.view;

public interface BeiAnView extends BaseView{
    void onRegisterSuccess();
    void onBeiAnSuccess();
}
