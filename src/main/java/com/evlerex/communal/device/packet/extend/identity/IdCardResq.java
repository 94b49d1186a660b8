/*
 * Carries the reply to an identity-card read: a two-byte serial number, a one-byte result and, on
 * success, a four-byte length followed by that many bytes of card content. Parsing reads the
 * result first, at offset 2, and reads the other fields only when it is zero. messagePack builds
 * just the flipped body and does not call generalMessagePack. MessagePackFen takes that body, cuts
 * it into chunks and wraps each one, setting the inherited split-packet fields when more than one
 * chunk is needed.
 */
package com.evlerex.communal.device.packet.extend.identity;

import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.util.coder.CodeUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

public class IdCardResq extends JspxMessage {
    private static final long serialVersionUID = -1822105862848689101L;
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
     * 身份证号码的长度
     */
    private int idCardLength;
    /**
     * 身份证阅读机返回的身份证信息
     */
    private String idCardContent;

    public IdCardResq() {

    }

    public IdCardResq(IoBuffer ioBuffer) {
        super(ioBuffer);
        this.result = getJpMessageData().get(2);
        if (this.result == 0x00) {
            // The absolute get(2) leaves the position unchanged, so this relative read takes the
            // two bytes before the result.
            this.trainSerialNumber = getJpMessageData().getShort();
            this.idCardLength = getJpMessageData().getInt(3);
            // Content starts at offset 7, after the 2-byte serial, 1-byte result and 4-byte
            // length, and the stored length decides how many bytes are sliced.
            this.idCardContent = CodeUtils.ioToStr(getJpMessageData().getSlice(7, this.idCardLength));
        }
    }

    /**
     * 发送分包消息
     */
    public List<IoBuffer> MessagePackFen() {
        List<IoBuffer> list = new ArrayList<IoBuffer>();
        // 按分包发送数据
        int chunkSize = 732;
        // messagePack here returns the bare body, and even a failure body is 3 bytes, so at least
        // one packet is always produced.
        IoBuffer body = messagePack();
        int nDataLen = body.limit();
        // The body is cut into chunks of 732 bytes, each wrapped with its own header. Example:
        // 1500 bytes gives (1500+731)/732 = 3 packets of 732, 732 and 36 bytes; an exact multiple
        // such as 1464 gives 2 full packets.
        int PackageNum = (nDataLen + chunkSize - 1) / chunkSize;
        for (int num = 0; num < PackageNum; num++) {
            IoBuffer ioBuffer = IoBuffer.allocate(10).setAutoExpand(true);

            IoBuffer buffer;
            if (num == PackageNum - 1) {
                int len = nDataLen - num * chunkSize;

                buffer = body.getSlice(num * chunkSize, len);
            } else {
                buffer = body.getSlice(num * chunkSize, chunkSize);
            }
            // With a single packet these inherited fields are not touched and keep whatever values
            // they already had; when they are set, they stay on the object after the loop.
            if (PackageNum > 1) {
                this.messageBodyP_issubpackage = 0x0001;// 长消息分包
                // 设置消息总包数
                this.messagePackageItems_sum = (short) PackageNum;
                // 设置包序号
                this.messagePackageitems_sort = (short) (num + 1);
            }
            IoBuffer data = generalMessagePack(buffer, (short) 0x8900, (short) 0x8401);
            System.err.println(data.getHexDump());

            list.add(data);
        }
        return list;
    }

    public String getIdCardContent() {
        return idCardContent;
    }

    public int getIdCardLength() {
        return idCardLength;
    }

    public byte getResult() {
        return result;
    }

    public short getTrainSerialNumber() {
        return trainSerialNumber;
    }

    @Override
    public IoBuffer messagePack() {
        IoBuffer ioBuffer = IoBuffer.allocate(10).setAutoExpand(true);
        // A failure reply is 3 bytes, a zero serial number and the result, which is all the parser
        // reads when the result is non-zero.
        if (this.result != 0) {
            ioBuffer.putShort((short) 0x00);
            ioBuffer.put(this.result);
        } else {
            ioBuffer.putShort(this.trainSerialNumber);
            ioBuffer.put(this.result);
            // idCardLength is written as given, not taken from the content, so it must equal the
            // content's byte count or a parser will slice the wrong span.
            ioBuffer.putInt(this.idCardLength);
            ioBuffer.put(this.idCardContent.getBytes());
        }
        ioBuffer.flip();
        return ioBuffer;
    }

    public void setIdCardContent(String idCardContent) {
        this.idCardContent = idCardContent;
    }

    public void setIdCardLength(int idCardLength) {
        this.idCardLength = idCardLength;
    }

    public void setResult(byte result) {
        this.result = result;
    }

    public void setTrainSerialNumber(short trainSerialNumber) {
        this.trainSerialNumber = trainSerialNumber;
    }

}
