package com.cyteno.neo.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.ZoneId;
import java.time.ZonedDateTime;

import org.junit.Test;

/**
 * Automatic dark mode: day between sunrise and sunset at the stored place, longitude stored with
 * its sign flipped as SenaNeoData does (east negative).
 */
public class SunRiseSetTest {

    private static boolean dayAt(double latitude, double longitudeEast, String zone, int hour, int minute) {
        SunRiseSet.latitude = latitude;
        SunRiseSet.longitude = -longitudeEast;
        long time = ZonedDateTime.of(2024, 6, 21, hour, minute, 0, 0, ZoneId.of(zone)).toInstant().toEpochMilli();
        SunRiseSet.updateDarkModeDayCurrent(time);
        return SunRiseSet.darkModeDayCurrent;
    }

    @Test
    public void seoulMidsummer() {
        // sunrise 05:11, sunset 19:57 local time
        assertTrue(dayAt(37.5665, 126.978, "Asia/Seoul", 12, 0));
        assertFalse(dayAt(37.5665, 126.978, "Asia/Seoul", 0, 0));
        assertFalse(dayAt(37.5665, 126.978, "Asia/Seoul", 4, 55));
        assertTrue(dayAt(37.5665, 126.978, "Asia/Seoul", 5, 30));
        assertTrue(dayAt(37.5665, 126.978, "Asia/Seoul", 19, 40));
        assertFalse(dayAt(37.5665, 126.978, "Asia/Seoul", 20, 15));
    }

    @Test
    public void westOfGreenwichCountsTheFlippedSign() {
        // New York: stored longitude +74; read as east it would put noon near 07:00 local time
        assertTrue(dayAt(40.7128, -74.006, "America/New_York", 17, 0));
        assertFalse(dayAt(40.7128, -74.006, "America/New_York", 3, 0));
    }
}
