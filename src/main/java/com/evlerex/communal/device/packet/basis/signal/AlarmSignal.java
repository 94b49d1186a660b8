/*
 * Carries one alarm-flag string. The buffer constructor reads it as 8 bytes at offset 17 of the
 * buffer returned by getIobuffer(). messagePack writes the string's default-charset bytes as the
 * whole body and passes it to generalMessagePack with the single code 0x0901.
 */
package com.evlerex.communal.device.packet.basis.signal;

import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.util.coder.CodeUtils;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 告警标示
 *
 */
public class AlarmSignal extends JspxMessage
{

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1770632397871517421L;

    /** The alarm signal. */
    // 告警标识
    private String alarmSignal;

    
    public AlarmSignal() {
        super();
    }

    public AlarmSignal(IoBuffer buffer) {
        super(buffer);
        // getSlice is an absolute read, so it does not move the read position of the buffer
        // returned by getIobuffer().
        this.alarmSignal = CodeUtils.ioToStr(getIobuffer().getSlice(17,8));
    }

    public String getAlarmSignal() {
        return alarmSignal;
    }

    @Override
    public IoBuffer messagePack() {
        IoBuffer io_ = IoBuffer.allocate(10).setAutoExpand(true);

        io_.put(this.alarmSignal.getBytes());
        io_.flip(); // 准备开始读取字节，否则默认是从最后一个字节开始读

        return super.generalMessagePack(io_,(short)0x0901);
    }


    public void setAlarmSignal(String alarmSignal) {
        this.alarmSignal = alarmSignal;
    }

}
