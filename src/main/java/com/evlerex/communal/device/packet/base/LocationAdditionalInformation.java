package com.evlerex.communal.device.packet.base;

import java.io.Serializable;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * One additional-information item: an ID byte, a length byte, then a 4-byte value for ID 0x01 or a
 * 2-byte value for any other ID.
 */
public class LocationAdditionalInformation implements Serializable{

	/**
	 * 序列号 
	 */
	private static final long serialVersionUID = -2490018416116800430L;
	/**
	 * 附加信息ID
	 */
	private byte addinfoId;
	/**
	 * 附加信息长度
	 */
	private byte addinfoLength;
	/**
	 * 附加信息内容
	 */
	private int value;

	public LocationAdditionalInformation() {
	}

	/**
	 * 用收到的 消息解说
	 * 
	 * @param iobuffer
	 */
	public LocationAdditionalInformation(IoBuffer iobuffer) {

		// This relative get advances the position to 1, while the other reads are absolute, so the
		// item must start at position 0 of the buffer.
		this.addinfoId = iobuffer.get();
		this.addinfoLength = iobuffer.get(1);
		
		// Two-byte values are read as a signed short and sign-extended into value.
		if(addinfoId == 0x01){ 
			// 附加信息ID为0x01时内容为4字节
			this.value = iobuffer.getInt(2);
		} else{
			// 其他附加信息内容为2字节
			this.value = iobuffer.getShort(2);
		}
		
	}

	/**
	 * 
	 * 封包
	 * @param LocationAdditionalInformation addInfo
	 * @return
	 * byte[]
	 */
	public byte[] MessagePack(LocationAdditionalInformation addInfo) {
		IoBuffer body = IoBuffer.allocate(10).setAutoExpand(true);
		body.put(addInfo.getAddinfoId());
		// The length byte is written as stored; it is not derived from the value width written
		// below.
		body.put(addInfo.getAddinfoLength());

		// ID为0x01时写4字节，否则写2字节
		if (addInfo.getAddinfoId() == 0x01) {
			body.putInt(addInfo.getValue());
		} else {
			body.putShort((short) addInfo.getValue());
		}
		
		body.flip();
		byte[] rfByte = new byte[body.limit()];
		body.get(rfByte);

		return rfByte;
	}

	/**
	 * @return the addinfoId
	 */
	public byte getAddinfoId() {
		return addinfoId;
	}

	/**
	 * @return the addinfoLength
	 */
	public byte getAddinfoLength() {
		return addinfoLength;
	}

	/**
	 * @return the value
	 */
	public int getValue() {
		return value;
	}

	/**
	 * @param addinfoId
	 *            the addinfoId to set
	 */
	public void setAddinfoId(byte addinfoId) {
		this.addinfoId = addinfoId;
	}

	/**
	 * @param addinfoLength
	 *            the addinfoLength to set
	 */
	public void setAddinfoLength(byte addinfoLength) {
		this.addinfoLength = addinfoLength;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(int value) {
		this.value = value;
	}

}
