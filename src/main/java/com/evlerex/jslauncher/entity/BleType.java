/*
 * Server reply listing Bluetooth box types. The error fields come from ResponseBean, and each
 * Datas entry pairs a numeric type with a factory model name.
 */
package com.evlerex.jslauncher.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 蓝牙盒子类型列表（/bluetoothType/queryBluettoothType 的返回）
 */
public class BleType extends ResponseBean implements Serializable {
    private static final long serialVersionUID = 3320970713915542607L;

    /**
     * Null until set.
     */
    private List<Datas> datas;

    public List<Datas> getDatas() {
        return datas;
    }

    public void setDatas(List<Datas> datas) {
        this.datas = datas;
    }

    public static class Datas implements Serializable {
        private static final long serialVersionUID = -1286313587617440356L;

        private int bluetoothType;// 蓝牙设备类型(0模拟,1为ck,2为OBD)
        private String factoryModel;// 厂家型号

        public int getBluetoothType() {
            return bluetoothType;
        }

        public void setBluetoothType(int bluetoothType) {
            this.bluetoothType = bluetoothType;
        }

        public String getFactoryModel() {
            return factoryModel;
        }

        public void setFactoryModel(String factoryModel) {
            this.factoryModel = factoryModel;
        }

        /**
         * 列表显示的文字
         */
        @Override
        public String toString() {
            // Returns only the model, so any list that displays items by toString shows the model
            // name. A null factoryModel yields null.
            return factoryModel;
        }
    }
}
