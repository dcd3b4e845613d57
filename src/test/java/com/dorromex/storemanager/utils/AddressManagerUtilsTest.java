/*
 * Fills the City table through the application's DAO session with a small tree in which each row's
 * second field is its parent's code. Both provinces share the root "100000", 410100 hangs under
 * 410000, and the two districts hang under 410100. After init(), the test drives the address
 * dialog level by level. It checks how many rows each level offers, the text written into the
 * target TextView and the values passed to the callback. A second run covers a province that has
 * no cities.
 */
package com.dorromex.storemanager.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorromex.storemanager.base.MyApplication;
import com.dorromex.storemanager.greendao.City;
import com.dorromex.storemanager.greendao.gen.CityDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class AddressManagerUtilsTest {

    @Test
    public void picksProvinceCityAndDistrictFromTheCityTable() {
        CityDao dao = MyApplication.getInstances().getDaoSession().getCityDao();
        dao.insert(new City(410000L, "100000", "河南省"));
        dao.insert(new City(420000L, "100000", "湖北省"));
        dao.insert(new City(410100L, "410000", "郑州市"));
        dao.insert(new City(410102L, "410100", "中原区"));
        dao.insert(new City(410105L, "410100", "金水区"));
        // Called only after all the inserts.
        AddressManagerUtils.getInstance().init();

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        TextView area = new TextView(screen);
        List<Object> picked = new ArrayList<>();
        AddressManagerUtils.getInstance().showDialogAddress(screen, area,
                (province, city, district, regionId) -> {
                    picked.add(province + city + district);
                    picked.add(regionId);
                });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's content holds the ListView as its first child. The same ListView is
        // refilled at each level, which is why the counts below are read from this one reference.
        ListView list = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());
        pick(list, "河南省");
        // 河南省 has one city, and 郑州市 has two districts.
        assertEquals(1, list.getAdapter().getCount());
        pick(list, "郑州市");
        assertEquals(2, list.getAdapter().getCount());
        pick(list, "金水区");

        // Each chosen name is followed by one space, including the last one.
        assertEquals("河南省 郑州市 金水区 ", area.getText().toString());
        assertEquals("河南省郑州市金水区", picked.get(0));
        // The int literal boxes to Integer and assertEquals compares objects, so regionId must be
        // an Integer holding the district's id 410105. A Long would not be equal.
        assertEquals(410105, picked.get(1));
        assertFalse(dialog.isShowing());

        AddressManagerUtils.getInstance().showDialogAddress(screen, area,
                (province, city, district, regionId) -> picked.add(province + city + district + regionId));
        ListView again = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // 湖北省 has no child rows, so this single pick ends the selection.
        pick(again, "湖北省");
        assertEquals("a province without cities ends the selection", "湖北省 ", area.getText().toString());
        // "湖北省420000" shows that city and district came through as empty strings, not null, and
        // that regionId is the province's own id.
        assertEquals("湖北省420000", picked.get(2));
    }

    /**
     * Clicks the first item equal to name, passing no view and using the position as the id. It
     * throws an AssertionError naming the item if no item matches.
     */
    private static void pick(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }
}
