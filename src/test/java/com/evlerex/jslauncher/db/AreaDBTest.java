package com.evlerex.jslauncher.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evlerex.jslauncher.entity.AreaBean;
import com.evlerex.jslauncher.entity.ShiBean;
import com.evlerex.jslauncher.entity.XianBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The shipped area database (R.raw.training) gives RegisterActivity's three wheels. */
@RunWith(RobolectricTestRunner.class)
public class AreaDBTest {

    @Test
    public void provincesCitiesAndCountiesForTheWheels() {
        List<AreaBean> provinces = new AreaDB(RuntimeEnvironment.getApplication()).getXianInfo();
        // RegisterActivity opens on 河南省 and on the counties of the first province's first city.
        assertEquals("河南省", provinces.get(0).getArea_name());
        assertEquals("郑州市", provinces.get(0).getmShiBean().get(0).getArea_name());
        for (AreaBean province : provinces) {
            assertFalse(province.getArea_name(), province.getmShiBean().isEmpty());
            for (ShiBean city : province.getmShiBean()) {
                assertFalse(city.getArea_name(), city.getmXianBean().isEmpty());
                for (XianBean county : city.getmXianBean()) {
                    // registerCar splits the county code into a 2-digit and a 4-digit number.
                    assertTrue(county.getArea_code(), county.getArea_code().matches("\\d{6}"));
                    assertEquals(province.getArea_code().substring(0, 2), county.getArea_code().substring(0, 2));
                }
            }
        }
    }
}
