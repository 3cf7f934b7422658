package com.ralrotro.view.action.swing;

import com.ralrotro.application.swing.dialog.TSEscDialog;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.javaext.util.system.TSSystemHelper;
import com.ralrotro.model.product.TSPerspectivesProduct;
import com.ralrotro.view.TSModelView;
import com.ralrotro.view.action.TSShowAboutBoxActionItemDefinition;
import com.ralrotro.view.behavior.swing.TSSwingActionItem;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;
import com.ralrotro.view.inspector.swing.TSSwingInspectorView;
import com.ralrotro.view.table.swing.TSSwingTableView;
import com.ralrotro.view.tree.swing.TSSwingTreeView;
import com.ralrotro.view.util.swing.TSComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * The action provides an  About dialog with product information.
 *
 */
public class TSShowAboutBoxSwingActionItem
    extends TSSwingActionItem {

    // #######################################################################
    // Constructors
    // #######################################################################    

    /** 
     * @param def reference to the definition of the action item.
     */
    public TSShowAboutBoxSwingActionItem(TSShowAboutBoxActionItemDefinition def) {
        super(def);
    }

    // #######################################################################
    // Public methods
    // #######################################################################

    /**
     * <p>When this action is fired, we determine the correct frame or dialog to
     * use as the owner for the modal dialog. Then we create the dialog class
     * instance.</p> 
     */
    public void onAction() {
    	
        //get the info from the product object
    	String aboutMessage = "Tom Sawyer Perspectives\n" +
    		"Version " + TSPerspectivesProduct.getVersionString() + "\nJava Edition\n \nBuild " +
    		TSPerspectivesProduct.getBuildString() + "\n \n" +
    		TSPerspectivesProduct.getReleaseString() + "\n" +
    		TSPerspectivesProduct.getAvailabilityString() + "\n" +
    		TSPerspectivesProduct.getCertificationString() +
    		"\n \n" +
    		"Copyright \u00a9 2008-" + Calendar.getInstance().get(Calendar.YEAR) +
    		"\nExample Vendor\n" +
    		"All rights reserved.\n \n" +
    		"www.vendor.example";
       
    	//get the frame for the window hierarchy
    	TSEscDialog aboutBox = new TSEscDialog(JOptionPane.getFrameForComponent(getSwingModelViewComponent((getView()))), "About " + "Tom Sawyer Perspectives", true);

    	//get the picture
    	ImageIcon icon = null;
        
        //the image we want
        Image image =
            TSEImage.loadImage("/com/ralrotro/public/images/logo.ralrotro.png");
        // If the logo cannot be loaded the label gets a null icon and shows nothing, so the dialog
        // still opens without an image.
        if (image != null) {
	        icon = new ImageIcon(image);
        }
        JLabel pictureLabel = new JLabel(icon);
        pictureLabel.setBorder(new EmptyBorder(6, 10, 11, 10));

        //Get the information
        JPanel textPanel = new JPanel();
        //more than one line of text
        textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.Y_AXIS));
        //read each line of the message
        int beginIndex = 0;
        Font font = new Font("Dialog", Font.PLAIN, 11);
        String aboutBoxString;
        int endIndex;
        
        // Each "\n"-separated line of the message becomes its own centered label. Text after the
        // last break forms a final label. For example "A\n \nB" gives three labels: "A", " " and
        // "B". Blank rows use a single space because an empty label would take up no height.
        for (;;) {
            endIndex = aboutMessage.indexOf("\n", beginIndex);
            if (endIndex < 0) {
                //last line
                aboutBoxString = aboutMessage.substring(beginIndex);
            }
            else {
                aboutBoxString = aboutMessage.substring(beginIndex, endIndex);
            }
            JLabel label = new JLabel(aboutBoxString);
            label.setFont(font);
            label.setForeground(Color.black);
            label.setAlignmentX(Component.CENTER_ALIGNMENT);
            textPanel.add(label);
            if (endIndex >= 0) {
                // The next line starts just past the break; for "A\nB" the break is at 1, so the
                // next line starts at 2.
                beginIndex = endIndex + 1; //skip the line break
            }
            else {
                break; //last line
            }
        }

        //get the ok button
        int topNormal = 11;
        int bottomNormal = 8;
        if (TSSystemHelper.isMacPlatform()) {
            // Mac gets one extra pixel of bottom padding in the text panel: 9 instead of 8.
            bottomNormal++;
        }
        textPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                                                               BorderFactory.createEmptyBorder(topNormal, 30,
            bottomNormal, 30)));

        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Disposing closes the dialog and releases its native resources; the dialog is
                // rebuilt on each action, so nothing is kept for reuse.
                aboutBox.dispose();
            }
        });

        okButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        okButton.setAlignmentY(Component.CENTER_ALIGNMENT);

        //all is done.
        JPanel contentPane = (JPanel)aboutBox.getContentPane();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        pictureLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        textPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
        contentPane.add(pictureLabel);
        contentPane.add(textPanel);
        int bottomSpaceLarge = 10;
        // On Mac and Windows the rigid area is added with height 10 before bottomSpaceLarge drops
        // to 8, so the gap above the button is 10 and the bottom border is 8.
        if (TSSystemHelper.isMacPlatform() || TSSystemHelper.isWindowsPlatform()) {
            //small space between pane and button
            contentPane.add(Box.createRigidArea(new Dimension(0, bottomSpaceLarge)));
            bottomSpaceLarge = 8;
        }
        else if (TSSystemHelper.isLinux()) {
            //space between picture and pane is too big.. one less pixel.
            contentPane.add(Box.createRigidArea(new Dimension(0, topNormal)));
            // On Linux the gap above the button equals topNormal (11), and the bottom border
            // equals bottomNormal (8).
            bottomSpaceLarge = bottomNormal;
        }
        else {
            //wide space above button
            contentPane.add(Box.createVerticalGlue());
        }
        // On other platforms vertical glue fills the space above the button, and the bottom border
        // keeps its value of 10.
        contentPane.add(okButton);
        contentPane.setBorder(
            BorderFactory.createEmptyBorder(5, 40, bottomSpaceLarge, 40));

        // pack runs after all content is added, so the fixed, non-resizable size comes from the
        // labels' preferred sizes.
        aboutBox.pack();
        aboutBox.setLocationRelativeTo(aboutBox.getOwner());
        aboutBox.setResizable(false);
        aboutBox.setVisible(true);
    }

    /**
     * Returns the Swing component of the given view, or null if the view
     * is not one of the known Swing views.
     *
     * @param view the model view.
     * @return the component of the view.
     */
    protected TSComponent getSwingModelViewComponent(TSModelView view) {

    	// Returns null for any other view type. The caller passes that to
    	// JOptionPane.getFrameForComponent, which then falls back to Swing's shared root frame as
    	// the owner.
    	TSComponent component;
        //return the swing-handled component
        if (view instanceof TSSwingTreeView) {
            component = ((TSSwingTreeView)view).asWidget();
        }
        else if (view instanceof TSSwingInspectorView) {
            component = ((TSSwingInspectorView)view).asWidget();
        }
        else if (view instanceof TSSwingDrawingView) {
            component = ((TSSwingDrawingView)view).asWidget();
        }
        else if (view instanceof TSSwingTableView) {
            component = ((TSSwingTableView)view).asWidget();
        }
        else {
            component = null;
        }
        
        return component;

    }
    
    
    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent e) {
        onAction();
    }
}
