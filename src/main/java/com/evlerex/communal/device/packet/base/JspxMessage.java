package com.evlerex.communal.device.packet.base;

import com.evlerex.communal.device.util.RSA.Sign;
import com.evlerex.communal.device.util.coder.BCD6;
import com.evlerex.communal.device.util.coder.CodeUtils;
import com.evlerex.communal.device.util.coder.ServerStreamNumber;

import java.io.Serializable;
import java.security.PrivateKey;
import java.util.Locale;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 精简的消息结构体
 */

public class JspxMessage implements Serializable{

	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 1268990281679859205L;
	
	/**
	 * 协议版本号
	 */
	protected byte proVersion =(byte) 0x80; // -128
	/**
	 * 消息ID
	 */
	private short messageid;
	/**
	 * 消息体属性
	 * 消息体属性保留:2位,保留位
	 * 消息是否分包：1位 1为分包，0为不分包
	 * 消息体加密方式：3位 0为不加密，1为加密
	 * 消息体长度：9位
	 */
	private short messageBodyP;
	// 消息体属性内容
	/**
	 * 消息体属性保留
	 */
	private short messageBodyP_Retain;
	/**
	 * 是否分包
	 */
	protected short messageBodyP_issubpackage;
	/**
	 * 消息体属性加密方式
	 */
	private short messageBodyP_encryption;
	/**
	 * 消息体属性消息体长度
	 */
	private short messageBodyP_BodyLong;
	/**
	 * 终端手机号
	 */
	private String phoneNum;
	/**
	 * 消息流水号
	 */
	private short messageSerialNum;
	/**
	 * 消息报封装项目
	 */
	private short messagePackageItems;
	/**
	 * 消息包封装项目消息包总数
	 */
	protected short messagePackageItems_sum;
	/**
	 * 消息包封装项目消息包序号
	 */
	protected short messagePackageitems_sort;
	
	// 透传消息
	/**
	 * 透传消息ID
	 */
	private short jpMessageId;
	/**
	 * 消息时效类型
	 */
	private short agingtype;
	/**
	 * 应答属性
	 */
	private short responseAttribute;
	/**
	 * 加密算法
	 */
	private short encryptingType;
	/**
	 * 驾培包序号
	 */
	private short jpMessageSort;
	/**
	 * 计时终端设备唯一编码
	 */
	private String deviceNumber;
	/**
	 * 数据长度
	 */
	private int jpMessageDataLong;
	/**
	 * 数据内容
	 */
	private IoBuffer jpMessageData;

	/**
	 * 校验串
	 */
	private String jpCheckstr;
	
	private IoBuffer sendData;
	/**
	 * 收到的消息字节数组
	 */
	private IoBuffer iobuffer;
	/**
	 * 透传消息类型
	 */
	private byte transmisionMessageType;
	/**
	 * 私钥
	 */
	private PrivateKey privateKey;
	
	public JspxMessage() {
	}
	
	/** 
	 * 用收到的 消息解说消息头
	 * @param IoBuffer:收到的数据流 
	 */
	public JspxMessage(IoBuffer iobuffer){
		// 移除首尾标识
		this.setSendData(iobuffer);
		// Header offsets below are absolute indexes into this decoded copy, while sendData keeps
		// the buffer as it was received.
		this.iobuffer = CodeUtils.decode(iobuffer);
		// Parsing runs during construction, so the decoded buffer must hold at least the fixed
		// header; the absolute reads throw if it is shorter.
		messageHeadAnalysis();		
	}

