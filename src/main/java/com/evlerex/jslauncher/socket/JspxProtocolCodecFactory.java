/*
 * Supplies the MINA codec used by the TCP connector. Outgoing messages must already be IoBuffers
 * and pass straight through. Incoming bytes are accumulated by a CumulativeProtocolDecoder and cut
 * into frames that begin and end with 0x7E. The same encoder and decoder instances are returned
 * for every session.
 */
package com.evlerex.jslauncher.socket;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class JspxProtocolCodecFactory implements ProtocolCodecFactory {

    private final ProtocolEncoder encoder;
    private final ProtocolDecoder decoder;

    public JspxProtocolCodecFactory() {
        //写出数据的处理
        encoder = new ProtocolEncoderAdapter() {
            @Override
            public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
                // Callers hand over already packed IoBuffers, and the cast relies on that.
                IoBuffer buff = (IoBuffer) message;
                out.write(buff);
            }
        };

        //接收数据的处理：以 0x7E (126) 开头并以 0x7E 结尾的为一帧
        decoder = new CumulativeProtocolDecoder() {
            @Override
            protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
                int start = in.position(); //起始
                // The first two bytes read are never taken as the closing flag, so the opening
                // 0x7E cannot close itself and a frame is at least three bytes long.
                int trip = 2; //最小剔除前2位

                int i = 0;

                // Each byte from the third on is checked together with the byte at start; for 7E
                // 01 02 7E, the fourth byte closes the frame and bytes 0 to 3 are emitted.
                while (in.hasRemaining() && in.limit() > 2) {
                    byte b = in.get();
                    i++;

                    if (i > trip) {
                        // If the byte at start is not 126, no frame can match in this pass, and
                        // the loop runs to the end and rewinds.
                        if (in.get(start) == 126 && b == 126) {
                            int end = in.position();
                            int limit = in.limit();

                            try {
                                // Narrowing position and limit to the frame makes buff.put copy
                                // exactly start to end. The finally block restores both so the
                                // bytes after the frame stay for the next call.
                                in.position(start);
                                in.limit(end);

                                IoBuffer buff =
                                        IoBuffer.allocate(10).setAutoExpand(true);
                                buff.put(in);
                                buff.flip();
                                out.write(buff);
                            } finally {
                                in.position(end);
                                in.limit(limit);
                            }

                            // Returning true makes CumulativeProtocolDecoder call doDecode again
                            // for any bytes left after this frame.
                            return true;
                        }
                    }
                }

                // Rewinding and returning false keeps the partial frame buffered until more data
                // arrives.
                in.position(start);
                return false;
            }
        };
    }

    @Override
    public ProtocolDecoder getDecoder(IoSession ioSession) {
        return decoder;
    }

    @Override
    public ProtocolEncoder getEncoder(IoSession ioSession) {
        return encoder;
    }
}
