// Stand-in for com.dn.tim's StationMapActivity, a map screen from outside code that no registry serves: a plain Activity that lists the given stations (name, address, phone, coordinates) instead of drawing a map.
package com.dn.tim;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenmebex.yichang.webservice.busqueryhandler.GetBusSchedule;

import java.util.List;

public class StationMapActivity extends Activity {

    private static final String EXTRA_NAMES = "stationNames";
    private static final String EXTRA_ADDRESSES = "stationAddresses";
    private static final String EXTRA_TELS = "stationTels";
    private static final String EXTRA_LONS = "stationLons";
    private static final String EXTRA_LATS = "stationLats";

    public static void StartActivity(Activity activity, List<GetBusSchedule.StationLonLat> stations) {
        int size = stations.size();
        String[] names = new String[size];
        String[] addresses = new String[size];
        String[] tels = new String[size];
        double[] lons = new double[size];
        double[] lats = new double[size];
        for (int i = 0; i < size; i++) {
            GetBusSchedule.StationLonLat station = stations.get(i);
            names[i] = station.stationName;
            addresses[i] = station.stationAddr;
            tels[i] = station.stationTel;
            lons[i] = station.lon;
            lats[i] = station.lat;
        }
        Intent intent = new Intent(activity, StationMapActivity.class);
        intent.putExtra(EXTRA_NAMES, names);
        intent.putExtra(EXTRA_ADDRESSES, addresses);
        intent.putExtra(EXTRA_TELS, tels);
        intent.putExtra(EXTRA_LONS, lons);
        intent.putExtra(EXTRA_LATS, lats);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("车站位置");
        Intent intent = getIntent();
        String[] names = intent.getStringArrayExtra(EXTRA_NAMES);
        String[] addresses = intent.getStringArrayExtra(EXTRA_ADDRESSES);
        String[] tels = intent.getStringArrayExtra(EXTRA_TELS);
        double[] lons = intent.getDoubleArrayExtra(EXTRA_LONS);
        double[] lats = intent.getDoubleArrayExtra(EXTRA_LATS);

        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(padding, padding, padding, padding);
        for (int i = 0; i < names.length; i++) {
            TextView stationText = new TextView(this);
            stationText.setPadding(0, 0, 0, padding);
            stationText.setText(names[i]
                    + "\n地址：" + (addresses[i] == null ? "" : addresses[i])
                    + "\n电话：" + (tels[i] == null ? "" : tels[i])
                    + "\n经纬度：" + lons[i] + ", " + lats[i]);
            list.addView(stationText);
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list);
        setContentView(scrollView);
    }
}
