/*
 * Carries a single result byte as the whole message body. The byte is read from offset 0 of the
 * message data and packed with codes 0x0900 and 0x0501.
 */
package com.evlerex.communal.device.packet.extend.control;

import com.evlerex.communal.device.packet.base.JspxMessage;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * <p>类名 ：DeviceParameterSetRequest</p>
 * <p>功能描述 : 参数设置结果</p>
 */
public class DeviceParameterSetRequest extends JspxMessage
{

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 5235152001275845158L;

    /** The result. */
    // 参数设置结果
    private byte              result;

    
    public DeviceParameterSetRequest() {
        super();

    }

    public DeviceParameterSetRequest(IoBuffer buffer) {
        super(buffer);
        // Any bytes after the first are not read.
        this.result = getJpMessageData().get();
    }

    public byte getResult() {
        return result;
    }

    @Override
    public IoBuffer messagePack() {
        IoBuffer io_ = IoBuffer.allocate(10).setAutoExpand(true);
        io_.put(this.result);
        io_.flip(); // 准备开始读取字节，否则默认是从最后一个字节开始读

        // Setting the top bit of each of these codes gives DeviceParameterSet's 0x8900 and 0x8501.
        return super.generalMessagePack(io_,(short)0x0900,(short)0x0501);
    }


    public void setResult(byte result) {
        this.result = result;
    }

}