	/**
	 * 用组装报文所需参数 组装一个新的消息头 
	 * @param short messageid
	 * @param short messageBodyP
	 * @param short messageBodyP_Retain
	 * @param short messageBodyP_encryption
	 * @param short messageBodyP_BodyLong
	 * @param String phoneNum
	 * @param short messageSerialNum
	 * @param short messagePackageItems
	 * @param short messagePackageItems_sum
	 * @param short messagePackageitems_sort 	 
	 */
	public JspxMessage(short messageid,short messageBodyP,short messageBodyP_Retain,
			short messageBodyP_encryption,short messageBodyP_BodyLong,String phoneNum,
			short messageSerialNum,short messagePackageItems,short messagePackageItems_sum,
			short messagePackageitems_sort){
		super();
		this.messageid = messageid;
		this.messageBodyP = messageBodyP;
		this.messageBodyP_Retain = messageBodyP_Retain;
		this.messageBodyP_encryption = messageBodyP_encryption;
		this.messageBodyP_BodyLong = messageBodyP_BodyLong;		
		this.phoneNum = phoneNum;
		this.messageSerialNum = messageSerialNum;
		this.messagePackageItems = messagePackageItems;
		this.messagePackageItems_sum = messagePackageItems_sum;
		this.messagePackageitems_sort = messagePackageitems_sort;
		
	}

	/**
	 * 通用报文封包
	 * @param messageBody
	 * @return
	 */
	public IoBuffer generalMessagePack(IoBuffer messageBody,short messageid){
		// Passes 0 as the pass-through ID, so a 0x0900 message built here is always signed and
		// always gets the full pass-through header.
		return generalMessagePack(messageBody,messageid,(short)0);
	}
	public IoBuffer generalMessagePack(IoBuffer messageBody,short messageid,short jpMessageId){
		
		// The body is read from its current position up to limit, so it must be flipped with
		// position 0. Otherwise the length taken here exceeds the bytes left and the read
		// underflows.
		int messageBodyLong = messageBody.limit();
		
		byte []messageBodyByte = new byte[messageBody.limit()];
		messageBody.get(messageBodyByte);
		if(messageid == (short)0x8900 || messageid == (short)0x0900){ // 透传消息
			IoBuffer body = IoBuffer.allocate(10).setAutoExpand(true);
			// Continuation packages of 0x0306 carry the raw body with no pass-through header; only
			// the first package (sort 1) gets it. messageHeadTCAnalysis applies the same rule when
			// parsing.
			if(jpMessageId==0x0306 && messagePackageitems_sort!=1){
				body.put(messageBodyByte);
			}else{		
				body.put((byte) 0x13);// 透传消息类型
				body.putShort(jpMessageId);// 透传消息ID
				
				body.putShort(transmissMessageProperty());// 透传消息属性
				
				body.putShort(ServerStreamNumber.getDrivingTrainingSerialNum()); // 消息序号								
				// deviceNumber must be set. Its bytes go out unpadded in the platform default
				// charset, while the parser reads exactly 16 bytes at this spot.
				body.put(this.deviceNumber.getBytes()); // 计时终端设备唯一编码
				// This is the length of the caller's data alone, before the pass-through header
				// was added.
				body.put(CodeUtils.intToByteArray(messageBodyLong, 4)); // 数据长度
				body.put(messageBodyByte); // 数据
			}
			
			
			body.flip();
			// From here the header length counts the wrapped body. messageHeadPack ORs it, cast to
			// short and unmasked, into the 9-bit length field, so it must stay within 0..511 or it
			// spills into the encryption and package bits.
			messageBodyLong = body.limit();
			messageBodyByte = new byte[body.limit()];
			body.get(messageBodyByte);
		}
		// 组装的消息头
		byte messageHeadByte[] = messageHeadPack((short) messageBodyLong , messageid);
		
		// 合并消息头与消息体
		byte allByte[] = CodeUtils.byteMerger(messageHeadByte, messageBodyByte);
		
		
		IoBuffer body = IoBuffer.allocate(10).setAutoExpand(true);
		body.put(allByte);
		// 签名
		if(messageid == (short)0x0900 && jpMessageId!=0x0306){
			// Only outgoing 0x0900 messages other than 0x0306 are signed. The signature covers the
			// header and body bytes and is appended after them, so it is included in the XOR check
			// code. Without a private key none is appended; a key that cannot sign throws.
			String s = null;		
			if(privateKey!=null){
				Sign sign = new Sign();
				try {
					s = sign.sign(allByte, privateKey);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}	
			}
			body.put(BCD6.str2Bcd(s));
		}
		
		body.flip();
		// The check code is taken over the unescaped bytes between the flags. Escaping runs
		// afterwards, so this order must stay.
		byte messageHexCheck = CodeUtils.generateCheckCode(body); // 异或校验
		byte message[] = new byte[body.limit()];
		body.get(message);
		
		body = IoBuffer.allocate(10).setAutoExpand(true);
		// Frame layout: 0x7E, header, body, optional signature, check byte, 0x7E.
		body.put((byte) 0x7E);
		body.put(message);
		body.put(messageHexCheck);
		body.put((byte) 0x7E);
		body.flip();	
		
		body = CodeUtils.escape(body);// 消息头、消息体、校验码转义
		return body;
	}
	
	
	/**
	 * 获取agingtype
	 * @return the agingtype
	 */
	public short getAgingtype() {
		return agingtype;
	}


