/*
 * Holds how the phone's connected window looks as an immutable value that can be sent to another
 * process as a Parcelable. The Builder collects the colour and four flags, and build makes the
 * value with no overlay text. writeToParcel and CREATOR must keep the same order: an int colour,
 * then the four booleans as one array, then the text. The overlay view factory is never carried,
 * so its getter always returns null.
 */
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
 * builder's c and a set flags that nothing reads.
 */
public final class ConnectedScreenConfiguration implements Parcelable {

    /**
     * Default background colour.
     */
    public static final int DEFAULT_BACKGROUND_COLOR = Color.BLACK;

    private final int color;
    private final boolean connectedWindowEnabled;
    private final boolean overlayEnabled;
    private final boolean flagC;
    private final boolean flagA;
    /**
     * Null for every configuration the Builder makes; only a parcel can carry a text here.
     */
    private final String overlayText;

    /**
     * Package-private, so outside code gets instances only from the Builder or from a parcel.
     */
    ConnectedScreenConfiguration(int color, boolean connectedWindowEnabled, boolean overlayEnabled, boolean flagC, boolean flagA,
            String overlayText) {
        this.color = color;
        this.connectedWindowEnabled = connectedWindowEnabled;
        this.overlayEnabled = overlayEnabled;
        this.flagC = flagC;
        this.flagA = flagA;
        this.overlayText = overlayText;
    }

    /**
     * @return the background colour
     */
    public int getBackgroundColor() {
        return color;
    }

    /**
     * @return whether the connected window is shown
     */
    public boolean isConnectedWindowEnabled() {
        return connectedWindowEnabled;
    }

    public boolean isOverlayEnabled() {
        return overlayEnabled;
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
        // Nothing written here is a file descriptor, so no special contents are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(color);
        // The four flags go out as one array whose positions carry the meaning: 0 is
        // connectedWindowEnabled, 1 overlayEnabled, 2 flagC, 3 flagA; reordering them here without
        // changing createFromParcel swaps the flags.
        dest.writeBooleanArray(new boolean[] {connectedWindowEnabled, overlayEnabled, flagC, flagA});
        dest.writeString(overlayText);
    }

    public static final Creator<ConnectedScreenConfiguration> CREATOR = new Creator<ConnectedScreenConfiguration>() {
        @Override
        public ConnectedScreenConfiguration createFromParcel(Parcel source) {
            int color = source.readInt();
            // The array length must match the four booleans written in writeToParcel, because
            // readBooleanArray fills an array the caller has already sized.
            boolean[] flags = new boolean[4];
            source.readBooleanArray(flags);
            // The string is read last, after the colour and flags, matching the order in which
            // writeToParcel wrote them.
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
    public static final class Builder {
        /**
         * Black unless setBackgroundColor is called; every flag starts as false.
         */
        private int color = DEFAULT_BACKGROUND_COLOR;
        private boolean connectedWindowEnabled;
        private boolean overlayEnabled;
        private boolean flagC;
        private boolean flagA;

        public Builder setConnectedWindowEnabled(boolean value) {
            connectedWindowEnabled = value;
            return this;
        }

        public Builder setOverlayEnabled(boolean value) {
            overlayEnabled = value;
            return this;
        }

        public Builder c(boolean value) {
            flagC = value;
            return this;
        }

        public Builder a(boolean value) {
            flagA = value;
            return this;
        }

        /**
         * Sets the background colour.
         */
        public Builder setBackgroundColor(int color) {
            this.color = color;
            return this;
        }

        public ConnectedScreenConfiguration build() {
            // The overlay text is always null here; a configuration with text can only come from a
            // parcel.
            return new ConnectedScreenConfiguration(color, connectedWindowEnabled, overlayEnabled, flagC, flagA, null);
        }
    }
}
