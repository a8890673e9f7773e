// Stand-in for the NotchFit library: what NotchFit found of the screen's notch.
package com.wcl.notchfit.args;

public final class NotchProperty {
    private final boolean notchEnable;
    private final int notchHeight;

    public NotchProperty(boolean notchEnable, int notchHeight) {
        this.notchEnable = notchEnable;
        this.notchHeight = notchHeight;
    }

    public boolean isNotchEnable() {
        return notchEnable;
    }

    public int getNotchHeight() {
        return notchHeight;
    }
}
