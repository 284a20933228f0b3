/*
 * Feeds a WheelView from a list of city models, showing each city's name at its list index. The
 * list reference is kept as given, so out-of-range indexes throw from List.get.
 */
package com.example.exhibition.weelview.locationchoose.adapters;

import android.content.Context;

import com.example.exhibition.weelview.locationchoose.model.CityModel;
import com.example.exhibition.weelview.locationchoose.weelviewfile.AbstractWheelTextAdapter;

import java.util.List;

/** Shows the names of the cities on a WheelView. */
public class CitysAdapter extends AbstractWheelTextAdapter {
    private List<CityModel> list;

    public CitysAdapter(Context context, List<CityModel> list) {
        this.list = list;
    }

    @Override
    public int getItemsCount() {
        return list.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        return list.get(index).getName();
    }
}
