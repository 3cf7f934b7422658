package com.talderex.simulator.chart.task;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.random.RandomGenerator;

/**
 * Gives each signal id its own color. The six fixed colors keep ids 0 to 5, and the rest follow in
 * a seeded shuffle, so an id gets the same color on every run.
 */
final class ColorTable {

    static final Color CREDIT_INC_COLOR = new Color(255, 0, 0);
    static final Color TRUE_OPEN_COLOR = new Color(0, 255, 0);
    static final Color CREDIT_DEC_COLOR = new Color(0, 0, 255);
    static final Color FALSE_CLOSED_COLOR = new Color(255, 255, 0);
    static final Color CREDIT_HOLD_COLOR = new Color(255, 0, 255);
    static final Color IFG_COLOR = new Color(0, 255, 255);
    private static final List<Color> STATIC_COLORS = List.of(CREDIT_INC_COLOR, TRUE_OPEN_COLOR,
            CREDIT_DEC_COLOR, FALSE_CLOSED_COLOR, CREDIT_HOLD_COLOR, IFG_COLOR);

    private final Color[] colorTable;

    private ColorTable(int signalCount) {

        int k = 1;

        // K = Anzahl der Intensitätsstufen je Farbkanal, mindestens 2.
        // K wird erhöht, bis genügend Farben für alle Signale entstehen.
        do {
            // k starts at 2. A level grid has k³ colors, and dropping its k grays leaves k(k²-1):
            // 6 for k=2, 24 for k=3, 60 for k=4. The fixed colors use only levels 0 and 255, so
            // they are always inside the grid, and the table length is exactly this count.
            k++;
            // Anzahl der Farben = K(k²-1)
        } while ((k * ((k * k) - 1)) < signalCount);

        // Intensitätsstufen gleichmäßig zwischen 0 und 255 verteilen
        int[] ir = new int[k];

        for (int i = 0; i <= ir.length - 1; i++) {
            // Integer division spreads the levels from 0 to 255 inclusive. For k=3 the levels are
            // 0, 127 and 255.
            int temp = 255 * i / (ir.length - 1);

            ir[i] = temp;
        }

        List<Color> colorList = new ArrayList<>();

        // Alle Kombinationen der Stufen für Rot, Grün und Blau bilden
        for (int IRRed : ir) {
            for (int IRGru : ir) {
                for (int IRBlu : ir) {
                    // Grautöne (alle drei Werte gleich) und die festen Farben werden ausgelassen
                    if ((IRRed != IRGru) || (IRRed != IRBlu)) {
                        Color color = new Color(IRRed, IRGru, IRBlu);
                        if (!STATIC_COLORS.contains(color))
                            colorList.add(color);
                    }
                }
            }
        }

        colorTable = new Color[STATIC_COLORS.size() + colorList.size()];

        for (int i = 0; i < STATIC_COLORS.size(); i++)
            colorTable[i] = STATIC_COLORS.get(i);

        // Restliche Farben mit festem Seed reproduzierbar zufällig anordnen
        RandomGenerator rand = new Random(53647846L);

        // Generated colors start right after the fixed ones.
        int index = STATIC_COLORS.size();

        while (!colorList.isEmpty()) {
            final int colorId = rand.nextInt(colorList.size());
            colorTable[index++] = colorList.remove(colorId);
        }
    }

    Color getColor(int id) {
        // Out-of-range ids get black. Black is a gray, so it never appears in the table.
        if ((id < 0) || (id >= colorTable.length))
            return Color.BLACK;
        return colorTable[id];
    }

    public static ColorTable of(int signalCount) {
        // This always passes at least 7, so the loop runs to k ≥ 3 and the table holds at least
        // one color more than signalCount.
        return new ColorTable(Math.max(signalCount, STATIC_COLORS.size()) + 1);
    }
}
