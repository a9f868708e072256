package com.bosch.myspin.serversdk.vehicledata.nmea;

/**
 * Holds position data parsed from NMEA sentences.
 */

@SuppressWarnings("unused")
public class NmeaData {
    private double latitude;
    private double longitude;
    private double altitude;
    private double speed;
    private double course;
    private String status = "";
    private String time = "";
    private String date = "";
    private String units = "";
    private boolean altitudeValid;
    private boolean speedValid;
    private boolean courseValid;

    /**
     * Get the Time.
     *
     * @return the Time
     */
    public String getTime() {
        return time;
    }

    protected void setTime(String time) {
        this.time = time;
    }

    /**
     * Get the Latitude in decimal notation.
     *
     * @return the Latitude
     */
    public double getLatitude() {
        return latitude;
    }

    protected void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Get the Longitude in decimal notation.
     *
     * @return the Longitude
     */
    public double getLongitude() {
        return longitude;
    }

    protected void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Get the Altitude.
     *
     * @return the Altitude
     */
    public double getAltitude() {
        return altitude;
    }

    /**
     * Get the units of the altitude value.
     *
     * @return the units for the altitude
     */
    public String getUnits() {
        return units;
    }

    protected void setAltitude(double altitude) {
        altitudeValid = true;
        this.altitude = altitude;
    }

    /**
     * Get the Speed.
     *
     * @return the Speed
     */
    public double getSpeed() {
        return speed;
    }

    protected void setSpeed(double speed) {
        speedValid = true;
        this.speed = speed;
    }

    /**
     * Get the Course.
     *
     * @return the Course
     */
    public double getCourse() {
        return course;
    }

    protected void setCourse(double course) {
        courseValid = true;
        this.course = course;
    }

    /**
     * Get the Date.
     *
     * @return the Date
     */
    public String getDate() {
        return date;
    }

    protected void setDate(String date) {
        this.date = date;
    }

    /**
     * Get the Status.
     *
     * @return the Status
     */
    public String getStatus() {
        return status;
    }

    protected void setStatus(String status) {
        this.status = status;
    }

    protected void setUnits(String units) {
        this.units = units;
    }

    /**
     * Check, if the speed value is valid.
     *
     * @return <code>true</code> if speed value is valid
     */
    public boolean isSpeedValid() {
        return speedValid;
    }

    /**
     * Check, if the altitude value is valid.
     *
     * @return <code>true</code> if altitude value is valid
     */
    public boolean isAltitudeValid() {
        return altitudeValid;
    }

    /**
     * Check, if the course value is valid.
     *
     * @return <code>true</code> if course value is valid
     */
    public boolean isCourseValid() {
        return courseValid;
    }

    /**
     * Parses the given String and converts it to a Longitude in decimal notation.
     *
     * @param longitudeString The Longitude in NMEA format (DDDmm.mmmm).
     * @param hemisphere      The hemisphere; "E" gives a positive value, anything else a negative one.
     * @return The Longitude in decimal notation.
     */
    public static double parseLongitude(String longitudeString, String hemisphere) {
        String degrees = longitudeString.substring(0, 3);
        String minutes = longitudeString.substring(3);
        double deg = Double.parseDouble(degrees);
        double min = Double.parseDouble(minutes);
        double longitude = deg + (min / 60);
        if (hemisphere.equals("E")) {
            return longitude;
        } else {
            return longitude * (-1); // any hemisphere other than "E" gives a negative value
        }
    }

    /**
     * Parses the given String and converts it to a Latitude in decimal notation.
     *
     * @param latitudeString The Latitude in NMEA format (DDmm.mmmm).
     * @param hemisphere     The hemisphere; "N" gives a positive value, anything else a negative one.
     * @return The Latitude in decimal notation.
     */
    public static double parseLatitude(String latitudeString, String hemisphere) {
        String degrees = latitudeString.substring(0, 2);
        String minutes = latitudeString.substring(2);
        double deg = Double.parseDouble(degrees);
        double min = Double.parseDouble(minutes);
        double latitude = deg + (min / 60);
        if (hemisphere.equals("N")) {
            return latitude;
        } else {
            return latitude * (-1); // any hemisphere other than "N" gives a negative value
        }
    }
}
