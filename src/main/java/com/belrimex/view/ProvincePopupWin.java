/*
 * Shows a bottom popup with three PickerView wheels for province, city and district, filled from a
 * JSON list that Gson parses. The selection is held as three indexes. Turning the province wheel
 * refills the city wheel and resets its index to the middle entry, which in turn refills the
 * district wheel, and each wheel's listener maps the chosen text back to an index. setUpData must
 * run before any wheel event, updateDate or confirm, since every lookup reads the parsed list.
 * Cancel and confirm both dismiss the popup.
 */
package com.belrimex.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.eatinginchangzhou_business.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 所在地区选择：省、市、区三个滚轮（数据在 res/raw/province.json），
 * 确定后把“省 市 区”（以空格分隔）写入 setTextView 设的 TextView。
 */
public class ProvincePopupWin extends PopupWindow implements View.OnClickListener {

    /**
     * These are the shapes Gson fills from each JSON element: a province has a name and cities,
     * and a city has a name and district names. Gson maps JSON keys to these field names, so
     * renaming a field drops that data.
     */
    static class City {
        String name;
        List<String> area;
    }

    static class Province {
        String name;
        List<City> city;
    }

    private final Activity activity;
    private final PickerView pvProvince, pvCity, pvDistrict;
    private TextView textView;
    /**
     * Null until setUpData parses the resource.
     */
    private List<Province> provinces;
    /** 选到哪一级：0 省，1 市，2 区 */
    private int level;
    /**
     * Indexes into provinces, into the chosen province's city list and into that city's area list.
     * Each is reset whenever the level above it changes.
     */
    private int provinceIndex, cityIndex, districtIndex;

    public ProvincePopupWin(Activity activity) {
        // The content view is inflated with no parent. The popup spans the width, wraps its height
        // and takes focus.
        super(LayoutInflater.from(activity).inflate(R.layout.pop_province, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_trans));
        // Outside touch is enabled together with a background drawable, so a tap outside the popup
        // dismisses it.
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popwin_anim_style);
        View view = getContentView();
        pvProvince = (PickerView) view.findViewById(R.id.pv_province);
        pvCity = (PickerView) view.findViewById(R.id.pv_city);
        pvDistrict = (PickerView) view.findViewById(R.id.pv_district);
        view.findViewById(R.id.btn_dcancel).setOnClickListener(this);
        view.findViewById(R.id.btn_dconfirm).setOnClickListener(this);
        pvProvince.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // The wheel reports only text, so the index is found by looking the name up in the
                // current list.
                setProvince(indexOf(provinceNames(), text));
            }
        });
        pvCity.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                setCity(indexOf(cityNames(), text));
            }
        });
        pvDistrict.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Only the district index changes, since no level lies below it.
                districtIndex = indexOf(districts(), text);
            }
        });
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    /**
     * 读入地区数据，显示到第 level 级（0 省，1 市，2 区）
     */
    public void setUpData(int level) {
        this.level = level;
        // The resource is read as UTF-8, and try-with-resources closes the reader. Only an
        // IOException is caught, and it is just printed.
        try (InputStreamReader reader = new InputStreamReader(
                activity.getResources().openRawResource(R.raw.province), "UTF-8")) {
            provinces = new Gson().fromJson(reader, new TypeToken<List<Province>>() {
            }.getType());
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        // Wheels below the requested level are hidden, but setProvince and setCity still keep
        // their data and indexes up to date.
        pvCity.setVisibility(level >= 1 ? View.VISIBLE : View.GONE);
        pvDistrict.setVisibility(level >= 2 ? View.VISIBLE : View.GONE);
        pvProvince.setData(provinceNames());
        // Starts at the middle province; for example, 34 entries give index 17, and setProvince
        // then cascades middle picks down to city and district.
        setProvince(provinces.size() / 2);
    }

    /**
     * 滚轮转到给出的省、市、区；找不到的一级及其下级保持原样
     */
    public void updateDate(String province, String city, String district) {
        // Each level is looked up in the list of the level above, so the order province, city,
        // district matters. If the province is not found, nothing changes. If the city is missing,
        // the province is set and the city and district stay at the middle entries setProvince
        // chose. A missing district stays at its middle entry.
        int p = indexOf(provinceNames(), province);
        if (p < 0) {
            return;
        }
        pvProvince.setSelected(p);
        setProvince(p);
        int c = indexOf(cityNames(), city);
        if (c < 0) {
            return;
        }
        pvCity.setSelected(c);
        setCity(c);
        int d = indexOf(districts(), district);
        if (d >= 0) {
            pvDistrict.setSelected(d);
            districtIndex = d;
        }
    }

    public void show() {
        // Anchored to the activity's decor view with bottom gravity, so the popup sits at the
        // bottom of the window.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_dconfirm) {
            // The province name is always included, the city from level 1 and the district from
            // level 2; for example, level 2 gives "P C D" with single spaces.
            StringBuilder area = new StringBuilder(provinces.get(provinceIndex).name);
            if (level >= 1) {
                area.append(" ").append(cityNames().get(cityIndex));
            }
            if (level >= 2) {
                area.append(" ").append(districts().get(districtIndex));
            }
            textView.setText(area.toString());
        }
        // Any click, confirm or cancel, dismisses the popup.
        dismiss();
    }

    private void setProvince(int index) {
        provinceIndex = index;
        // provinceIndex must be set before cityNames is read. The middle city is then chosen; for
        // example, 5 cities give index 2, and setCity refills the districts.
        pvCity.setData(cityNames());
        setCity(cityNames().size() / 2);
    }

    private void setCity(int index) {
        cityIndex = index;
        pvDistrict.setData(districts());
        // Picks the middle district; an empty list gives 0.
        districtIndex = districts().size() / 2;
    }

    /**
     * Builds a new list from the parsed data on every call.
     */
    private List<String> provinceNames() {
        List<String> names = new ArrayList<>();
        for (Province province : provinces) {
            names.add(province.name);
        }
        return names;
    }

    private List<String> cityNames() {
        List<String> names = new ArrayList<>();
        for (City city : provinces.get(provinceIndex).city) {
            names.add(city.name);
        }
        return names;
    }

    private List<String> districts() {
        // Returns the area list held in the parsed data for the current province and city.
        return provinces.get(provinceIndex).city.get(cityIndex).area;
    }

    private static int indexOf(List<String> names, String name) {
        // A null name gives -1, the same as an absent one; matching uses equals.
        return name == null ? -1 : names.indexOf(name);
    }
}