	/**
	 * 获取deviceNumber
	 * @return the deviceNumber
	 */
	public String getDeviceNumber() {
		return deviceNumber;
	}


	/**
	 * 获取encryptingType
	 * @return the encryptingType
	 */
	public short getEncryptingType() {
		return encryptingType;
	}


	/**
	 * 获取iobuffer
	 * @return the iobuffer
	 */
	public IoBuffer getIobuffer() {
		return iobuffer;
	}


	/**
	 * 获取jpCheckstr
	 * @return the jpCheckstr
	 */
	public String getJpCheckstr() {
		return jpCheckstr;
	}


	/**
	 * 获取jpMessageData
	 * @return the jpMessageData
	 */
	public IoBuffer getJpMessageData() {
		return jpMessageData;
	}


	/**
	 * 获取jpMessageDataLong
	 * @return the jpMessageDataLong
	 */
	public int getJpMessageDataLong() {
		return jpMessageDataLong;
	}


	/**
	 * 获取jpMessageId
	 * @return the jpMessageId
	 */
	public short getJpMessageId() {
		return jpMessageId;
	}


	/**
	 * 获取jpMessageSort
	 * @return the jpMessageSort
	 */
	public short getJpMessageSort() {
		return jpMessageSort;
	}


	/**
	 * 获取messageBodyP
	 * @return the messageBodyP
	 */
	public short getMessageBodyP() {
		return messageBodyP;
	}


	/**
	 * 获取messageBodyP_BodyLong
	 * @return the messageBodyP_BodyLong
	 */
	public short getMessageBodyP_BodyLong() {
		return messageBodyP_BodyLong;
	}


	/**
	 * 获取messageBodyP_Retain
	 * @return the messageBodyP_Retain
	 */
	public short getMessageBodyP_Retain() {
		return messageBodyP_Retain;
	}


	/**
	 * 获取messageBodyP_encryption
	 * @return the messageBodyP_encryption
	 */
	public short getMessageBodyP_encryption() {
		return messageBodyP_encryption;
	}


	/**
	 * 获取messageBodyP_issubpackage
	 * @return the messageBodyP_issubpackage
	 */
	public short getMessageBodyP_issubpackage() {
		return messageBodyP_issubpackage;
	}


	public int getMessageLenth() {
		return 0;
	}


	/**
	 * 获取messagePackageItems
	 * @return the messagePackageItems
	 */
	public short getMessagePackageItems() {
		return messagePackageItems;
	}


	/**
	 * 获取messagePackageItems_sum
	 * @return the messagePackageItems_sum
	 */
	public short getMessagePackageItems_sum() {
		return messagePackageItems_sum;
	}


