/*
 * Builds three side-by-side wheels from a nested region list parsed once at construction and keeps
 * them in step. Three parallel lists hold the provinces, the cities per province and the districts
 * per city, all indexed the same way. Turning the province wheel reloads the city wheel at its
 * first entry, which in turn reloads the district wheel; turning the city wheel reloads only the
 * districts. getCity_string reads the three current indices back into names.
 */
package com.brasavo.waimai_business.city;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.widget.WheelView.OnWheelChangedListener;
import com.brasavo.waimai_business.widget.WheelView.StringWheelAdapter;
import com.brasavo.waimai_business.widget.WheelView.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Province / city / district picker: three wheels side by side, each following the one to its
 * left. The regions come from the saved "areaList" (the chinaRegion.txt asset): a JSON array of
 * provinces {"name", "city": [{"name", "area": ["district", ...]}]}.
 */
public class CityPicker extends LinearLayout {

	/**
	 * Index p of provinces, cities and areas describes the same province. readRegions adds to all
	 * three together, so the lists stay the same length.
	 */
	private final List<String> provinces = new ArrayList<String>();
	private final List<List<String>> cities = new ArrayList<List<String>>();
	/**
	 * areas.get(p).get(c) is the district list of city c in province p.
	 */
	private final List<List<List<String>>> areas = new ArrayList<List<List<String>>>();
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private WheelView areaWheel;

	public CityPicker(Context context) {
		super(context);
		init(context);
	}

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		// An absent or empty saved string leaves all three lists empty, and the wheels then show
		// nothing.
		readRegions(App.getData("areaList"));
		provinceWheel = addWheel(context);
		cityWheel = addWheel(context);
		areaWheel = addWheel(context);
		provinceWheel.setAdapter(new StringWheelAdapter(provinces, StringWheelAdapter.DEFAULT_LENGTH));
		// A province change replaces the city and district wheels entirely; the earlier city
		// choice is not kept.
		provinceWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				showCities(newValue);
			}
		});
		cityWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The city listener reads the province wheel's current item to know which
				// province's districts to show.
				showAreas(provinceWheel.getCurrentItem(), newValue);
			}
		});
		// Filling the city and district wheels for province 0 here gives a complete picker before
		// any wheel is turned.
		showCities(0);
	}

	private WheelView addWheel(Context context) {
		WheelView wheel = new WheelView(context);
		// Zero width with weight 1 splits the row into three equal columns.
		addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	private void readRegions(String json) {
		if (json == null || json.length() == 0) {
			return;
		}
		try {
			JSONArray provinceArray = new JSONArray(json);
			for (int p = 0; p < provinceArray.length(); p++) {
				JSONObject province = provinceArray.getJSONObject(p);
				List<String> cityNames = new ArrayList<String>();
				List<List<String>> cityAreas = new ArrayList<List<String>>();
				JSONArray cityArray = province.optJSONArray("city");
				// A missing "city" array gives a province with no cities rather than an error.
				for (int c = 0; cityArray != null && c < cityArray.length(); c++) {
					JSONObject city = cityArray.getJSONObject(c);
					cityNames.add(city.optString("name"));
					List<String> areaNames = new ArrayList<String>();
					JSONArray areaArray = city.optJSONArray("area");
					for (int a = 0; areaArray != null && a < areaArray.length(); a++) {
						areaNames.add(areaArray.getString(a));
					}
					cityAreas.add(areaNames);
				}
				// The province is added only after all its cities have been read, so a parse error
				// midway leaves no half-built entry, while provinces read before the error remain.
				provinces.add(province.optString("name"));
				cities.add(cityNames);
				areas.add(cityAreas);
			}
		} catch (Exception e) {
			// Any parse failure is only logged; the regions read up to that point are kept and
			// shown.
			e.printStackTrace();
		}
	}

	private void showCities(int province) {
		// An out-of-range index, such as 0 when no regions were read, gives an empty list instead
		// of an exception.
		List<String> names = province < cities.size() ? cities.get(province) : new ArrayList<String>();
		cityWheel.setAdapter(new StringWheelAdapter(names, StringWheelAdapter.DEFAULT_LENGTH));
		cityWheel.setCurrentItem(0);
		showAreas(province, 0);
	}

	private void showAreas(int province, int city) {
		// Both indices are bounds-checked, so a province without cities, or a city index past the
		// end, yields an empty district wheel.
		List<String> names = province < areas.size() && city < areas.get(province).size()
				? areas.get(province).get(city) : new ArrayList<String>();
		areaWheel.setAdapter(new StringWheelAdapter(names, StringWheelAdapter.DEFAULT_LENGTH));
		areaWheel.setCurrentItem(0);
	}

	/** The chosen province, city and district, written one after the other. */
	public String getCity_string() {
		StringBuilder sb = new StringBuilder();
		int p = provinceWheel.getCurrentItem();
		int c = cityWheel.getCurrentItem();
		int a = areaWheel.getCurrentItem();
		// The checks stop at the first missing level. With no districts the result is the province
		// plus the city, and when all three are present the names are joined with no separator.
		if (p < provinces.size()) {
			sb.append(provinces.get(p));
			if (c < cities.get(p).size()) {
				sb.append(cities.get(p).get(c));
				if (a < areas.get(p).get(c).size()) {
					sb.append(areas.get(p).get(c).get(a));
				}
			}
		}
		return sb.toString();
	}
}
