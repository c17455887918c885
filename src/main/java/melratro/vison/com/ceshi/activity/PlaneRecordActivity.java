/*
 * Reads every saved flight once in onCreate, formats each as one text row and shows the rows in a
 * plain list with an empty-state view. The list is not refreshed while the screen stays open;
 * reopening the screen reloads it.
 */
package melratro.vison.com.ceshi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valdelix.baselibrary.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.mode.FlightBean;
import melratro.vison.com.ceshi.mode.FlightDao;

/**
 * Lists the flights FlightDao saved, newest first: date, largest distance, height and speed.
 */
public class PlaneRecordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_plane_record);
        findViewById(R.id.record_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FlightDao flightDao = new FlightDao(this);
        List<FlightBean> flights = flightDao.getFlights();
        // The helper is closed as soon as the rows have been copied into beans, since nothing else
        // on this screen touches the database.
        flightDao.close();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        List<String> rows = new ArrayList<>();
        for (FlightBean bean : flights) {
            // The format string resource receives the formatted start time, then the three float
            // maxima in bean order: distance, altitude, speed.
            rows.add(getString(R.string.plane_record_item, format.format(new Date(bean.getDate())),
                    bean.getDistance(), bean.getAltitude(), bean.getSpeed()));
        }
        ListView listView = findViewById(R.id.record_list);
        listView.setEmptyView(findViewById(R.id.record_empty_tv));
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.item_plane_record, rows));
    }
}