	/**
	 * 获取messagePackageitems_sort
	 * @return the messagePackageitems_sort
	 */
	public short getMessagePackageitems_sort() {
		return messagePackageitems_sort;
	}

	
	/**
	 * 获取messageSerialNum
	 * @return the messageSerialNum
	 */
	public short getMessageSerialNum() {
		return messageSerialNum;
	}


	/**
	 * 获取messageid
	 * @return the messageid
	 */
	public short getMessageid() {
		return messageid;
	}


	/**
	 * 获取phoneNum
	 * @return the phoneNum
	 */
	public String getPhoneNum() {
		return phoneNum;
	}


	/**
	 * 获取privateKey
	 * @return the privateKey
	 */
	public PrivateKey getPrivateKey() {
		return privateKey;
	}


	/**
	 * 获取proVersion
	 * @return the proVersion
	 */
	public byte getProVersion() {
		return proVersion;
	}


	/**
	 * 获取responseAttribute
	 * @return the responseAttribute
	 */
	public short getResponseAttribute() {
		return responseAttribute;
	}


	/**
	 * 获取sendData
	 * @return the sendData
	 */
	public IoBuffer getSendData() {
		return sendData;
	}



	/**
	 * 获取transmisionMessageType
	 * @return the transmisionMessageType
	 */
	public byte getTransmisionMessageType() {
		return transmisionMessageType;
	}


	/**
	 * 消息头解析(协议版本号、消息id、手机号等)
	 */
	public void messageHeadAnalysis() {
		// (1)协议版本号
		this.proVersion = iobuffer.get(1);
		
		// (2)消息ID
		this.messageid = iobuffer.getShort(2);

		// (3)消息体属性
		this.messageBodyP = iobuffer.getShort(4);
		// Must run before the package and pass-through fields are read, since both depend on
		// messageBodyP_issubpackage.
		messageHeadBodyAnalysis();

		// (4)终端手机号 : 6~13

		IoBuffer phoneSlice = iobuffer.getSlice(6,8);
		byte[] phonebyte = new byte[phoneSlice.limit()];
		phoneSlice.get(phonebyte);
		phoneSlice.free();
		this.phoneNum = BCD6.bcd2Str(phonebyte);

		// (5)消息流水号 : 14~15
		this.messageSerialNum = iobuffer.getShort(14);

		// Index 16 is skipped; it is the single byte messageHeadPack writes after the serial
		// number. The package fields at 17 and 19 exist only when the package bit is set;
		// otherwise they keep their current values.
		if (messageBodyP_issubpackage == 1) {
			// (6)消息包总数(word(16))

			this.messagePackageItems_sum = iobuffer.getShort(17);

			// (7)包序号(word(16))

			this.messagePackageitems_sort = iobuffer.getShort(19);
		}
		// Pass-through parsing relies on messagePackageitems_sort set just above.
		if (messageid == (short)0x0900 || messageid == (short)0x8900) {
			// 透传消息体部分
			messageHeadTCAnalysis();
		}

	}


	public void messageHeadBodyAnalysis() {
		// The reserved bits are kept in place, not shifted down, so this field is 0, 0x4000,
		// 0x8000 or 0xC000.
		this.messageBodyP_Retain = (short) (this.messageBodyP & 0xC000); // 保留
		
		// 分包
		if ((this.messageBodyP & 0x2000)==0x2000) {
			this.messageBodyP_issubpackage = 1;
		}else{
			this.messageBodyP_issubpackage = 0;
		}
		
		// 加密方式
		this.messageBodyP_encryption = (short) (this.messageBodyP & 0x1C00);
		// Only encryption bits 001 (0x400) map to 1; every other pattern becomes 0. Example:
		// 0x2405 gives package 1, encryption 1, length 5.
		if ((this.messageBodyP & 0x1C00)==0x400) {
			this.messageBodyP_encryption = 1;
		}else{
			this.messageBodyP_encryption = 0;
		}
		
		// The low 9 bits give a length from 0 to 511.
		this.messageBodyP_BodyLong = (short) (this.messageBodyP & 0x1FF); // 消息长度
	}	
	
