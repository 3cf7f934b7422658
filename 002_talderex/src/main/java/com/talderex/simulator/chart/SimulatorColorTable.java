package com.talderex.simulator.chart;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.random.RandomGenerator;

/**
 * This is a class for storing colors for signals.
 * Using the same colors for the same signal names throughout charts improves visibility.
 * Attempting to compute a color based on the flow name always risks that different flows end up with a similar color.
 * That is why a color table is used that initially contains some predetermined number of colors.
 */
public final class SimulatorColorTable {

    private final Color[] colorTable;

    private SimulatorColorTable(int signalCount) {

        // Find out, how many points we need in each direction so that
        // the resulting color cube contains enough points to match the number of signals
        int pointCount = 1;
        int colorCount;
        do {
            ++pointCount;
            // With p points per axis the cube has p^3 points minus the p grays on the diagonal:
            // p=2 gives 6, p=3 gives 24, p=4 gives 60. Because p starts at 2, at least 6 colors
            // exist even for zero signals.
            colorCount = pointCount * (pointCount * pointCount - 1);
        } while (colorCount < signalCount);

        // The color table that's being built: a cube where each side has the above pointCount points
        int[] shadeTable = new int[pointCount];
        {
            int segmentCount = pointCount - 1;
            for (int i = 0; i <= segmentCount; ++i) {
                // Evenly spread shades; p=3 gives 0, 127 and 255.
                final int shade = 255 * i / segmentCount;
                shadeTable[i] = shade;
            }
        }

        final List<Color> colorList = new ArrayList<>();
        for (int i = 0; i < shadeTable.length; ++i) {
            for (int j = 0; j < shadeTable.length; ++j) {
                for (int k = 0; k < shadeTable.length; ++k) {
                    // Skips grays, where all three channels are equal.
                    if (shadeTable[i] != shadeTable[j] || shadeTable[i] != shadeTable[k]) {
                        var color = new Color(shadeTable[i], shadeTable[j], shadeTable[k]);
                        colorList.add(color);
                    }
                }
            }
        }

        colorTable = new Color[colorList.size()];

        // We take all the colors from the list, choosing the list index at random
        // Note that the same seed value is always used so that the same combinations
        // are always obtained.
        final RandomGenerator randomGenerator = new Random(53_647_846);
        for (int idx = 0; !colorList.isEmpty(); ) {
            int colorId = randomGenerator.nextInt(colorList.size());
            colorTable[idx++] = colorList.remove(colorId);
        }
    }

    public Color getColor(int id) {
        // Ids outside the table get black.
        return id >= 0 && id < colorTable.length ? colorTable[id] : Color.BLACK;
    }

    public static SimulatorColorTable of(int signalCount) {
        return new SimulatorColorTable(signalCount + 1);
    }
}
