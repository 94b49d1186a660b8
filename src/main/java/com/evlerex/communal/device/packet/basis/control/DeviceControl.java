/*
 * Parses and builds the device control message, id 0x8105, whose body is a command byte followed
 * by semicolon-separated parameter text held in a DeviceControlValue. Command 1 carries eleven
 * fields, from url to timeLimit. Command 2 carries only linkControl when it is "1", otherwise
 * linkControl and eight connection fields. Parsing turns the body's hex dump into text with
 * CodeUtils.decode and splits it on ';'; messagePack joins the same fields in the same order and
 * writes them GBK-encoded.
 */
package com.evlerex.communal.device.packet.basis.control;

import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.util.coder.CodeUtils;

import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 终端控制(MID=0x8105)
 */
public class DeviceControl extends JspxMessage {

    private static final long serialVersionUID = 1877192674654677646L;
    /**
     * 升级命令:1 <br>
     * one=0x01;
     * two=0x02;
     */
    private byte CommandNum;
    /**
     * The constructor always creates a fresh holder, so for commands other than 1 and 2 it is
     * present but every field in it is null.
     */
    private DeviceControlValue CommandParameter;

    public DeviceControl() {
        super();
    }

    public DeviceControl(IoBuffer iobuffer) {
        super(iobuffer);

        // The body starts at 17, or 21 when the subpackage flag is 1.
        int startindex = 17;
        if (this.getMessageBodyP_issubpackage() == 1) {
            startindex = 21;
        }
        // The command byte is the first byte of the body and selects how the rest is read.
        this.CommandNum = this.getIobuffer().get(startindex);

        this.CommandParameter = new DeviceControlValue();

        int end = this.getIobuffer().limit();
        if (this.CommandNum == 1) {
            // The parameter text runs from after the command byte to two bytes before the limit.
            IoBuffer parameterBody = this.getIobuffer().getSlice(startindex + 1,
                    end - (startindex + 1) - 2);
            // Whitespace is removed from the hex dump so decode receives one continuous hex
            // string.
            String temp = CodeUtils.decode(parameterBody.getHexDump()
                    .replaceAll("\\s*", ""));
            // Fields are positional, so each index fixes a meaning; this order must match the join
            // in messagePack.
            String temps[] = temp.split(";");
            this.CommandParameter.setUrl(temps[0]);
            this.CommandParameter.setDialName(temps[1]);
            this.CommandParameter.setDialUsername(temps[2]);
            this.CommandParameter.setDialPassword(temps[3]);
            this.CommandParameter.setAddress(temps[4]);
            this.CommandParameter.setTcpPort(temps[5]);
            this.CommandParameter.setUdpPort(temps[6]);
            this.CommandParameter.setManufacturerId(temps[7]);
            this.CommandParameter.setHwVersion(temps[8]);
            this.CommandParameter.setFwVersion(temps[9]);
            this.CommandParameter.setTimeLimit(temps[10]);
        }
        if (this.CommandNum == 2) {
            IoBuffer parameterBody = this.getIobuffer().getSlice(startindex + 1,
                    end - (startindex + 1) - 2);
            String temp = CodeUtils.decode(parameterBody.getHexDump()
                    .replaceAll("\\s*", ""));
            String temps[] = temp.split(";");
            this.CommandParameter.setLinkControl(temps[0]);
            // Here linkControl is compared untrimmed, while packing trims it first; only an exact
            // "1" skips the other eight fields.
            if (!this.CommandParameter.getLinkControl().equalsIgnoreCase("1")) {
                this.CommandParameter.setAuthCode(temps[1]);
                this.CommandParameter.setDialName(temps[2]);
                this.CommandParameter.setDialUsername(temps[3]);
                this.CommandParameter.setDialPassword(temps[4]);
                this.CommandParameter.setAddress(temps[5]);
                this.CommandParameter.setTcpPort(temps[6]);
                this.CommandParameter.setUdpPort(temps[7]);
                this.CommandParameter.setTimeLimit(temps[8]);
            }
        }

    }

    public byte getCommandNum() {
        return this.CommandNum;
    }

    public DeviceControlValue getCommandParameter() {
        return this.CommandParameter;
    }

    @Override
    public IoBuffer messagePack() {
        IoBuffer iobuffer = IoBuffer.allocate(10).setAutoExpand(true);
        iobuffer.put(this.CommandNum);
        // For command numbers other than 1 and 2 the text stays empty, so only the command byte is
        // meaningful.
        String temp = "";

        if (this.CommandNum == 1) {
            // A null field is concatenated as the text "null".
            temp = this.CommandParameter.getUrl() + ";"
                    + this.CommandParameter.getDialName() + ";"
                    + this.CommandParameter.getDialUsername() + ";"
                    + this.CommandParameter.getDialPassword() + ";"
                    + this.CommandParameter.getAddress() + ";"
                    + this.CommandParameter.getTcpPort() + ";"
                    + this.CommandParameter.getUdpPort() + ";"
                    + this.CommandParameter.getManufacturerId() + ";"
                    + this.CommandParameter.getHwVersion() + ";"
                    + this.CommandParameter.getFwVersion() + ";"
                    + this.CommandParameter.getTimeLimit();
        }
        if (this.CommandNum == 2) {
            // Trimmed before comparing, so " 1" also selects the short form; linkControl must not
            // be null for command 2.
            if (this.CommandParameter.getLinkControl().trim()
                    .equalsIgnoreCase("1")) {
                temp = "1";
            } else {
                temp = this.CommandParameter.getLinkControl() + ";"
                        + this.CommandParameter.getAuthCode() + ";"
                        + this.CommandParameter.getDialName() + ";"
                        + this.CommandParameter.getDialUsername() + ";"
                        + this.CommandParameter.getDialPassword() + ";"
                        + this.CommandParameter.getAddress() + ";"
                        + this.CommandParameter.getTcpPort() + ";"
                        + this.CommandParameter.getUdpPort() + ";"
                        + this.CommandParameter.getTimeLimit();
            }

        }
        // The parameter text is encoded in GBK.
        Charset charset = Charset.forName("GBK");
        CharsetEncoder encoder = charset.newEncoder();
        try {
            iobuffer.putString(temp, encoder);
        } catch (CharacterCodingException e) {
            // If encoding fails, the stack trace is printed and packing goes on with whatever the
            // buffer holds.
            e.printStackTrace();
        }

        // flip makes the body readable from the command byte.
        iobuffer.flip();
        return this.generalMessagePack(iobuffer, (short) 0x8105);
    }

    public void setCommandNum(byte commandNum) {
        this.CommandNum = commandNum;
    }

    public void setCommandParameter(DeviceControlValue commandParameter) {
        this.CommandParameter = commandParameter;
    }
}