	/**
	 * 组装报文消息头(消息ID－消息包封装项)
	 * @return IoBuffer
	 */
	public IoBuffer messageHeadBodyPack() {
		// Unlike messageHeadPack there is no version byte, no byte after the serial number and no
		// phone padding, and the buffer is returned unflipped with its position at the end.
		IoBuffer body = IoBuffer.allocate(10).setAutoExpand(true);
		
		// (1)消息ID
		body.putShort(messageid);

		// (2)消息体属性
		short messageBodyAttribute = 0;
		// 分包
		if (getMessageBodyP_issubpackage() == 1) {
			messageBodyAttribute = 0x2000;
		}
		// 加密
		if (getMessageBodyP_encryption() == 1) {// 加密
			messageBodyAttribute |= 0x400;
		}
		// 消息体长度
		messageBodyAttribute |= getMessageBodyP_BodyLong();
		body.putShort(messageBodyAttribute);

		// (3)终端手机号
		byte[] phone = BCD6.str2Bcd(phoneNum);
		body.put(phone);

		// (4)消息流水号
		body.putShort(messageSerialNum);

		// (5)消息包封装项
		if (getMessageBodyP_issubpackage() == 1) {
			body.putShort(messagePackageItems_sum);
			body.putShort(messagePackageitems_sort);
		}
		
		return body;

	}

	/**
	 * 组装报文消息头(版本号－消息包封装项)
	 * @return byte[]
	 */
	public byte[] messageHeadPack(short bodyLong, short messageid) {
		IoBuffer body = IoBuffer.allocate(10).setAutoExpand(true);
		// (1)协议版本号
		body.put((byte)0x80);
		// (2)消息ID
		body.putShort(messageid);
		// (3)消息体属性		
		short messageBodyAttribute = 0;
		// 分包
		if (getMessageBodyP_issubpackage() == 1) {
			messageBodyAttribute = 0x2000;
		}
		// 加密
		if (getMessageBodyP_encryption() == 1) {// 加密
			messageBodyAttribute |= 0x400;
		}
		// 消息体长度
		messageBodyAttribute |= bodyLong;
		body.putShort(messageBodyAttribute);		

		// (4)终端手机号，不足16位左补0
		int phoneLen = phoneNum.length();
		// Pads the field itself, so the padded value stays for later calls. Example: "123" becomes
		// "0000000000000123", packed into 8 BCD bytes. phoneNum must be non-null; values of 16 or
		// more characters are used unchanged.
		if(!(phoneLen>=16)){
			for(int i=0;i<16-phoneLen;i++){
				phoneNum = "0"+phoneNum;
			}
		}
		byte[] phone = CodeUtils.str2Bcd(phoneNum);
		body.put(phone);

		// (5)消息流水号
		if (messageSerialNum == 0) {
			// A serial of 0 means unassigned: the next value from ServerStreamNumber is taken and
			// kept, so later packs of this object reuse it.
			this.messageSerialNum = ServerStreamNumber.getDrivingTrainingSerialNum();
		}
		body.putShort(messageSerialNum);

		// Fixed byte at index 16 that messageHeadAnalysis skips.
		body.put((byte) 60);
		// (6)消息包封装项
		if (getMessageBodyP_issubpackage() == 1) {
			// 包总数
			body.putShort(messagePackageItems_sum);
			// 包序号
			body.putShort(messagePackageitems_sort);
		}
		body.flip();
		byte[] messageHead = new byte[body.limit()];
		body.get(messageHead);
		return messageHead;
		

	}
		
