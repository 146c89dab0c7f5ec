package com.fenmebex.yichang.bus;

import android.app.Activity;
import android.view.View;

import com.fenmebex.yichang.AppTestCase;
import com.fenmebex.yichang.R;
import com.fenmebex.yichang.main.homepage.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static com.fenmebex.yichang.bus.BusSearchInputTest.*;
import static org.robolectric.Shadows.shadowOf;

public class TmpSearchShotTest extends AppTestCase {
    static void shot(Activity a, String name) throws Exception {
        for (int i = 0; i < 10; i++) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(50); }
        View v = a.getWindow().getDecorView();
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(b));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("/tmp/shot-search-" + name + ".png")) { b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out); }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shots() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_set_station).performClick();
        pick(main, "宜昌");
        main.findViewById(R.id.ll_arrive_station).performClick();
        pick(main, "武汉");
        main.findViewById(R.id.bt_search).performClick();
        shot(main, "home");
        ((android.widget.ScrollView) main.findViewById(R.id.sv_bus_home)).scrollTo(0, 2000);
        shot(main, "home2");
        main.findViewById(R.id.ll_set_station).performClick();
        final Activity dep = child(main);
        waitUntil(() -> withText(dep.findViewById(R.id.listView), "热门城市") != null);
        shot(dep, "dep");
        ((android.widget.TextView) dep.findViewById(R.id.et_query)).setText("wh");
        shot(dep, "depq");
        dep.finish();
        main.findViewById(R.id.ll_select_date).performClick();
        Activity cal = child(main);
        shot(cal, "cal");
    }
}
