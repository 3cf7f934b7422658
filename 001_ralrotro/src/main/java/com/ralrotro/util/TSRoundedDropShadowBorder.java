package com.ralrotro.util;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BandCombineOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.math.BigDecimal;

import javax.swing.border.EmptyBorder;

/**
 * A border with rounded corners of the given radius and a blurred drop shadow. The border has a 3D-like appearance.
 *
 */
public class TSRoundedDropShadowBorder extends EmptyBorder {

    private static final long serialVersionUID = -819869064508279919L;

    /**
     * The default horizontal offset.
     */
    private static int DEFAULT_HORIZONTAL_OFFSET = 2;

    /**
     * The default vertical offset.
     */
    private static int DEFAULT_VERTICAL_OFFSET = 2;

    /**
     * The default shadow blur radius.
     */
    private static int DEFAULT_SHADOW_BLUR_RADIUS = 5;

    /**
     * The default corner radius.
     */
    private static int DEFAULT_CORNER_RADIUS = 8;

    /**
     * The default line thickness.
     */
    private static int LINE_THICKNESS = 2;

    /**
     * Constructor. Initializes properties.
     *
     */
    public TSRoundedDropShadowBorder() {
        this(DEFAULT_HORIZONTAL_OFFSET, DEFAULT_VERTICAL_OFFSET);
    }

    /**
     * Constructor. Initializes properties.
     *
     * @param horizontalOffset Horizontal offset of the square shape.
     * @param verticalOffset   Vertical offset of the square shape.
     */
    public TSRoundedDropShadowBorder(int horizontalOffset, int verticalOffset) {
        this(horizontalOffset, verticalOffset, DEFAULT_CORNER_RADIUS);
    }

    /**
     * Constructor. Initializes properties.
     *
     * @param horizontalOffset Horizontal offset of the square shape.
     * @param verticalOffset   Vertical offset of the square shape.
     * @param cornerRadius     Corner radius.
     */
    public TSRoundedDropShadowBorder(int horizontalOffset, int verticalOffset, int cornerRadius) {
        this(horizontalOffset, verticalOffset, cornerRadius, DEFAULT_SHADOW_BLUR_RADIUS);
    }

    /**
     * Constructor. Initializes properties.
     *
     * @param horizontalOffset  Horizontal offset of the square shape.
     * @param verticalOffset    Vertical offset of the square shape.
     * @param cornerRadius      Corner radius.
     * @param shadowBlurRadius  Blur radius of the shadow.
     */
    public TSRoundedDropShadowBorder(int horizontalOffset, int verticalOffset, int cornerRadius, int shadowBlurRadius) {
        super(LINE_THICKNESS + shadowBlurRadius + cornerRadius - verticalOffset,
                LINE_THICKNESS + shadowBlurRadius - horizontalOffset,
                LINE_THICKNESS + shadowBlurRadius + cornerRadius + verticalOffset,
                LINE_THICKNESS + shadowBlurRadius + horizontalOffset);

        this.setHorizontalOffset(horizontalOffset);
        this.setVerticalOffset(verticalOffset);
        this.setCornerRadius(cornerRadius);
        this.setShadowBlurRadius(shadowBlurRadius);
    }

    /**
     * Paints the border. Also paints the darker shadow.
     *
     * @param c The component for which this border is being painted.
     * @param g The paint graphics.
     * @param x The x position of the painted border.
     * @param y The y position of the painted border.
     * @param width The width of the painted border.
     * @param height The height of the painted border.
     */
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        int blurRadius = this.getShadowBlurRadius();
        int radius = this.getCornerRadius();

        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // width and height must exceed 2 * blurRadius, or BufferedImage throws
        // IllegalArgumentException; with the default blur of 5 that means more than 10 pixels.
        // blur grows the image by blurRadius on each side, so it returns a width x height image
        // again.
        BufferedImage img = createShadowShape(width - blurRadius * 2, height - blurRadius * 2, radius);
        img = blur(img, blurRadius);

        //paint shadow shape with blur
        g2.drawImage(img, x + this.getHorizontalOffset(), y + this.getVerticalOffset(), null);

        g2.setColor(Color.white);
        // The face is shifted by minus the offsets while the shadow image is drawn at plus the
        // offsets. Face and shadow therefore separate by twice each offset: 4 pixels with the
        // defaults.
        g2.fill(new RoundRectangle2D.Float(x + blurRadius - this.getHorizontalOffset(), y + blurRadius - this.getVerticalOffset(),
                width - blurRadius * 2, height - blurRadius * 2,
                radius * 2, radius * 2));

