/*
 * Carries the reply to a uniform-number message: a two-byte serial number, a result byte at offset
 * 2 and, on success, a 16-byte uniform number at offset 3 and a 2-byte check mode at offset 19, 21
 * bytes in all. Parsing reads the result first and fills the other fields only when it is zero.
 * messagePack follows the same split and wraps the body with 0x8900 and 0x8402, mirroring the
 * 0x0900 and 0x0402 used by UniformNumberReq.
 */
package com.evlerex.communal.device.packet.extend.identity;

import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.util.coder.CodeUtils;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 统一编号发送给车台
 */
public class UniformNumberResq extends JspxMessage {
    private static final long serialVersionUID = 4079046011254699179L;
    /**
     * 流水号
     */
    private short trainSerialNumber;
    /**
     * 执行的结果 <br/>
     * 0: 成功 <br/>
     * 1: 车厢不存在 <br/>
     * 2: 车台网络不可用 <br/>
     * 3: 车台繁忙 <br/>
     * 4: 车台不支持
     */
    private byte result;

    /**
     * 统一编号
     */
    private String uniformNumber;

    /**
     * 精准检票模式
     */
    private String accurateTestModels;

    public UniformNumberResq() {

    }

    public UniformNumberResq(IoBuffer ioBuffer) {
        super(ioBuffer);
        this.result = getJpMessageData().get(2);
        if (this.result == 0x00) {
            // The absolute get(2) leaves the position in place, so this relative getShort reads
            // the two bytes before the result.
            this.trainSerialNumber = getJpMessageData().getShort();
            this.uniformNumber = CodeUtils.ioToStr(getJpMessageData().getSlice(3, 16));
            this.accurateTestModels = CodeUtils.ioToStr(getJpMessageData().getSlice(19, 2));
        }
    }

    public String getAccurateTestModels() {
        return accurateTestModels;
    }

    public byte getResult() {
        return result;
    }

    public short getTrainSerialNumber() {
        return trainSerialNumber;
    }

    public String getUniformNumber() {
        return uniformNumber;
    }

    @Override
    public IoBuffer messagePack() {
        IoBuffer ioBuffer = IoBuffer.allocate(10).setAutoExpand(true);
        if (this.result != 0) {
            // A failure reply is 3 bytes: a zero serial number and then the result.
            ioBuffer.putShort((short) 0x00);
            ioBuffer.put(this.result);
        } else {
            ioBuffer.putShort(this.trainSerialNumber);
            ioBuffer.put(this.result);
            // No padding is added, so the number must encode to exactly 16 bytes or the mode will
            // not sit at offset 19 when parsed.
            ioBuffer.put(this.uniformNumber.getBytes());
            // A null mode is sent as "00", the two bytes the reader slices, rather than left out.
            if (this.accurateTestModels == null) {
                ioBuffer.put("00".getBytes());
            } else {
                ioBuffer.put(this.accurateTestModels.getBytes());
            }
        }
        ioBuffer.flip();
        return generalMessagePack(ioBuffer, (short) 0x8900, (short) 0x8402);
    }

    public void setAccurateTestModels(String accurateTestModels) {
        this.accurateTestModels = accurateTestModels;
    }

    public void setResult(byte result) {
        this.result = result;
    }

    public void setTrainSerialNumber(short trainSerialNumber) {
        this.trainSerialNumber = trainSerialNumber;
    }

    public void setUniformNumber(String uniformNumber) {
        this.uniformNumber = uniformNumber;
    }

}
