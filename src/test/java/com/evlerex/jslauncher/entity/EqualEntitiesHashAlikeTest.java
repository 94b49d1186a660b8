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

        Set<CoachInfo> coaches = new HashSet<>();
        coaches.add(first);
        coaches.add(again);
        assertEquals(1, coaches.size());

        Map<CoachInfo, String> signedIn = new HashMap<>();
        signedIn.put(first, "08:00");
        assertEquals("08:00", signedIn.get(again));
    }

    @Test
    public void configsWithTheSamePhoneNumAreOneInASetAndFindEachOtherInAMap() {
        DeviceConfig saved = new DeviceConfig();
        saved.setPhoneNum("13800000011");
        DeviceConfig looked = new DeviceConfig();
        looked.setPhoneNum("13800000011");
        looked.setCarLicenceNum("豫A12345");

        Set<DeviceConfig> configs = new HashSet<>();
        configs.add(saved);
        configs.add(looked);
        assertEquals(1, configs.size());

        Map<DeviceConfig, String> plates = new HashMap<>();
        plates.put(saved, "豫A12345");
        assertEquals("豫A12345", plates.get(looked));
    }
}
