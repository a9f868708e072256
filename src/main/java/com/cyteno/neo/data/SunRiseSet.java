package com.cyteno.neo.data;

import android.location.Location;
import android.location.LocationManager;

import java.util.TimeZone;

/**
 * Sunrise/sunset reckoning for the automatic dark mode of the mySPIN screens.
 * SenaNeoData fills the location fields from the last known position; isDarkModeDay() reads
 * darkModeDayCurrent while the dark mode is automatic.
 * <p>
 * longitude is stored with its sign flipped: west positive, east negative.
 */
public class SunRiseSet {

    public static LocationManager locationManager;
    public static double latitude;
    public static double longitude;
    public static boolean locationUpdatesEnabled;
    /** true between sunrise and sunset at the stored location. */
    public static boolean darkModeDayCurrent = true;

    /** Sun altitude at rise/set: refraction and the sun's radius, in degrees. */
    private static final double SUN_ALTITUDE = -0.833;
    private static final double J2000 = 2451545.0;

    /**
     * Takes the device's last known location if one can be read, then sets darkModeDayCurrent for
     * the current time.
     */
    public static boolean updateDarkModeDayCurrent() {
        if (locationManager != null) {
            try {
                Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (loc == null) {
                    loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                if (loc != null) {
                    latitude = loc.getLatitude();
                    longitude = -loc.getLongitude();
                }
            } catch (Exception e) {
                // no location permission: the stored coordinates stay
            }
        }
        return updateDarkModeDayCurrent(System.currentTimeMillis());
    }

    /** Sets darkModeDayCurrent: is the sun up at the stored location at timeMillis? */
    public static boolean updateDarkModeDayCurrent(long timeMillis) {
        double east = -longitude;
        if (latitude == 0 && longitude == 0) {
            // no position known yet: the time zone's offset stands in for the longitude
            east = TimeZone.getDefault().getOffset(timeMillis) / 3600000.0 * 15.0;
        }
        darkModeDayCurrent = isDay(timeMillis, latitude, east);
        return darkModeDayCurrent;
    }

    /** Sunrise equation (J2000 epoch); eastLongitude positive east, in degrees. */
    private static boolean isDay(long timeMillis, double lat, double eastLongitude) {
        double jd = timeMillis / 86400000.0 + 2440587.5;
        // the solar noon nearest to the given time
        double n = Math.round(jd - J2000 + eastLongitude / 360.0);
        double meanSolarNoon = n - eastLongitude / 360.0;
        double m = norm(357.5291 + 0.98560028 * meanSolarNoon);
        double mr = Math.toRadians(m);
        double c = 1.9148 * Math.sin(mr) + 0.02 * Math.sin(2 * mr) + 0.0003 * Math.sin(3 * mr);
        double lambda = Math.toRadians(norm(m + c + 180.0 + 102.9372));
        double transit = J2000 + meanSolarNoon + 0.0053 * Math.sin(mr) - 0.0069 * Math.sin(2 * lambda);
        double sinDecl = Math.sin(lambda) * Math.sin(Math.toRadians(23.4397));
        double cosDecl = Math.cos(Math.asin(sinDecl));
        double phi = Math.toRadians(lat);
        double cosHourAngle = (Math.sin(Math.toRadians(SUN_ALTITUDE)) - Math.sin(phi) * sinDecl)
                / (Math.cos(phi) * cosDecl);
        if (cosHourAngle <= -1) {
            return true;    // midnight sun
        }
        if (cosHourAngle >= 1) {
            return false;   // polar night
        }
        double halfDay = Math.toDegrees(Math.acos(cosHourAngle)) / 360.0;
        return Math.abs(jd - transit) < halfDay;
    }

    private static double norm(double degrees) {
        double d = degrees % 360.0;
        return d < 0 ? d + 360.0 : d;
    }
}
