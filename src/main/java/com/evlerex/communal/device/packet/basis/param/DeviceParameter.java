/*
 * One parameter item as written by DeviceGetParameterResponse: a 4-byte id followed by its raw
 * value bytes.
 */
package com.evlerex.communal.device.packet.basis.param;

import java.io.Serializable;

/**
 * 终端参数项：参数ID DWORD，参数长度 BYTE，参数值
 */
public class DeviceParameter implements Serializable {

    private static final long serialVersionUID = -6519263078305113524L;

    private int parameterId;
    private byte[] value;

    /**
     * The array is kept and returned as the same reference, so later changes by the caller show up
     * in the packed message.
     */
    public DeviceParameter(int parameterId, byte[] value) {
        this.parameterId = parameterId;
        this.value = value;
    }

    public int getParameterId() {
        return parameterId;
    }

    public byte[] getValue() {
        return value;
    }
}
