package com.evlerex.jslauncher.server.response;

import com.evlerex.communal.device.packet.base.JspxMessage;

/**
 * TCP相应
 */
public interface TcpResponse {

    /**
     * 报错信息
     */
    void onError(String errorMsg);

    /**
     * 成功
     *
     * @param jspxMessage
     */
    void onSuccess(JspxMessage jspxMessage);

}
