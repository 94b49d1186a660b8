package com.evlerex.jslauncher.fragment;

import com.evlerex.jslauncher.entity.BleType;

import java.util.List;

public interface OnGetBleTypeListener {

    /**
     * The type picker shows the delivered list in place of what it showed before.
     */
    void onGetBleTypes(List<BleType.Datas> types);

}
