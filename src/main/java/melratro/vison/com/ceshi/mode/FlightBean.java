package melratro.vison.com.ceshi.mode;

/**
 * One flight record: start time (ms since epoch) and the largest distance, altitude and speed seen.
 */
public class FlightBean {

    private long date;
    private float distance;
    private float altitude;
    private float speed;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
