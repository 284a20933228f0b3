/*
 * Holds process-wide static flags, and adapterPosition starts at -1 through the static
 * initializer.
 */
package com.example.exhibition;

public class LastSaveStudus {
    public static int adapterPosition;
    public static Boolean isScroll=false;
    public static Boolean isPlayNew=true;

    static {
        adapterPosition=-1;
    }
}
