/*
 * Receives decoded frames for the TCP session and passes each IoBuffer to the JspxDispatcher it
 * shares with TcpClient. On session creation it sets an idle time for both directions. Whenever
 * that idle event fires, it writes a heartbeat packet.
 */
package com.evlerex.jslauncher.socket;

import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.socket.dispatcher.JspxDispatcher;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class TcpClientHandler extends IoHandlerAdapter {
	private static final String TAG = TcpClient.TAG;
	private static final int timeout = 60/* s */;

	private final JspxDispatcher dispatcher;

	
	TcpClientHandler(JspxDispatcher dispatcher){
		this.dispatcher = dispatcher;
	}
	
	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		super.exceptionCaught(session, cause);
		cause.printStackTrace();
	}
	
	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		// Other message types are dropped; the codec produces only IoBuffers.
		if (!(message instanceof IoBuffer)) return;
		MyLog.i(TAG, Thread.currentThread().getName() + "接收来自" + session.getId() + "数据：" + ((IoBuffer) message).getHexDump());
		dispatcher.dispatch(null, ((IoBuffer) message));
	}
	
	@Override
	public void sessionCreated(IoSession session) {
		// MINA idle times are in seconds, so BOTH_IDLE fires after 60 s without reads or writes.
		session.getConfig().setIdleTime(IdleStatus.BOTH_IDLE, timeout);
	}
	
	@Override
	public void sessionIdle(IoSession session, IdleStatus status) {
		// Only BOTH_IDLE sends a heartbeat; the reader-idle events set up in TcpClient are ignored
		// here.
		if (status == IdleStatus.BOTH_IDLE){
			// 维持心跳
			MyLog.i(TAG, "发送心跳");
			session.write(AssemblyTcpData.heartbeat().messagePack());
		}
	}
}