	/**
	 * 透传消息头解析
	 */
	public void messageHeadTCAnalysis() {
		// 17 is the first byte after the header; the package total and sequence add 4 when the
		// package bit is set.
		int byteIndex = 17;
		if (getMessageBodyP_issubpackage() == 1) {
			// 消息包总数与包序号
			byteIndex += 4;			
		}
		
		this.transmisionMessageType = iobuffer.get(byteIndex);
		// The pass-through header is parsed only for type 0x13 in an unpackaged message or in the
		// first package; later packages are taken as raw data, matching generalMessagePack.
		if((this.transmisionMessageType == 0x13 && byteIndex==17)||(this.transmisionMessageType == 0x13 &&(byteIndex==17+4 && messagePackageitems_sort==1))) { // 驾培透传数据类型=0x13
			byteIndex++;
			
			jpMessageId = iobuffer.getShort(byteIndex);//消息ID
			byteIndex+=2;
			
			messageTCBodyAnalysis(iobuffer.getShort(byteIndex));// 消息属性
			byteIndex+=2;
			
			this.jpMessageSort = iobuffer.getShort(byteIndex);// 包序号
			byteIndex+=2;
			
			// The device number is a fixed 16-byte field.
			this.deviceNumber = CodeUtils.ioToStr(this.getIobuffer().getSlice(byteIndex,16)); // 计时终端设备唯一编码			
			byteIndex+=16;
			
			this.jpMessageDataLong = iobuffer.getInt(byteIndex);// 数据长度
			byteIndex+=4;
			// The last two bytes of the buffer are never part of the data; the count is clamped to
			// 0 for short buffers.
			int available = Math.max(this.getIobuffer().limit() - byteIndex - 2, 0);
			// 0x0306 has its data taken to the end regardless of the declared length. The
			// same happens when the declared length is negative or exceeds what is left, and
			// jpCheckstr then stays unset.
			if(jpMessageId == 0x0306){
				jpMessageData = this.getIobuffer().getSlice(byteIndex,available); // 数据内容			
			}else if(jpMessageDataLong < 0 || jpMessageDataLong > available){
				jpMessageData = this.getIobuffer().getSlice(byteIndex,available); // 数据内容
			}else{
				jpMessageData = this.getIobuffer().getSlice(byteIndex,jpMessageDataLong); // 数据内容									
				int checkDataLong = available - jpMessageDataLong;
				if(checkDataLong>0){
					// Bytes after the declared data become a hex string without spaces. Example:
					// available 14 and length 10 leave 4 bytes, giving 8 hex characters.
					this.jpCheckstr = this.getIobuffer().getSlice(byteIndex+jpMessageDataLong,checkDataLong).getHexDump().replaceAll("\\s*", "");
				}
			}
		}else{
			int limit = this.getIobuffer().limit();
			// Without the 0x13 header everything from byteIndex up to the last two bytes is data,
			// and the pass-through fields keep their previous values.
			this.jpMessageData = this.getIobuffer().getSlice(byteIndex,Math.max(limit-byteIndex-2, 0));
		}
	}
	
		public IoBuffer messagePack() {
			return null;
		}
		
		/**
		 * 透传消息属性转化为时效类型、应答属性、加密算法
		 * @param short messageBodyProperties
		 */
		public void messageTCBodyAnalysis(short messageBodyProperties) {			
			// Bit 0 is the aging type, bit 1 the response flag, bits 4 to 7 the algorithm; only
			// 0x10 and 0x20 are recognised, as 1 and 2. transmissMessageProperty rebuilds the same
			// bits.
			agingtype = (short) (messageBodyProperties & 0x1);// 消息时效类型
			
			this.responseAttribute = (short) (messageBodyProperties& 0x2); // 0 不需要应答 1 需要应答
			if(responseAttribute == 0x2){
				responseAttribute = 1;
			}else{
				responseAttribute = 0;
			}
			
			this.encryptingType = (short) (messageBodyProperties & 0xF0);// 加密算法
			if(encryptingType == 0x10){
				encryptingType = 1;
			}else if(encryptingType == 0x20){
				encryptingType = 2;
			}else{
				encryptingType = 0;
			}
		}
		
		/**
		 * @param agingtype the agingtype to set
		 */
		public void setAgingtype(short agingtype) {
			this.agingtype = agingtype;
		}

