package com.evlerex.jslauncher.fragment;

import com.evlerex.jslauncher.entity.BleType;

import java.util.List;

public interface OnGetBleTypeListener {

    /**
     * The type picker appends the delivered list to whatever it already shows.
     */
    void onGetBleTypes(List<BleType.Datas> types);

}
