/*
 * Decodes and encodes a location message made of a 28-byte GNSSDataPackage followed by optional
 * LocationAdditionalInformation items. The buffer constructor lets JspxMessage parse the frame,
 * then slices the base block and walks the additional items at fixed offsets. messagePack writes
 * the same parts back in that order and wraps them with code 0x0201. The default constructor
 * leaves both fields null, so the setters must be called before messagePack.
 */
package com.evlerex.communal.device.packet.basis.location;

import com.evlerex.communal.device.packet.base.GNSSDataPackage;
import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.packet.base.LocationAdditionalInformation;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

public class LocationInfoQueryRequest extends JspxMessage {

	private static final long serialVersionUID = 680720447806142810L;

	private GNSSDataPackage locationBaseInfo;
	private List<LocationAdditionalInformation> locationAddinfolist;
	
	public LocationInfoQueryRequest()
	{
		
	}
	
	public LocationInfoQueryRequest(IoBuffer buffer)
	{
		super(buffer);
		// The body starts at byte 21 when the subpackage flag is 1 and at byte 17 otherwise, and
		// every offset below counts from here.
		int start;
		if(getMessageBodyP_issubpackage()==1)
			start = 4+1+16;
		else
			start = 4+13;
		this.locationBaseInfo = new GNSSDataPackage(getIobuffer().getSlice(start,28));
	
		locationAddinfolist = new ArrayList<LocationAdditionalInformation>();
		int total = getIobuffer().limit();
		// The last two bytes of the buffer are left out of the item area. Example: limit 70 with
		// no subpackage gives start 17, so the slice begins at 45 and is 70-45-2 = 23 bytes long;
		// a buffer shorter than start+30 gives a negative length.
		IoBuffer addinfoBuffer = getIobuffer().getSlice(start+28,total-(start+28)-2);
		// Items are taken only in the fixed order 0x01 (6 bytes at 0), then 0x02, 0x03 and 0x05 (4
		// bytes each at 6, 10 and 14). A missing or different ID byte stops the walk, and each
		// limit check only proves that the ID byte exists.
		if(addinfoBuffer.limit()>0&&addinfoBuffer.get()==(byte)0x01)
		{
			locationAddinfolist.add(new LocationAdditionalInformation(addinfoBuffer.getSlice(0,6)));
			if(addinfoBuffer.limit()>6&&addinfoBuffer.get(6)==(byte)0x02)
			{
				locationAddinfolist.add(new LocationAdditionalInformation(addinfoBuffer.getSlice(6,4)));
				if(addinfoBuffer.limit()>10&&addinfoBuffer.get(10)==(byte)0x03)
				{
					locationAddinfolist.add(new LocationAdditionalInformation(addinfoBuffer.getSlice(10,4)));
					if(addinfoBuffer.limit()>14&&addinfoBuffer.get(14)==(byte)0x05)
					{
						locationAddinfolist.add(new LocationAdditionalInformation(addinfoBuffer.getSlice(14,4)));
					}
					
				}
			}
			
		}

	}
	public List<LocationAdditionalInformation> getLocationAddinfolist() {
		return locationAddinfolist;
	}

	public GNSSDataPackage getLocationBaseInfo() {
		return locationBaseInfo;
	}

	@Override
	public IoBuffer messagePack() {
		byte[] baseInfoByte = new GNSSDataPackage().MessagePack(this.locationBaseInfo);
		
		IoBuffer buffer = IoBuffer.allocate(10).setAutoExpand(true);
		buffer.put(baseInfoByte);
		for (int i = 0; i < locationAddinfolist.size(); i++) {
			buffer.put(new LocationAdditionalInformation().MessagePack(locationAddinfolist.get(i)));
		}
		buffer.flip();
		return generalMessagePack(buffer, (short) 0x0201);
	}

	public void setLocationAddinfolist(List<LocationAdditionalInformation> locationAddinfolist) {
		this.locationAddinfolist = locationAddinfolist;
	}

	public void setLocationBaseInfo(GNSSDataPackage locationBaseInfo) {
		this.locationBaseInfo = locationBaseInfo;
	}



}
