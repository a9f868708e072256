package com.bosch.myspin.serversdk.vehicledata.nmea;

/**
 * Reads the position sentences of NMEA 0183, GGA (fix) and RMC (recommended minimum), into {@link NmeaData}.
 */
public final class NmeaParser {

    private NmeaParser() {
    }

    /**
     * @param sentence a sentence such as "$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47"
     * @return its data, or null for another sentence or one without a position
     */
    public static NmeaData parse(String sentence) {
        String[] fields = sentence.trim().split("\\*")[0].split(",", -1);
        NmeaData data = new NmeaData();
        if (fields[0].endsWith("GGA") && fields.length > 10 && !fields[2].isEmpty() && !fields[4].isEmpty()) {
            data.setTime(fields[1]);
            data.setLatitude(NmeaData.parseLatitude(fields[2], fields[3]));
            data.setLongitude(NmeaData.parseLongitude(fields[4], fields[5]));
            if (!fields[9].isEmpty()) {
                data.setAltitude(Double.parseDouble(fields[9]));
                data.setUnits(fields[10]);
            }
        } else if (fields[0].endsWith("RMC") && fields.length > 9 && !fields[3].isEmpty() && !fields[5].isEmpty()) {
            data.setTime(fields[1]);
            data.setStatus(fields[2]);
            data.setLatitude(NmeaData.parseLatitude(fields[3], fields[4]));
            data.setLongitude(NmeaData.parseLongitude(fields[5], fields[6]));
            if (!fields[7].isEmpty()) {
                data.setSpeed(Double.parseDouble(fields[7]));
            }
            if (!fields[8].isEmpty()) {
                data.setCourse(Double.parseDouble(fields[8]));
            }
            data.setDate(fields[9]);
        } else {
            return null;
        }
        return data;
    }
}
