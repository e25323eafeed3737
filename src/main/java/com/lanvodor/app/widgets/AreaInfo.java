/*
 * fetch binds the three wheels and runs a cascade: the province list comes from the response, then
 * showCities reads the picked province's sub-list and showDistricts reads the picked city's. Wheel
 * listeners rerun the lower part of that cascade when the user turns a wheel. The region lists are
 * cached in fields next to the wheels, and every getter looks up its wheel's current position in
 * its list, so ids and names match what is shown. Before fetch the lists are empty, so getters
 * return "" without touching the unset wheels.
 */
package com.lanvodor.app.widgets;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvodor.app.msg.GetAreaRegionRes;

import java.util.Collections;
import java.util.List;

/**
 * The area picker of the area dialog: the province, city and district wheels filled from the
 * region data (GetAreaRegionRes: provinces, each with its cities, each with its districts). A
 * new province shows its cities from the first one, a new city its districts. The getters give
 * the picked regions' ids (as a delivery address stores them) and names; "" where nothing is
 * picked (e.g. a city without districts).
 */
public class AreaInfo {

    private final GetAreaRegionRes area;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;
    private List<GetAreaRegionRes.Region> provinces = Collections.emptyList();
    private List<GetAreaRegionRes.Region> cities = Collections.emptyList();
    private List<GetAreaRegionRes.Region> districts = Collections.emptyList();

    public AreaInfo(GetAreaRegionRes area) {
        this.area = area;
    }

    /**
     * Fills the wheels, starting at the given province, city and district ids (the first item
     * where an id is not found).
     */
    public void fetch(WheelView province, WheelView city, WheelView district,
                      String provinceId, String cityId, String districtId) {
        provinceWheel = province;
        cityWheel = city;
        districtWheel = district;

        GetAreaRegionRes.Data data = area.getData();
        provinces = listOf(data == null ? null : data.getRegion_list());
        provinceWheel.setViewAdapter(new RegionAdapter(provinces));
        provinceWheel.setCurrentItem(indexOf(provinces, provinceId));
        showCities(cityId, districtId);

        // Listeners are attached after the first cascade, so on a first fetch the preset positions
        // above fire nothing. After that, turning a province or city refills the wheels below it
        // from their first items, since null ids fall back to index 0.
        provinceWheel.setChangedListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                showCities(null, null);
            }
        });
        cityWheel.setChangedListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                showDistricts(null);
            }
        });
    }

    /**
     * setViewAdapter resets the city wheel to 0 without telling its listener. If the found index
     * differs, setCurrentItem fires the city listener, which runs showDistricts(null); the call
     * below then runs last, so the requested district wins.
     */
    private void showCities(String cityId, String districtId) {
        GetAreaRegionRes.Region p = picked(provinces, provinceWheel);
        cities = listOf(p == null ? null : p.getRegion_list());
        cityWheel.setViewAdapter(new RegionAdapter(cities));
        cityWheel.setCurrentItem(indexOf(cities, cityId));
        showDistricts(districtId);
    }

    private void showDistricts(String districtId) {
        GetAreaRegionRes.Region c = picked(cities, cityWheel);
        districts = listOf(c == null ? null : c.getRegion_list());
        districtWheel.setViewAdapter(new RegionAdapter(districts));
        districtWheel.setCurrentItem(indexOf(districts, districtId));
    }

    private static List<GetAreaRegionRes.Region> listOf(List<GetAreaRegionRes.Region> list) {
        return list == null ? Collections.<GetAreaRegionRes.Region>emptyList() : list;
    }

    /**
     * Linear search by region id; a null id, or one not in the list, gives 0. For an empty list
     * the 0 does no harm, because setCurrentItem returns early on a wheel without items.
     */
    private static int indexOf(List<GetAreaRegionRes.Region> list, String id) {
        if (id != null) {
            for (int i = 0; i < list.size(); i++) {
                if (id.equals(list.get(i).getRegion_id())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Checks the list before reading the wheel; a position outside the list also gives null.
     */
    private static GetAreaRegionRes.Region picked(List<GetAreaRegionRes.Region> list, WheelView wheel) {
        if (list.isEmpty()) {
            return null;
        }
        int i = wheel.getCurrentItem();
        return i >= 0 && i < list.size() ? list.get(i) : null;
    }

    /**
     * A missing region or id becomes "", so the getters never return null.
     */
    private static String idOf(GetAreaRegionRes.Region r) {
        return r == null || r.getRegion_id() == null ? "" : r.getRegion_id();
    }

    private static String nameOf(GetAreaRegionRes.Region r) {
        return r == null || r.getRegion_name() == null ? "" : r.getRegion_name();
    }

    /**
     * Read from the response itself; no wheel is involved.
     */
    public String getCountry() {
        GetAreaRegionRes.Data data = area.getData();
        return data == null || data.getCountry() == null ? "" : data.getCountry();
    }

    public String getProvince() {
        return idOf(picked(provinces, provinceWheel));
    }

    public String getCity() {
        return idOf(picked(cities, cityWheel));
    }

    public String getDistrict() {
        return idOf(picked(districts, districtWheel));
    }

    public String getProvinceName() {
        return nameOf(picked(provinces, provinceWheel));
    }

    public String getCityName() {
        return nameOf(picked(cities, cityWheel));
    }

    public String getDistrictName() {
        return nameOf(picked(districts, districtWheel));
    }

    /** One line of text per region, centred. */
    private static class RegionAdapter implements WheelView.ViewAdapter {
        private final List<GetAreaRegionRes.Region> regions;

        RegionAdapter(List<GetAreaRegionRes.Region> regions) {
            this.regions = regions;
        }

        @Override
        public int getItemsCount() {
            return regions.size();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // A TextView handed back for reuse keeps the styling it got when it was built, so only
            // its text is rewritten.
            TextView text;
            if (convertView instanceof TextView) {
                text = (TextView) convertView;
            } else {
                text = new TextView(parent.getContext());
                text.setGravity(Gravity.CENTER);
                // Not single-line: such text comes into sight on a pre-draw pass that the wheel's items never get.
                text.setMaxLines(1);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                text.setTextColor(0xff333333);
                // 8 dp converted to px; for example, density 2.0 gives 16 px above and below the
                // text.
                int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
                text.setPadding(0, pad, 0, pad);
            }
            text.setText(nameOf(regions.get(index)));
            return text;
        }
    }
}
