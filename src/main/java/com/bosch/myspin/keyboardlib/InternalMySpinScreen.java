/*
 * Describes one mySPIN screen: its id, pixel resolution, physical size, layout row count, density
 * scale factor, pixel format, pixel endianness and selected compression type. Instances are made
 * only through the nested Builder, which fills one private instance field by field and checks it
 * in build() before handing it out. Density is not stored but computed from resolution and
 * physical size on each call. equals and hashCode cover the same eight fields, so two screens
 * built with the same values compare equal.
 */
package com.bosch.myspin.keyboardlib;

import android.util.Size;

import com.bosch.myspin.serversdk.MySpinScreen;
import com.bosch.myspin.serversdk.utils.DensityUtils;

import java.util.Objects;

/**
 * A class representing an internal mySPIN screen.
 */
final class InternalMySpinScreen implements MySpinScreen {

    private Size resolution, physicalSize;
    private float densityScaleFactor;
    private int screenId, layoutRowCount, pixelFormat, pixelEndianness, selectedCompressionType;

    /**
     * Id, row count and scale factor start at -1 so build() can tell they were never set; the
     * other ints keep their default 0, which build() also rejects because it requires them to be
     * positive.
     */
    private InternalMySpinScreen() {
      screenId = -1;
      layoutRowCount = -1;
      densityScaleFactor = -1;
    }

    int getPixelFormat() {
        return pixelFormat;
    }
    int getPixelEndianness() {
        return pixelEndianness;
    }

    @Override
    public boolean isDefault() {
        // Only id 0 counts as the default screen; build() accepts any id from 0 up.
        return screenId == 0;
    }

    @Override
    public int getId() {
        return screenId;
    }

    @Override
    public Size getResolution() {
        return resolution;
    }

    @Override
    public int getDensity() {
        // Derived on every call from the pixel and physical dimensions through DensityUtils, so it
        // tracks the stored sizes; both sizes are non-null on any instance that passed build().
        return DensityUtils.calculateDiagonalDpi(resolution.getWidth(), resolution.getHeight(),
                physicalSize.getWidth(), physicalSize.getHeight());
    }

    @Override
    public Size getPhysicalSize() {
        return physicalSize;
    }

    @Override
    public int getLayoutRowCount() {
        return layoutRowCount;
    }

    @Override
    public float getDensityScaleFactor() {
        return densityScaleFactor;
    }

    @Override
    public String toString() {
        return "InternalMySpinScreen{" +
                "id=" + screenId +
                ", screenResolution=" + resolution +
                ", physicalSize=" + physicalSize +
                ", rowCount=" + layoutRowCount +
                ", pixelFormat=" + pixelFormat +
                ", pixelEndianness=" + pixelEndianness +
                ", selectedCompressionType=" + selectedCompressionType +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof InternalMySpinScreen)) return false;
        InternalMySpinScreen that = (InternalMySpinScreen) o;
        // Resolution and physicalSize are dereferenced without null checks, which holds for built
        // instances; Float.compare keeps the scale-factor comparison consistent with the boxed
        // value used in hashCode.
        return screenId == that.screenId &&
                layoutRowCount == that.layoutRowCount &&
                Float.compare(that.densityScaleFactor, densityScaleFactor) == 0 &&
                pixelFormat == that.pixelFormat &&
                pixelEndianness == that.pixelEndianness &&
                selectedCompressionType == that.selectedCompressionType &&
                resolution.equals(that.resolution) &&
                physicalSize.equals(that.physicalSize);
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields compared in equals, keeping equal screens in the same hash
        // bucket.
        return Objects.hash(screenId, resolution, physicalSize, layoutRowCount, densityScaleFactor, pixelFormat, pixelEndianness, selectedCompressionType);
    }

    /**
     * Builder for creating an {@link InternalMySpinScreen}
     */
    static class Builder {
        /**
         * The builder owns a single instance and build() returns that same object, not a copy, so
         * setters called after build() change the returned screen.
         */
        private final InternalMySpinScreen screen = new InternalMySpinScreen();

        Builder setScreenId(int screenId) {
            screen.screenId = screenId;
            return this;
        }

        Builder setResolution(int resolutionWidth, int resolutionHeight) {
            // Each call replaces the previous Size; the values are passed through unchecked here.
            screen.resolution = new Size(resolutionWidth, resolutionHeight);
            return this;
        }

        Builder setPixelEndianness(int pixelEndianness) {
            screen.pixelEndianness = pixelEndianness;
            return this;
        }

        Builder setPixelFormat(int pixelFormat) {
            screen.pixelFormat = pixelFormat;
            return this;
        }

        Builder setSelectedCompressionType(int selectedCompressionType) {
            screen.selectedCompressionType = selectedCompressionType;
            return this;
        }

        Builder setPhysicalSize(int physicalSizeWidth, int physicalSizeHeight) {
            screen.physicalSize = new Size(physicalSizeWidth, physicalSizeHeight);
            return this;
        }

        Builder setLayoutRowCount(int layoutRowCount) {
            screen.layoutRowCount = layoutRowCount;
            return this;
        }

        Builder setDensityScaleFactor(float densityScaleFactor) {
            screen.densityScaleFactor = densityScaleFactor;
            return this;
        }

        public InternalMySpinScreen build() {
            // For example, id 0 with every other field set passes, while leaving pixelFormat at
            // its default 0 or the row count at -1 throws.
            if (screen.screenId < 0
                    || screen.resolution == null
                    || screen.physicalSize == null
                    || screen.layoutRowCount <= 0
                    || screen.densityScaleFactor <= 0
                    || screen.pixelFormat <= 0
                    || screen.pixelEndianness <= 0
                    || screen.selectedCompressionType <= 0
                    )
                throw new IllegalArgumentException("InternalMySpinScreen does not contain all needed information");
            return screen;
        }
    }
}
