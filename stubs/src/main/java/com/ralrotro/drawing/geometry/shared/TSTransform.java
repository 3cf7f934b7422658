// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.drawing.geometry.shared;

import java.io.Serializable;

/**
 * Maps world coordinates (y up) to device coordinates (y down): the world point (worldLeft,
 * worldTop) lies at the device origin of the device bounds, and one world unit is scaleX by
 * scaleY pixels.
 */
public class TSTransform implements Serializable {

    private static final long serialVersionUID = 1L;

    protected double worldLeft;
    protected double worldTop;
    protected double scaleX;
    protected double scaleY;
    protected TSDeviceRectangle deviceBounds = new TSDeviceRectangle(0, 0, 0, 0);

    public TSTransform(double worldLeft, double worldTop, double scaleX, double scaleY) {
        this.worldLeft = worldLeft;
        this.worldTop = worldTop;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /** Makes this transform equal to the given one. */
    public void copy(TSTransform transform) {
        worldLeft = transform.worldLeft;
        worldTop = transform.worldTop;
        scaleX = transform.scaleX;
        scaleY = transform.scaleY;
        deviceBounds = new TSDeviceRectangle(transform.deviceBounds.getX(), transform.deviceBounds.getY(),
            transform.deviceBounds.getWidth(), transform.deviceBounds.getHeight());
    }

    /** Shifts the visible world by (dx, dy), so world objects appear moved by (-dx, -dy). */
    public void moveWorldBy(double dx, double dy) {
        worldLeft += dx;
        worldTop += dy;
    }

    public double getScaleX() {
        return scaleX;
    }

    public double getScaleY() {
        return scaleY;
    }

    public TSDeviceRectangle getDeviceBounds() {
        return deviceBounds;
    }

    public void setDeviceBounds(TSDeviceRectangle deviceBounds) {
        this.deviceBounds = deviceBounds;
    }

    /** Returns the world rectangle shown in the device bounds. */
    public TSConstRect getWorldBounds() {
        return boundsToWorld(deviceBounds);
    }

    public int xToDevice(double x) {
        return (int) Math.round(deviceBounds.getX() + (x - worldLeft) * scaleX);
    }

    public int yToDevice(double y) {
        return (int) Math.round(deviceBounds.getY() + (worldTop - y) * scaleY);
    }

    public double xToWorld(int x) {
        return worldLeft + (x - deviceBounds.getX()) / scaleX;
    }

    public double yToWorld(int y) {
        return worldTop - (y - deviceBounds.getY()) / scaleY;
    }

    /** Returns the world length of a device width. */
    public double widthToWorld(int width) {
        return width / scaleX;
    }

    public TSDevicePoint pointToDevice(TSConstPoint point) {
        return new TSDevicePoint(xToDevice(point.getX()), yToDevice(point.getY()));
    }

    public TSConstPoint pointToWorld(TSDevicePoint point) {
        return new TSConstPoint(worldLeft + (point.getX() - deviceBounds.getX()) / scaleX,
            worldTop - (point.getY() - deviceBounds.getY()) / scaleY);
    }

    public TSDeviceRectangle boundsToDevice(TSConstRect rect) {
        int left = xToDevice(rect.getLeft());
        int top = yToDevice(rect.getTop());
        return new TSDeviceRectangle(left, top, xToDevice(rect.getRight()) - left, yToDevice(rect.getBottom()) - top);
    }

    public TSConstRect boundsToWorld(TSDeviceRectangle rect) {
        return new TSConstRect(pointToWorld(new TSDevicePoint(rect.getMinX(), rect.getMinY())),
            pointToWorld(new TSDevicePoint(rect.getMaxX(), rect.getMaxY())));
    }
}
