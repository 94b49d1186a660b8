package com.evlerex.jslauncher.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Entities that are equal by their key also meet as one in hash sets and maps. */
@RunWith(RobolectricTestRunner.class)
public class EqualEntitiesHashAlikeTest {

    @Test
    public void coachesWithTheSameIdAreOneInASetAndFindEachOtherInAMap() {
        CoachInfo first = new CoachInfo();
        first.setId("101");
        first.setName("张建国");
        CoachInfo again = new CoachInfo();
        again.setId("101");
        again.setName("张建国");

        assertOneInASetAndFoundInAMap(first, again);
    }

    @Test
    public void configsWithTheSamePhoneNumAreOneInASetAndFindEachOtherInAMap() {
        DeviceConfig saved = new DeviceConfig();
        saved.setPhoneNum("13800000011");
        DeviceConfig looked = new DeviceConfig();
        looked.setPhoneNum("13800000011");
        looked.setCarLicenceNum("豫A12345");

        assertOneInASetAndFoundInAMap(saved, looked);
    }

    /** Two equal entities make one entry of a hash set, and one finds the value put under the other in a hash map. */
    private static <E> void assertOneInASetAndFoundInAMap(E first, E again) {
        Set<E> set = new HashSet<>();
        set.add(first);
        set.add(again);
        assertEquals(1, set.size());

        Map<E, String> map = new HashMap<>();
        map.put(first, "value");
        assertEquals("value", map.get(again));
    }
}
