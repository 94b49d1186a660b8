/*
 * Decodes and encodes a location report: a 28-byte GNSSDataPackage followed by optional
 * LocationAdditionalInformation items, using the same body layout as LocationInfoQueryRequest.
 * After JspxMessage parses the frame, the buffer constructor slices the base block and walks the
 * items at fixed offsets. messagePack writes the base block and then each item in list order, and
 * wraps them with code 0x0200. Both fields stay null on the default constructor until their
 * setters run, so they must be set before messagePack.
 */
package com.evlerex.communal.device.packet.basis.location;

import com.evlerex.communal.device.packet.base.GNSSDataPackage;
import com.evlerex.communal.device.packet.base.JspxMessage;
import com.evlerex.communal.device.packet.base.LocationAdditionalInformation;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

public class LocationInformationReport extends JspxMessage {

	private static final long serialVersionUID = -5683355528118189617L;

	private GNSSDataPackage locationBaseInfo;
	private List<LocationAdditionalInformation> locationAddinfolist;
	
	public LocationInformationReport()
	{
		
	}
	
	public LocationInformationReport(IoBuffer buffer)
	{
		super(buffer);
		// The body begins at byte 21 when the subpackage flag is 1, otherwise at byte 17.
		int start;
		if(getMessageBodyP_issubpackage()==1)
			start = 4+1+16;
		else
			start = 4+13;
		this.locationBaseInfo = new GNSSDataPackage(getIobuffer().getSlice(start,28));
	
		locationAddinfolist = new ArrayList<LocationAdditionalInformation>();
		int total = getIobuffer().limit();
		// The item area ends two bytes before the limit. For example, a 60-byte buffer without
		// subpackaging has start 17, so the slice starts at 45 and holds 13 bytes.
		IoBuffer addinfoBuffer = getIobuffer().getSlice(start+28,total-(start+28)-2);
		// Only the chain 0x01 (6 bytes), 0x02, 0x03, 0x05 (4 bytes each) is recognised, and each
		// ID is checked only after the one before it matched. The relative get() moves the
		// position, but the later reads and slices use absolute indexes.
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
	
    /**
     * Writes 0x01, 0x02 and the int 3, six bytes in all, then prints hex dumps of the buffer and
     * of getSlice(0, 6), which covers the same six bytes.
     */
    public static void main(String[] args) {
    	IoBuffer b = IoBuffer.allocate(10).setAutoExpand(true);
    	b.put((byte)0x01);
    	b.put((byte)0x02);
    	b.putInt(3);
    	b.flip();
    	System.out.println(b.getHexDump());
    	System.out.println(b.getSlice(0, 6).getHexDump());
	}

	public List<LocationAdditionalInformation> getLocationAddinfolist() {
		return locationAddinfolist;
	}

	public GNSSDataPackage getLocationBaseInfo() {
		return locationBaseInfo;
	}

	/**
	 * The list is encoded in its stored order, so item IDs appear on the wire in whatever order
	 * the setter supplied.
	 */
	@Override
	public IoBuffer messagePack() {
		byte[] baseInfoByte = new GNSSDataPackage().MessagePack(this.locationBaseInfo);
		
		IoBuffer buffer = IoBuffer.allocate(10).setAutoExpand(true);
		buffer.put(baseInfoByte);
		for (int i = 0; i < locationAddinfolist.size(); i++) {
			buffer.put(new LocationAdditionalInformation().MessagePack(locationAddinfolist.get(i)));
		}
		buffer.flip();
		return generalMessagePack(buffer, (short) 0x0200);
	}

	public void setLocationAddinfolist(List<LocationAdditionalInformation> locationAddinfolist) {
		this.locationAddinfolist = locationAddinfolist;
	}

	public void setLocationBaseInfo(GNSSDataPackage locationBaseInfo) {
		this.locationBaseInfo = locationBaseInfo;
	}



}
