/*
 * Feeds a WheelView from a list of district models. The item count is the list size, and each
 * item's text is that district's name. The list is held, not copied, and a null list fails on the
 * first count.
 */
package com.example.exhibition.weelview.locationchoose.adapters;

import android.content.Context;

import com.example.exhibition.weelview.locationchoose.model.DistrictModel;
import com.example.exhibition.weelview.locationchoose.weelviewfile.AbstractWheelTextAdapter;

import java.util.List;

/** Shows the names of the districts on a WheelView. */
public class AreaAdapter extends AbstractWheelTextAdapter {
    private List<DistrictModel> list;

    public AreaAdapter(Context context, List<DistrictModel> list) {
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
