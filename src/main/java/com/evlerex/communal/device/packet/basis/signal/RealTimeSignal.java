/*
 * Holds one real-time reading: engine speed, vehicle speed and a switch-signal string. The buffer
 * constructor reads them from fixed offsets of the buffer returned by getIobuffer(). messagePack
 * writes the same three values in the same order as a body packed under code 0x0902.
 */
package com.evlerex.communal.device.packet.basis.signal;

import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.util.coder.CodeUtils;

import java.io.Serializable;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * <p>类名 ：RealTimeSignal</p>
 * <p>功能描述 : 实时信息</p>
 */
public class RealTimeSignal extends JspxMessage implements Serializable
{

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -5460877854390034293L;
    // 发动机转速
    /** The engine speed. */
    private double             engineSpeed;

    /** The signal. */
    // 开关信号
    private String             signal;

    /** The speed. */
    // 车速度
    private double             speed;

    
    public RealTimeSignal() {
        super();
    }

    public RealTimeSignal(IoBuffer buffer) {
        super(buffer);
        // These reads are absolute and each double takes 8 bytes, so engine speed covers offsets
        // 17 to 24, speed covers 25 to 32 and the signal slice covers 33 to 40.
        this.engineSpeed = getIobuffer().getDouble(17);
        this.speed = getIobuffer().getDouble(25);
        this.signal = CodeUtils.ioToStr(getIobuffer().getSlice(33, 8));
    }

    public double getEngineSpeed() {
        return engineSpeed;
    }

    public String getSignal() {
        return signal;
    }

    public double getSpeed() {
        return speed;
    }

    @Override
    public IoBuffer messagePack() {
        IoBuffer io_ = IoBuffer.allocate(10).setAutoExpand(true);
        // The body starts at offset 0 with engine speed at 0 to 7 and speed at 8 to 15, in the
        // buffer's byte order, followed by the signal's default-charset bytes.
        io_.putDouble(engineSpeed);
        io_.putDouble(speed);
        io_.put(this.signal.getBytes());
        io_.flip(); // 准备开始读取字节，否则默认是从最后一个字节开始读

        return super.generalMessagePack(io_,(short)0x0902);
    }


    public void setEngineSpeed(double engineSpeed) {
        this.engineSpeed = engineSpeed;
    }

    public void setSignal(String signal) {
        this.signal = signal;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

}
