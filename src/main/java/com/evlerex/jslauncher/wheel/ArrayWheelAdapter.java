/*
 * Supplies WheelView with a row count and a display text per index from a list given at
 * construction. Province, city and county beans show their area name.
 */
package com.evlerex.jslauncher.wheel;

import android.content.Context;

import com.evlerex.jslauncher.entity.AreaBean;
import com.evlerex.jslauncher.entity.ShiBean;
import com.evlerex.jslauncher.entity.XianBean;

import java.util.List;

/**
 * 滚轮的数据: 省/市/县显示其 area_name, 其他对象显示 toString()
 */
public class ArrayWheelAdapter<T> {

    private final List<T> items;

    public ArrayWheelAdapter(Context context, List<T> items) {
        this.items = items;
    }

    public int getItemsCount() {
        // A null list counts as zero rows, so the wheel draws nothing and setCurrentItem rejects
        // every index.
        return items == null ? 0 : items.size();
    }

    public CharSequence getItemText(int index) {
        T item = items.get(index);
        if (item instanceof AreaBean) {
            return ((AreaBean) item).getArea_name();
        } else if (item instanceof ShiBean) {
            return ((ShiBean) item).getArea_name();
        } else if (item instanceof XianBean) {
            return ((XianBean) item).getArea_name();
        }
        // String.valueOf turns a null element into the text "null" instead of throwing.
        return String.valueOf(item);
    }
}
