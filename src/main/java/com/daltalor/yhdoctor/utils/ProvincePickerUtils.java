/*
 * Runs a three-level province, city and district picker bound to one TextView, through a lazily
 * created shared instance. showProvincePickerView builds the picker, reloads the lists from the
 * province_data.json asset, and makes a tap on the TextView open the picker. A selection writes
 * the three names joined by spaces into the TextView and passes them to the listener if one is
 * set. Because the instance is shared, each call replaces the picker and TextView from the one
 * before, while the listener stays until it is replaced.
 */
package com.daltalor.yhdoctor.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.daltalor.yhdoctor.model.ProvinceBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvincePickerUtils {

    private static ProvincePickerUtils instance;
    private TextView mTextViewAddress;
    /**
     * These are parallel lists: index i of provinces, cityList and districtList is the same
     * province, and districtList.get(i).get(j) holds the districts of city j.
     */
    ArrayList<ProvinceBean> provinceBeanList = new ArrayList<>();
    ArrayList<String> provinces = new ArrayList<>();
    /**
     * cities, districts and district are scratch lists that parseJson replaces for each province
     * or city, so each entry gets its own list.
     */
    ArrayList<String> cities;
    ArrayList<List<String>> cityList = new ArrayList<>();
    ArrayList<List<List<String>>> districtList = new ArrayList<>();
    ArrayList<List<String>> districts;
    ArrayList<String> district;
    OptionsPickerView pvOptions;
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public static ProvincePickerUtils getInstance() {
        if (instance == null) {
            synchronized (ProvincePickerUtils.class) {
                if (instance == null)
                    instance = new ProvincePickerUtils();
            }
        }
        return instance;
    }

    public OptionsPickerView showProvincePickerView(Context context, TextView tvAddress) {
        pvOptions = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String address = provinceBeanList.get(options1).getPickerViewText()
                        + " " +
                        cityList.get(options1).get(option2)
                        + " " +
                        districtList.get(options1).get(option2).get(options3);
                String province = provinceBeanList.get(options1).getPickerViewText();
                String city =  cityList.get(options1).get(option2);
                String area =  districtList.get(options1).get(option2).get(options3);
                if (listener != null) {
                    listener.getAddress(province, city, area);
                }
                mTextViewAddress.setText(address);
            }
        })
                .setCyclic(false, false, false)
                .setContentTextSize(14)
                .build();
        // Set after the builder but before the picker can be shown, so the selection callback
        // above always finds it.
        mTextViewAddress = tvAddress;

        parseJson(JsonFileReader.getJson(context, "province_data.json"));//获取assets目录下的json文件数据

        /**
         * 设置三级联动效果
         */
        pvOptions.setPicker(provinces, cityList, districtList);
        //设置默认选中的三级项目
        pvOptions.setSelectOptions(0, 0, 0);
        mTextViewAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                pvOptions.show();
            }
        });
        return pvOptions;
    }

    private void parseJson(String JsonData) {
        // the instance is shared, so drop data from any earlier call
        provinceBeanList.clear();
        provinces.clear();
        cityList.clear();
        districtList.clear();
        try {
            // Expects an array of objects, each with "name" and a "city" array; each city has
            // "name" and an "area" array of strings. A parse error stops the loop and leaves
            // whatever was added so far.
            JSONArray jsonArray = new JSONArray(JsonData);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                String provinceName = jsonObject.getString("name");
                provinceBeanList.add(new ProvinceBean(provinceName));
                // Reads back the name just added at index i, which works because exactly one bean
                // is added per province.
                provinces.add(provinceBeanList.get(i).getName());
                JSONArray cityArray = jsonObject.optJSONArray("city");
                cities = new ArrayList<>();
                districts = new ArrayList<>();
                for (int j = 0; j < cityArray.length(); j++) {
                    JSONObject cityObject = cityArray.optJSONObject(j);
                    String cityName = cityObject.optString("name");
                    cities.add(cityName);
                    district = new ArrayList<>();
                    JSONArray disArray = cityObject.optJSONArray("area");
                    for (int k = 0; k < disArray.length(); k++) {
                        String disName = disArray.getString(k);
                        district.add(disName);
                    }
                    districts.add(district);
                }
                districtList.add(districts);
                cityList.add(cities);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface Listener {
        void getAddress(String province, String city, String area);
    }
}
