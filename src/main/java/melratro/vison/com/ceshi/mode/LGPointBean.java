/*
 * Immutable waypoint holding latitude and longitude as doubles plus an integer sequence number and
 * altitude. All four are set once in the constructor and only read afterwards. No range check is
 * made on any of them.
 */
package melratro.vison.com.ceshi.mode;

public class LGPointBean {

    private double lat;
    private double lon;
    private int pointNum;        //航点序号
    private int altitude;        //航点高度

    public LGPointBean(double lat, double lon, int pointNum, int altitude) {
        this.lat = lat;
        this.lon = lon;
        this.pointNum = pointNum;
        this.altitude = altitude;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public int getPointNum() {
        return pointNum;
    }

    public int getAltitude() {
        return altitude;
    }
}
