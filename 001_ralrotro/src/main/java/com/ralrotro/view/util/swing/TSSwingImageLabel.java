package com.ralrotro.view.util.swing;

import com.ralrotro.graphicaldrawing.awt.TSEAbstractImage;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.awt.TSESVGImage;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * A label which is capable of scaling images.
 */
public class TSSwingImageLabel extends JLabel {

    /**
     * The icon exactly as passed to setIcon, before scaling; the label itself holds the scaled
     * copy. It is used only to skip rescaling when the same icon is set again.
     */
    protected Icon originalIcon;
    /**
     * Cached result of getComponentSize. Null means it is recomputed on the next call.
     */
    protected Dimension componentSize;
    private int maxWidth;
    private int maxHeight;
    private int leftSpacing;
    private int rightSpacing;
    private TSEAbstractImage abstractImage;

    /**
     * Default constructor.
     */
    public TSSwingImageLabel() {
        this(128, 16, 2);
    }

    /**
     * Constructor with maxWidth, maxHeight, and leftSpacing values. No extra space is added to the right.
     * 
     * @param maxWidth int
     * @param maxHeight int
     * @param leftSpacing int
     */
    public TSSwingImageLabel(int maxWidth, int maxHeight, int leftSpacing) {
        this(maxWidth, maxHeight, leftSpacing, 0);
    }
    
    /**
     * Constructor with maxWidth, maxHeight, and leftSpacing values.
     * 
     * @param maxWidth int
     * @param maxHeight int
     * @param leftSpacing int
     * @param rightSpacing int
     */
    public TSSwingImageLabel(int maxWidth, int maxHeight, int leftSpacing, int rightSpacing) {
        super();
        
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.leftSpacing = leftSpacing;
        this.rightSpacing = rightSpacing;
        this.abstractImage = null;
        
        // need to set label text in order for height to not be zero
        setText(" ");
    }
    
    public void paintComponent(Graphics g){
        if(abstractImage instanceof TSESVGImage){
            // SVG images are drawn into the preferred size less the left and right spacing, so they fill the
            // box that setAbstractImage computed.
            abstractImage.draw((Graphics2D)g, leftSpacing, 0, (int)getPreferredSize().getWidth()-leftSpacing-rightSpacing, (int)getPreferredSize().getHeight());
        }else{
            Icon icon = this.getIcon();
            if (icon instanceof ImageIcon){
                // The image is drawn at leftSpacing and centred vertically instead of going
                // through super. For example, a height of 20 with a 16 pixel icon gives y = 2.
                g.drawImage(((ImageIcon) icon).getImage(),
                        leftSpacing, (int) Math.floor((getSize().height - icon.getIconHeight()) / 2d), icon.getIconWidth(), icon.getIconHeight(), null);
            }else{
                super.paintComponent(g);
            }
        }
    }

    /**
     * Gets the component size required to display the image.
     * 
     * @return Dimension
     */
    public Dimension getComponentSize() {
        if (componentSize == null) {
            Icon icon = getIcon();
            if (icon instanceof ImageIcon) {
                // Width is the scaled icon width plus both spacings, and height is always
                // maxHeight. With the defaults and a 64 x 64 icon, the scale is 0.25, so the size
                // is 2 + 0 + 16 = 18 wide by 16 high.
                componentSize = new Dimension((int) (leftSpacing + rightSpacing +
                    icon.getIconWidth() * TSSwingUtils.getScale((ImageIcon) icon, maxWidth, maxHeight)),
                    maxHeight);
            } else {
                componentSize = super.getPreferredSize();
            }
        }
        return componentSize;
    }

    public Dimension getPreferredSize() {
        Dimension superSize = super.getPreferredSize();
        Dimension componentSize = getComponentSize();
        // Width comes only from the image. Height never falls below the text height, which the
        // single space keeps above zero.
        return new Dimension(componentSize.width, Math.max(superSize.height, componentSize.height));
    }


    public Dimension getMinimumSize() {
        Dimension superSize = super.getMinimumSize();
        Dimension componentSize = getComponentSize();
        return new Dimension(componentSize.width, Math.max(superSize.height, componentSize.height));
    }

    /**
     * Sets the icon for this label. The icon will be resized based on the {@link #maxWidth} and {@link #maxHeight}.
     */
    public void setIcon(Icon icon) {
        // Setting the same original icon again does nothing. Any other icon resets the cached size
        // so it is measured again.
        if (originalIcon != icon) {
            if (icon instanceof ImageIcon) {
                super.setIcon(TSSwingUtils.getScaledImageIcon((ImageIcon) icon, maxWidth, maxHeight));
            } else {
                super.setIcon(icon);
            }
            componentSize = null;
            originalIcon = icon;
        }
    }
    
    /**
     * Sets the abstract image for this label, and handles setting an icon if the image is a TSEImage.
     * If the image is TSESVGImage, paints the abstract image in the paintComponent() method.
     * @param abstractImage
     */
    public void setAbstractImage(TSEAbstractImage abstractImage) {
        this.abstractImage = abstractImage;
        if (this.abstractImage instanceof TSEImage){
            Image image = ((TSEImage)this.abstractImage).getImage();
            Icon icon = new ImageIcon(image);
            setIcon(icon);
        }else if(this.abstractImage instanceof TSESVGImage){
            //Get the appropriate aspect ratios and vertical height to set the size of the component appropriately.
            double scaleX = maxWidth/((TSESVGImage)this.abstractImage).getWidth();
            double scaleY = maxHeight/((TSESVGImage)this.abstractImage).getHeight();
            
            Dimension dimensions;
            // The smaller ratio is the limiting axis. With the defaults and a 64 x 64 SVG, scaleX
            // is 2 and scaleY is 0.25, so the size is 2 + 0 + 16 = 18 wide by 16 high.
            if(scaleX <= scaleY){
                int width = leftSpacing + maxWidth + rightSpacing;
                int height = (int)(((TSESVGImage)this.abstractImage).getHeight()*scaleX);
                dimensions = new Dimension(width, height);
            }else{
                int width = leftSpacing + rightSpacing + (int)(((TSESVGImage)this.abstractImage).getWidth()*scaleY);
                int height = maxHeight;
                dimensions = new Dimension(width, height);
            }
            
            // Any earlier icon is removed and the cache cleared so getComponentSize recomputes. It then
            // returns the preferred size set below.
            setIcon(null);
            componentSize = null;
            
            setPreferredSize(dimensions);
            setMinimumSize(dimensions);
            setMaximumSize(dimensions);
            
            this.repaint();
            this.invalidate();
            this.revalidate();
        }
    }

    /**
     * Version number for serialization.
     */
    private static final long serialVersionUID = 1L;

}
