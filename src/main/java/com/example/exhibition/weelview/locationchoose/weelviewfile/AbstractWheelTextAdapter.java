package com.example.exhibition.weelview.locationchoose.weelviewfile;

/** The items a WheelView shows: their count and texts, drawn at the text size in sp. */
public abstract class AbstractWheelTextAdapter {
    private int textSize = 18;

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextSize() {
        return textSize;
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);
}
