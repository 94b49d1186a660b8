/*
 * Playback query, packed as message type 0x0905: a start-hour byte, an end-hour byte and a date
 * string. The parsing constructor reads these at offsets 17, 18 and 19, and messagePack writes
 * them in the same order.
 */
package com.evlerex.jslauncher.socket.playback;

import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.util.coder.CodeUtils;

import org.apache.mina.core.buffer.IoBuffer;

public class AnyChatPlaybackQuerySend extends JspxMessage {


    private static final long serialVersionUID = -7758485704564808225L;

    private byte startHour;
    private byte endHour;
    private String queryDate;

    public AnyChatPlaybackQuerySend() {
    }

    public AnyChatPlaybackQuerySend(IoBuffer iobuffer) {
        super(iobuffer);
        startHour = getIobuffer().get(17);
        endHour = getIobuffer().get(18);
        // The date is always read as exactly 10 bytes. messagePack writes queryDate's bytes with
        // no padding, so a date must encode to exactly 10 bytes to round-trip.
        queryDate = CodeUtils.ioToStr(getIobuffer().getSlice(19, 10));
    }

    public byte getEndHour() {
        return endHour;
    }

    public String getQueryDate() {
        return queryDate;
    }

    public byte getStartHour() {
        return startHour;
    }

    @Override
    public IoBuffer messagePack() {
        IoBuffer iobuffer = IoBuffer.allocate(10);
        iobuffer.setAutoExpand(true);

        iobuffer.put(startHour);
        iobuffer.put(endHour);
        // getBytes uses the platform default charset, and a null queryDate throws here.
        iobuffer.put(queryDate.getBytes());

        iobuffer.flip();
        return generalMessagePack(iobuffer, (short) 0x0905);
    }

    public void setEndHour(byte endHour) {
        this.endHour = endHour;
    }

    public void setQueryDate(String queryDate) {
        this.queryDate = queryDate;
    }

    public void setStartHour(byte startHour) {
        this.startHour = startHour;
    }
}
