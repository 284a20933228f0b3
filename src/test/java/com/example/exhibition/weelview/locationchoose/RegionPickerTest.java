/*
 * Checks the region picker's data and its wheel. CityDataHelper reads provinces from the shipped
 * database, cities under a province's id and districts under a city code. WheelView reports
 * current-item changes to a changing listener. wheelOver builds a seven-row wheel over a
 * ProvinceAdapter and records each change as "sameWheel old>new" in changes, which the wheel tests
 * compare against exact lists.
 */
package com.example.exhibition.weelview.locationchoose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.view.View;

import com.example.exhibition.weelview.locationchoose.adapters.CitysAdapter;
import com.example.exhibition.weelview.locationchoose.adapters.ProvinceAdapter;
import com.example.exhibition.weelview.locationchoose.model.CityModel;
import com.example.exhibition.weelview.locationchoose.model.DistrictModel;
import com.example.exhibition.weelview.locationchoose.model.ProvinceModel;
import com.example.exhibition.weelview.locationchoose.weelviewfile.CityDataHelper;
import com.example.exhibition.weelview.locationchoose.weelviewfile.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The region picker: lookups by parent in the shipped region database, and the wheel's changes. */
@RunWith(RobolectricTestRunner.class)
public class RegionPickerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so the list starts empty every time.
     */
    private final List<String> changes = new ArrayList<>();

    private WheelView wheelOver(List<ProvinceModel> provinces) {
        WheelView wheel = new WheelView(app);
        wheel.setVisibleItems(7);
        wheel.setViewAdapter(new ProvinceAdapter(app, provinces));
        // Records w == wheel to show the listener is handed this wheel, followed by the old and
        // new items.
        wheel.addChangingListener((w, oldValue, newValue) -> changes.add((w == wheel) + " " + oldValue + ">" + newValue));
        return wheel;
    }

    @Test
    public void regionsAreLookedUpByTheirParent() {
        CityDataHelper helper = CityDataHelper.getInstance(app);
        SQLiteDatabase db = helper.openDataBase();
        List<ProvinceModel> provinces = helper.getProvice(db);
        // the screens open the province wheel at item 8
        assertEquals("上海", provinces.get(8).getName());
        List<String> cities = new ArrayList<>();
        // Cities are looked up by the tenth province's city id, turned into a string.
        for (CityModel city : helper.getCityByParentId(db, provinces.get(9).getCityID() + "")) {
            cities.add(city.getName());
        }
        assertEquals(Arrays.asList("南京", "无锡", "苏州"), cities);
        List<String> districts = new ArrayList<>();
        for (DistrictModel district : helper.getDistrictById(db, "320500")) {
            districts.add(district.getName());
        }
        assertEquals(Arrays.asList("虎丘区", "吴中区", "姑苏区"), districts);
        // Unknown parent ids give empty lists rather than null.
        assertTrue(helper.getCityByParentId(db, "990000").isEmpty());
        assertTrue(helper.getDistrictById(db, "990100").isEmpty());
    }

    @Test
    public void settingTheCurrentItemTellsOnlyRealChanges() {
        List<ProvinceModel> provinces = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            provinces.add(new ProvinceModel(i, "p" + i));
        }
        WheelView wheel = wheelOver(provinces);
        wheel.setCurrentItem(8);
        wheel.setCurrentItem(8);
        wheel.setCurrentItem(40);
        // Setting 8 a second time reports nothing. Setting 40 on 12 items lands on 11, recorded as
        // "8>11".
        assertEquals(Arrays.asList("true 0>8", "true 8>11"), changes);
        // a shorter list keeps the current item within its range
        wheel.setViewAdapter(new CitysAdapter(app, Arrays.asList(new CityModel(1, "c1"), new CityModel(2, "c2"))));
        assertEquals(1, wheel.getCurrentItem());
    }

    @Test
    public void draggingUpMovesOneItemPerItemHeight() {
        List<ProvinceModel> provinces = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            provinces.add(new ProvinceModel(i, "p" + i));
        }
        WheelView wheel = wheelOver(provinces);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // The item height is the measured height divided by the seven visible items.
        float itemHeight = wheel.getMeasuredHeight() / 7f;
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 500, 0));
        // A drag of 2.2 item heights moves two items and fires one change per item crossed; the
        // leftover 0.2 doesn't reach a third.
        wheel.onTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 100, 500 - 2.2f * itemHeight, 0));
        wheel.onTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 100, 500 - 2.2f * itemHeight, 0));
        assertEquals(Arrays.asList("true 0>1", "true 1>2"), changes);
        assertEquals(2, wheel.getCurrentItem());
    }
}