		/**
		 * @param deviceNumber the deviceNumber to set
		 */
		public void setDeviceNumber(String deviceNumber) {
			this.deviceNumber = deviceNumber;
		}

		/**
		 * @param encryptingType the encryptingType to set
		 */
		public void setEncryptingType(short encryptingType) {
			this.encryptingType = encryptingType;
		}

		/**
		 * @param iobuffer the iobuffer to set
		 */
		public void setIobuffer(IoBuffer iobuffer) {
			this.iobuffer = iobuffer;
		}

		/**
		 * @param jpCheckstr the jpCheckstr to set
		 */
		public void setJpCheckstr(String jpCheckstr) {
			this.jpCheckstr = jpCheckstr;
		}

		/**
		 * @param jpMessageData the jpMessageData to set
		 */
		public void setJpMessageData(IoBuffer jpMessageData) {
			this.jpMessageData = jpMessageData;
		}

		/**
		 * @param jpMessageDataLong the jpMessageDataLong to set
		 */
		public void setJpMessageDataLong(int jpMessageDataLong) {
			this.jpMessageDataLong = jpMessageDataLong;
		}

		/**
		 * @param short the jpMessageDataLong to set
		 */
		public void setJpMessageDataLong(short jpMessageDataLong) {
			this.jpMessageDataLong = jpMessageDataLong;
		}
		/**
		 * @param jpMessageId the jpMessageId to set
		 */
		public void setJpMessageId(short jpMessageId) {
			this.jpMessageId = jpMessageId;
		}

		/**
		 * @param jpMessageSort the jpMessageSort to set
		 */
		public void setJpMessageSort(short jpMessageSort) {
			this.jpMessageSort = jpMessageSort;
		}
		/**
		 * @param messageBodyP the messageBodyP to set
		 */
		public void setMessageBodyP(short messageBodyP) {
			this.messageBodyP = messageBodyP;
		}

		/**
		 * @param messageBodyP_BodyLong the messageBodyP_BodyLong to set
		 */
		public void setMessageBodyP_BodyLong(short messageBodyP_BodyLong) {
			this.messageBodyP_BodyLong = messageBodyP_BodyLong;
		}

		/**
		 * @param messageBodyP_Retain the messageBodyP_Retain to set
		 */
		public void setMessageBodyP_Retain(short messageBodyP_Retain) {
			this.messageBodyP_Retain = messageBodyP_Retain;
		}

		/**
		 * @param messageBodyP_encryption the messageBodyP_encryption to set
		 */
		public void setMessageBodyP_encryption(short messageBodyP_encryption) {
			this.messageBodyP_encryption = messageBodyP_encryption;
		}

		/**
		 * @param messageBodyP_issubpackage the messageBodyP_issubpackage to set
		 */
		public void setMessageBodyP_issubpackage(short messageBodyP_issubpackage) {
			this.messageBodyP_issubpackage = messageBodyP_issubpackage;
		}


		/**
		 * @param messagePackageItems the messagePackageItems to set
		 */
		public void setMessagePackageItems(short messagePackageItems) {
			this.messagePackageItems = messagePackageItems;
		}


		/**
		 * @param messagePackageItems_sum the messagePackageItems_sum to set
		 */
		public void setMessagePackageItems_sum(short messagePackageItems_sum) {
			this.messagePackageItems_sum = messagePackageItems_sum;
		}


		/**
		 * @param messagePackageitems_sort the messagePackageitems_sort to set
		 */
		public void setMessagePackageitems_sort(short messagePackageitems_sort) {
			this.messagePackageitems_sort = messagePackageitems_sort;
		}


