/*
 * Builds the terminal's reply body to a parameter query and hands it with message id 0x0104 to
 * JspxMessage.generalMessagePack. Callers fill the fields through the setters and then call
 * messagePack; this class has no parsing constructor, so it only ever goes out.
 */
package com.evlerex.communal.device.packet.basis.param;

import com.evlerex.communal.device.packet.base.JspxMessage;

import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 查询终端参数应答(Message_id=0x0104)
 * 消息体：应答流水号 WORD，应答参数个数 BYTE，包参数个数 BYTE，参数项列表
 */
public class DeviceGetParameterResponse extends JspxMessage {

    private static final long serialVersionUID = 7741520866731470327L;

    private short serialNumber;
    private byte parameterNum;
    private byte pageParameterNum;
    private List<DeviceParameter> parameterlist;

    public DeviceGetParameterResponse() {
        super();
    }

    @Override
    public IoBuffer messagePack() {
        // Starts at 10 bytes and auto-expands, so any number of parameter items fits. Two items
        // with 4-byte values give 2+1+1+(4+1+4)*2 = 22 body bytes; a null list writes only the 4
        // header bytes.
        IoBuffer iobuffer = IoBuffer.allocate(10).setAutoExpand(true);

        // The two counts are written exactly as set and are not derived from parameterlist, so the
        // caller keeps them in step with the list.
        iobuffer.putShort(this.serialNumber);
        iobuffer.put(this.parameterNum);
        iobuffer.put(this.pageParameterNum);
        if (this.parameterlist != null) {
            for (DeviceParameter parameter : this.parameterlist) {
                iobuffer.putInt(parameter.getParameterId());
                // Each value's length is stored in one byte and read as 0–255.
                iobuffer.put((byte) parameter.getValue().length);
                iobuffer.put(parameter.getValue());
            }
        }

        // flip sets limit to the bytes written and position to 0, so generalMessagePack sees
        // exactly the body.
        iobuffer.flip();

        return this.generalMessagePack(iobuffer, (short) 0x0104);
    }

    public void setPageParameterNum(byte pageParameterNum) {
        this.pageParameterNum = pageParameterNum;
    }

    public void setParameterNum(byte parameterNum) {
        this.parameterNum = parameterNum;
    }

    public void setParameterlist(List<DeviceParameter> parameterlist) {
        this.parameterlist = parameterlist;
    }

    public void setSerialNumber(short serialNumber) {
        this.serialNumber = serialNumber;
    }
}
