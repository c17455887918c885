/*
 * Saves four FlightBean records through one FlightDao, closes it and lists them through a new
 * FlightDao, so the list comes from what the first one stored. Every field of a bean is its number
 * n times a fixed factor, so the values show which record sits where in the returned order.
 */
package melratro.vison.com.ceshi.mode;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** FlightDao keeps each flight's values and lists them newest first, later saves first on equal dates. */
@RunWith(RobolectricTestRunner.class)
public class FlightDaoTest {

    @Test
    public void savedFlightsComeBackNewestFirst() {
        FlightDao dao = new FlightDao(RuntimeEnvironment.getApplication());
        dao.save(flight(1000, 1));
        dao.save(flight(3000, 2));
        dao.save(flight(2000, 3));
        // Flights 2 and 4 share date 3000; 4 was saved later, so it must come first.
        dao.save(flight(3000, 4));
        dao.close();
        dao = new FlightDao(RuntimeEnvironment.getApplication());
        List<FlightBean> list = dao.getFlights();
        dao.close();
        assertEquals(4, list.size());
        float[] order = {4, 2, 3, 1};
        long[] dates = {3000, 3000, 2000, 1000};
        for (int i = 0; i < 4; i++) {
            assertEquals(dates[i], list.get(i).getDate());
            // At position 0, n is 4: distance 402, altitude 41, speed 6.
            assertEquals(order[i] * 100.5f, list.get(i).getDistance(), 1e-3);
            assertEquals(order[i] * 10.25f, list.get(i).getAltitude(), 1e-3);
            assertEquals(order[i] * 1.5f, list.get(i).getSpeed(), 1e-3);
        }
    }

    private static FlightBean flight(long date, float n) {
        FlightBean bean = new FlightBean();
        bean.setDate(date);
        bean.setDistance(n * 100.5f);
        bean.setAltitude(n * 10.25f);
        bean.setSpeed(n * 1.5f);
        return bean;
    }
}