		/**
		 * @param messageSerialNum the messageSerialNum to set
		 */
		public void setMessageSerialNum(short messageSerialNum) {
			this.messageSerialNum = messageSerialNum;
		}
		/**
		 * @param messageid the messageid to set
		 */
		public void setMessageid(short messageid) {
			this.messageid = messageid;
		}
		/**
		 * @param phone the phoneNum to set, left-padded with 0 to 16 characters
		 */
		public void setPhoneNum(String phone) {
			// Strings of 16 or more characters are kept whole; shorter ones get leading zeros, as
			// in messageHeadPack.
			phoneNum = String.format(Locale.CHINA, "%16s", phone).replace(' ', '0');
		}

		/**
		 * @param privateKey the privateKey to set
		 */
		public void setPrivateKey(PrivateKey privateKey) {
			this.privateKey = privateKey;
		}
		/**
		 * @param proVersion the proVersion to set
		 */
		public void setProVersion(byte proVersion) {
			this.proVersion = proVersion;
		}

		/**
		 * @param responseAttribute the responseAttribute to set
		 */
		public void setResponseAttribute(short responseAttribute) {
			this.responseAttribute = responseAttribute;
		}
		/**
		 * @param sendData the sendData to set
		 */
		public void setSendData(IoBuffer sendData) {
			this.sendData = sendData;
		}
	/**
	 * @param transmisionMessageType the transmisionMessageType to set
	 */
	public void setTransmisionMessageType(byte transmisionMessageType) {
		this.transmisionMessageType = transmisionMessageType;
	}

		/**
		 * 打印消息头
		 */
		public String toStringInfoTop() {
			StringBuilder builder = new StringBuilder();
			builder.append("消息头 [");
			builder.append("协议版本号=").append(proVersion);
			builder.append(", 消息ID=").append(messageid);
			builder.append(", 消息体属性=").append(messageBodyP);
			builder.append(", 消息体属性保留=").append(messageBodyP_Retain);		
			builder.append(", 是否分包=").append(messageBodyP_issubpackage);
			builder.append(", 消息体属性加密方式=").append(messageBodyP_encryption);
			builder.append(", 消息体属性消息体长度=").append(messageBodyP_BodyLong);		
			builder.append(", 终端手机号=").append(phoneNum);
			builder.append(", 消息流水号=").append(messageSerialNum);
			builder.append(", 消息报封装项目=").append(messagePackageItems);
			builder.append(", 消息包封装项目消息包总数=").append(messagePackageItems_sum);
			builder.append(", 消息包封装项目消息包序号=").append(messagePackageitems_sort).append("]");

			return builder.toString();
		}


		/**
		 * 打印透传消息
		 */
		public String toStringTrans() {
			StringBuilder builder = new StringBuilder();
			builder.append("扩展计时培训消息 [");
			builder.append("透传消息ID=").append(jpMessageId);
			builder.append(", 消息时效类型=").append(agingtype);
			builder.append(", 应答属性=").append(responseAttribute);
			builder.append(", 加密算法=").append(encryptingType);
			builder.append(", 驾培包序号=").append(jpMessageSort);		
			builder.append(", 计时终端编号=").append(deviceNumber);
			builder.append(", 数据长度=").append(jpMessageDataLong);
			builder.append(", 数据内容=").append(jpMessageData);
			builder.append(", 校验串=").append(jpCheckstr).append("]");
			
			return builder.toString();
		}

		/**
		 * Inverse of messageTCBodyAnalysis. Example: aging 1, response 1 and encryption 1 give 1 +
		 * 2 + 16 = 19 (0x13). Other encryption values add nothing.
		 */
		public short transmissMessageProperty() {
			short messageBodyAttribute = 0;
			// 消息属性
			// 消息时效类型	
			if(agingtype == 0x1){
				messageBodyAttribute = 1;
			}
			// 应答属性
			if(responseAttribute == 0x1){
				messageBodyAttribute += 2;
			}
			// 加密算法
			if(encryptingType == 0x1){
				messageBodyAttribute += 16;
			}
			if(encryptingType == 0x2){
				messageBodyAttribute += 32;
			}
			return messageBodyAttribute;
		}
		
}
