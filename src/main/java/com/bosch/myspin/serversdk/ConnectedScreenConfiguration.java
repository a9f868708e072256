package com.bosch.myspin.serversdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import java.util.function.BiFunction;

/**
 * How the phone's connected window looks while mySPIN is connected; the launcher sends it in a bundle. The
 * short member names are the SDK's own and stay as they are.
 */
public final class ConnectedScreenConfiguration implements Parcelable {

    /**
     * Default background colour.
     */
    public static final int a = Color.BLACK;

    private final int color;
    private final boolean flagB;
    private final boolean flagD;
    private final boolean flagC;
    private final boolean flagA;
    private final String overlayText;

    ConnectedScreenConfiguration(int color, boolean flagB, boolean flagD, boolean flagC, boolean flagA,
            String overlayText) {
        this.color = color;
        this.flagB = flagB;
        this.flagD = flagD;
        this.flagC = flagC;
        this.flagA = flagA;
        this.overlayText = overlayText;
    }

    /**
     * @return the background colour
     */
    public int b() {
        return color;
    }

    /**
     * @return whether the connected window is shown
     */
    public boolean l() {
        return flagB;
    }

    public boolean isOverlayEnabled() {
        return flagD;
    }

    /**
     * @return the factory of the swipe handle's view; a view factory cannot travel in a parcel, so there is none
     */
    public BiFunction<Context, ViewGroup, View> getOverlayViewFactory() {
        return null;
    }

    public String getOverlayText() {
        return overlayText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(color);
        dest.writeBooleanArray(new boolean[] {flagB, flagD, flagC, flagA});
        dest.writeString(overlayText);
    }

    public static final Creator<ConnectedScreenConfiguration> CREATOR = new Creator<ConnectedScreenConfiguration>() {
        @Override
        public ConnectedScreenConfiguration createFromParcel(Parcel source) {
            int color = source.readInt();
            boolean[] flags = new boolean[4];
            source.readBooleanArray(flags);
            return new ConnectedScreenConfiguration(color, flags[0], flags[1], flags[2], flags[3],
                    source.readString());
        }

        @Override
        public ConnectedScreenConfiguration[] newArray(int size) {
            return new ConnectedScreenConfiguration[size];
        }
    };

    /**
     * Builder of a configuration.
     */
    public static final class b {
        private int color = a;
        private boolean flagB;
        private boolean flagD;
        private boolean flagC;
        private boolean flagA;

        public b b(boolean value) {
            flagB = value;
            return this;
        }

        public b d(boolean value) {
            flagD = value;
            return this;
        }

        public b c(boolean value) {
            flagC = value;
            return this;
        }

        public b a(boolean value) {
            flagA = value;
            return this;
        }

        /**
         * Sets the background colour.
         */
        public b a(int color) {
            this.color = color;
            return this;
        }

        public ConnectedScreenConfiguration a() {
            return new ConnectedScreenConfiguration(color, flagB, flagD, flagC, flagA, null);
        }
    }
}
