/*
 * Main view extended with callbacks for photo upload initialisation and upload completion.
 */
package com.evlerex.jslauncher.activity.view;

import com.evlerex.communal.device.packet.extend.photo.UploadPhotosIniResponse;

public interface PhotoTestView extends MainView {


    void initFinish(UploadPhotosIniResponse response);

    void uploadFinish();

}
