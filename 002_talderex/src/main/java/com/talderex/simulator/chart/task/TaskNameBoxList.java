/*
 * Maps a vertical mouse position to the index of a task-name box. It uses fixed-height lanes from
 * startY to guess the lane, then checks the real rectangles, since box edges need not match the
 * lane grid exactly.
 */
package com.talderex.simulator.chart.task;

import java.awt.Rectangle;
import java.util.List;

final class TaskNameBoxList {
    private final int laneHeight;
    private final int startY;
    private final List<Rectangle> rectangles;

    /**
     * The lane guess is truncated, e.g. startY 20, laneHeight 16, y 55 gives (55-20)/16 = 2. Lanes
     * 1 and 3 are also tried, and a box's top and bottom edges both count as inside. The result is
     * -1 above startY, past the last lane, or outside all three boxes.
     */
    int getTaskIndex(double y) {
        int possibleLane = (int)((y - startY)/laneHeight);
        if (possibleLane < 0 || possibleLane >= rectangles.size()) {
            return -1;
        } else {
            if (isYWithin(y, rectangles.get(possibleLane))) {
                return possibleLane;
            }

            int prevLane = possibleLane - 1;
            if (prevLane >= 0 && isYWithin(y, rectangles.get(prevLane))) {
                return prevLane;
            }

            int nextLane = possibleLane + 1;
            if (nextLane < rectangles.size() && isYWithin(y, rectangles.get(nextLane))) {
                return nextLane;
            }

            return -1;
        }

    }

    Rectangle getTaskBoxFromY(double y) {
        return rectangles.get(getTaskIndex(y));
    }

    private static boolean isYWithin(double y, Rectangle r) {
        return r.getY() <= y  && r.getY() + r.getHeight() >= y;
    }

    TaskNameBoxList(int laneHeight, int startY, List<Rectangle> rectangles) {
        this.laneHeight = laneHeight;
        this.startY = startY;
        this.rectangles = rectangles;
    }
}
