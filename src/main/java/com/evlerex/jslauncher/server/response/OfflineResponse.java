/*
 * Handles replies to replayed offline messages: a platform answer clears the stored entry that has
 * the same serial number.
 */
package com.evlerex.jslauncher.server.response;

import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.packet.basis.common.PlatformAnswer;
import com.evlerex.jslauncher.entity.OfflineMessage;

public class OfflineResponse implements TcpResponse {

    public static final String TAG = "OfflineResponse";


    @Override
    public void onError(String errorMsg) {
    }


    @Override
    public void onSuccess(JspxMessage jspxMessage) {
        // Other message types and every error leave OfflineMessage untouched.
        if (jspxMessage instanceof PlatformAnswer) {
            short serialNumber = ((PlatformAnswer) jspxMessage).getSerialNumber();
            OfflineMessage.remove(serialNumber);
        }
    }
}
