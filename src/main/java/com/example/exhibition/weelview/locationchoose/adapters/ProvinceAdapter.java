/*
 * Feeds a WheelView from a list of province models. The count is the list size and the text is
 * each province's name. The list is stored without copying, so changes to it are seen on the next
 * read.
 */
package com.example.exhibition.weelview.locationchoose.adapters;

import android.content.Context;

import com.example.exhibition.weelview.locationchoose.model.ProvinceModel;
import com.example.exhibition.weelview.locationchoose.weelviewfile.AbstractWheelTextAdapter;

import java.util.List;

/** Shows the names of the provinces on a WheelView. */
public class ProvinceAdapter extends AbstractWheelTextAdapter {
    private List<ProvinceModel> list;

    public ProvinceAdapter(Context context, List<ProvinceModel> list) {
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