        // The last two coordinate arguments are the right and bottom edge positions, not sizes.
        drawRoundedCornerLine(g2, x + blurRadius - this.getHorizontalOffset(), y + blurRadius - this.getVerticalOffset(), width - blurRadius - this.getHorizontalOffset(), height - blurRadius - this.getVerticalOffset(), radius * 2);

        g2.dispose();
    }

    /**
     * Uses <code>ConvolveOp</code> and a gaussian kernel to perform a blur on the source image.
     *
     * @param shadowShape  The source image.
     *
     * @return The blured image.
     */
    private BufferedImage blur(BufferedImage shadowShape, int blurRadius) {

        // The opacity is applied twice, once in the alpha extraction and once in the final
        // composite, so the darkest shadow alpha is 0.7 * 0.7 = 0.49.
        float opacity = 0.7f;
        int width = shadowShape.getWidth();
        int height = shadowShape.getHeight();

        ColorModel srcColorModel = shadowShape.getColorModel();

        BufferedImage dst = new BufferedImage(
                srcColorModel,
                srcColorModel.createCompatibleWritableRaster(width + blurRadius * 2, height + blurRadius * 2),
                srcColorModel.isAlphaPremultiplied(), null);

        // This matrix zeroes the colour bands and keeps only alpha scaled by the opacity, turning
        // the shape into a translucent black mask. The matrix is 4x4, so the source raster must
        // have exactly four bands, as the ARGB image from createShadowShape does.
        float[][] extractAlpha = {
                {0.0f, 0.0f, 0.0f, 0.0f},
                {0.0f, 0.0f, 0.0f, 0.0f},
                {0.0f, 0.0f, 0.0f, 0.0f},
                {0.0f, 0.0f, 0.0f, opacity},
        };
        BufferedImage shadow = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        BandCombineOp extractOp = new BandCombineOp(extractAlpha, null);
        extractOp.filter(shadowShape.getRaster(), shadow.getRaster());

        // Each side is padded by 3 * blurRadius because EDGE_NO_OP leaves a blurRadius-wide rim
        // unconvolved, and that rim then falls in transparent padding. Example: 100 x 50 with
        // radius 5 becomes 130 x 80.
        BufferedImage shadowWithMargins = new BufferedImage(width + blurRadius * 6, height + blurRadius * 6, BufferedImage.TYPE_INT_ARGB);
        Graphics2D shadowG2D = shadowWithMargins.createGraphics();
        shadowG2D.drawImage(shadow, blurRadius * 3, blurRadius * 3, null);
        shadowG2D.dispose();
        shadow = shadowWithMargins;

        BufferedImageOp op = new ConvolveOp(getGaussianKernel(blurRadius, 1.0), ConvolveOp.EDGE_NO_OP, null);
        shadow = op.filter(shadow, null);
        Graphics2D dstG2D = dst.createGraphics();
        dstG2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
        // Cropping from 2 * blurRadius keeps blurRadius of spread on each side. The 130 x 80
        // example yields 110 x 60, which matches dst.
        dstG2D.drawRenderedImage(shadow.getSubimage(blurRadius * 2, blurRadius * 2, width + blurRadius * 2, height + blurRadius * 2), AffineTransform.getTranslateInstance(0, 0));
        dstG2D.dispose();

        return dst;
    }

    /**
     * Creates a gaussian kernel of a given radius and sigma.
     */
    protected Kernel getGaussianKernel(int radius, double sigma) {
        // mu uses integer division, so it equals radius exactly: radius 5 gives an 11 x 11 kernel
        // centred at 5.
        int diameter = radius * 2 + 1;
        float mu = diameter / 2;
        float[] kernelMatrix = new float[diameter * diameter];
        float sum = 0;
        for (int x = 0; x < diameter; x++) {
            for (int y = 0; y < diameter; y++) {
                // The index is row-major. The kernel is symmetric, so swapping x and y would not
                // change it.
                int index = x * diameter + y;
                kernelMatrix[index] = BigDecimal.valueOf(Math.exp(
                        -0.5 * (Math.pow((x - mu) / sigma, 2.0) + Math.pow((y - mu) / sigma, 2.0)) / (2 * Math.PI * sigma * sigma))).floatValue();
                sum += kernelMatrix[index];
            }
        }

        // Normalizing so the weights sum to 1 keeps the shadow's total alpha unchanged by the
        // blur, whatever the constants in the exponent.
        for (int x = 0; x < diameter; x++) {
            for (int y = 0; y < diameter; y++) {
                int index = x * diameter + y;
                kernelMatrix[index] /= sum;
            }
        }
        return new Kernel(diameter, diameter, kernelMatrix);
    }

    /**
     * Creates an rectangle shadow image. Drawing is done on a transparent image.
     *
     * @param width  The width of the shape.
     * @param height The height of the shape.
     * @param radius The radius of the shape.
     * @return The draw shadow.
     */
    private BufferedImage createShadowShape(int width, int height, int radius) {
        // Arc sizes are radius * 2 because RoundRectangle2D takes the arc's width and height, i.e.
        // the corner diameter.
        RoundRectangle2D s = new RoundRectangle2D.Float(0, 0, width, height, radius * 2, radius * 2);
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB_PRE);
        Graphics2D g2 = img.createGraphics();
        // The image is cleared first so pixels outside the rounded shape are fully transparent.
        // Src then writes the antialiased black edge without blending against old content.
        g2.setComposite(AlphaComposite.Clear);
        g2.fillRect(0, 0, width, height);
        g2.setComposite(AlphaComposite.Src);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(Color.black);
        g2.fill(s);
        g2.dispose();
        return img;
    }

    /**
     * Draws a rectangle with round corners. Each corner looks like a typical simple button edge. The front of the rectangle is grey-lighter line, the bottom is grey-darker line.
     * <p>
     * Each scan line is drawn independly. If any edge is of too small size, lines are not drawn properly.
     *
     * @param g2  The graphics on which drawing will occur.
     * @param x1 The x position of the corner point.
     * @param y1 The y position of the corner point.
     * @param x2 The width of the rectangle.
     * @param y2 The height of the rectangle.
     * @param diameter  The diameter of rounded corners.
     */
    protected void drawRoundedCornerLine(Graphics2D g2, int x1, int y1, int x2, int y2, int diameter) {
        //draw two edges of the button: left-top and right-bottom    

        //basic properties of drawing
        g2.setStroke(new BasicStroke(1));

        //-------------------------------------------------------------
        //first edge of the button - shadow - light lines and normal scans
        //-------------------------------------------------------------
        g2.setColor(new Color(224, 224, 224));

        //top left corner with top and left begin
        g2.drawArc(x1 + 1, y1 + 1, diameter, diameter, 90, 90);
        //top right corner with right begin
        g2.drawArc(x2 - diameter - 2, y1 + 1, diameter, diameter, 0, 90);
        //top - main part
        g2.drawLine(x1 + diameter / 2, y1 + 1, x2 - diameter / 2, y1 + 1);

        //bottom line
        g2.setColor(new Color(232, 232, 232));

        //bottom left corner with left begin
        g2.drawArc(x1 + 1, y2 - diameter - 2, diameter, diameter, 180, 90);
        //bottom right corner with bottom and right begins
        g2.drawArc(x2 - diameter - 2, y2 - diameter - 2, diameter, diameter, 270, 90);
        //bottom - main part
        g2.drawLine(x1 + diameter / 2, y2 - 2, x2 - diameter / 2, y2 - 2);

        //-------------------------------------------------------------
        //left and right sides of the button - shadow - parts of gradient
        //from light to stronger darker
        //-------------------------------------------------------------
        g2.setColor(new Color(224, 224, 224));
        // The split points y2 / 3 and 2 * y2 / 3 are fractions of the bottom coordinate, not of
        // the height from y1. Example: y1 = 3, y2 = 90 and diameter 8 give segments 7-30, 30-60
        // and 60-85.
        g2.drawLine(x1 + 1, y1 + diameter / 2, x1 + 1, y2 / 3);
        g2.drawLine(x2 - 2, y1 + diameter / 2, x2 - 2, y2 / 3);
        g2.setColor(new Color(228, 228, 228));
        g2.drawLine(x1 + 1, y2 / 3, x1 + 1, 2 * y2 / 3);
        g2.drawLine(x2 - 2, y2 / 3, x2 - 2, 2 * y2 / 3);
        g2.setColor(new Color(232, 232, 232));
        g2.drawLine(x1 + 1, 2 * y2 / 3, x1 + 1, y2 - diameter / 2 - 1);
        g2.drawLine(x2 - 2, 2 * y2 / 3, x2 - 2, y2 - diameter / 2 - 1);

        //finishing first edge of the button
        // *****************************************************************

        //-----------------------------------------------------------------
        //second edge of the button - border - darker line and normal scans
        //-----------------------------------------------------------------
        g2.setColor(new Color(144, 144, 144));

        //top left corner with top begins
        g2.drawArc(x1, y1, diameter, diameter, 90, 90);
        //top right corner with top and right begins
        g2.drawArc(x2 - diameter - 1, y1, diameter, diameter, 0, 90);
        //top - main part
        g2.drawLine(x1 + diameter / 2, y1, x2 - diameter / 2, y1);

        // The lower edge uses a lighter grey than the top, which gives the raised look.
        g2.setColor(new Color(160, 160, 160));

        //bottom left corner with bottom and left begins
        g2.drawArc(x1, y2 - diameter - 1, diameter, diameter, 180, 90);
        //bottom right corner with right begin
        g2.drawArc(x2 - diameter - 1, y2 - diameter - 1, diameter, diameter, 270, 90);
        //bottom
        g2.drawLine(x1 + diameter / 2, y2 - 1, x2 - diameter / 2, y2 - 1);

        //-------------------------------------------------------------
        //left and right sides of the button for second edge
        //from light to stronger darker
        //-------------------------------------------------------------
        g2.setColor(new Color(144, 144, 144));
        g2.drawLine(x1, y1 + diameter / 2, x1, y2 / 3);
        g2.drawLine(x2 - 1, y1 + diameter / 2, x2 - 1, y2 / 3);
        g2.setColor(new Color(152, 152, 152));
        g2.drawLine(x1, y2 / 3, x1, 2 * y2 / 3);
        g2.drawLine(x2 - 1, y2 / 3, x2 - 1, 2 * y2 / 3);
        g2.setColor(new Color(160, 160, 160));
        g2.drawLine(x1, 2 * y2 / 3, x1, y2 - diameter / 2 - 2);
        g2.drawLine(x2 - 1, 2 * y2 / 3, x2 - 1, y2 - diameter / 2 - 2);
    }

    /**
     * Returns the radius of rounded corners.
     *
     * @return The radius of rounded corners.
     */
    public int getCornerRadius() {
        return cornerRadius;
    }

    /**
     * Sets the radius of rounded corners.
     *
     * @param cornerRadius The radius of rounded corners.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    /**
     * Returns the size of the shadow around the border.
     *
     * @return The size of the shadow around the border.
     */
    public int getShadowBlurRadius() {
        return shadowBlurRadius;
    }

    /**
     * Sets the size of the shadow around the border.
     *
     * @param shadowBlurRadius The size of the shadow around the border.
     */
    public void setShadowBlurRadius(int shadowBlurRadius) {
        this.shadowBlurRadius = shadowBlurRadius;
    }

    /**
     * Returns the horizontal offset of the shadow.
     *
     * @return The horizontal offset of the shadow.
     */
    public int getHorizontalOffset() {
        return horizontalOffset;
    }

    /**
     * Sets the horizontal offset of the shadow.
     *
     * @param horizontalOffset The horizontal offset of the shadow.
     */
    public void setHorizontalOffset(int horizontalOffset) {
        this.horizontalOffset = horizontalOffset;
    }

    /**
     * Returns the vertical offset of the shadow.
     *
     * @return The vertical offset of the shadow.
     */
    public int getVerticalOffset() {
        return verticalOffset;
    }

    /**
     * Sets the vertical offset of the shadow.
     *
     * @param verticalOffset The vertical offset of the shadow.
     */
    public void setVerticalOffset(int verticalOffset) {
        this.verticalOffset = verticalOffset;
    }

    /**
     * Returns the line thickness.
     *
     * @return The line thickness.
     */
    public int getLineThickness() {
        return LINE_THICKNESS;
    }

    /**
     * The horizontal offset of the shadow.
     */
    private int horizontalOffset;

    /**
     * The vertical offset of the shadow.
     */
    private int verticalOffset;

    /**
     * The size of the shadow around the border.
     */
    private int shadowBlurRadius;

    /**
     * The radius of rounded corners.
     */
    private int cornerRadius;
}
