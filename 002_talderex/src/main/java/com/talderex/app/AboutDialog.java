package com.talderex.app;

import static com.talderex.ui.UIFactory.createLabel;

import com.talderex.base.ErrorConsumer;
import com.talderex.base.RI;
import com.talderex.base.RS;
import com.talderex.base.TCNSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jetbrains.annotations.NonNls;

final public class AboutDialog extends JDialog {

  private static final long serialVersionUID = -5121530066484697376L;

  @NonNls
  private static final String HOMEPAGE_URL = "http://www.homepage.example/";

  /**
   * Holds no state, so each link label can get its own instance without side effects.
   */
  private static final class BrowseMouseAdapter extends MouseAdapter {

    @Override
    public void mouseClicked(final MouseEvent e) {
      try {
        // Every failure is caught here, including an unsupported desktop, a malformed URI or a
        // browser launch error.
        Desktop.getDesktop().browse(new URI(HOMEPAGE_URL));
      } catch (Throwable t) {
        ErrorConsumer.accept(t);
      }
    }

  }

  /**
   * The constructor is private, so display is the only way to build the dialog and always packs,
   * positions and shows it.
   */
  private AboutDialog(final JFrame owner) {
    super(owner, RS.to("dialog.about.title"), ModalityType.APPLICATION_MODAL); //$NON-NLS-1$
    setIconImage(RI.toImage("image16x16.tcn")); //$NON-NLS-1$
    setResizable(false);
    final JPanel mainPanel = new JPanel(new BorderLayout());
    mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    mainPanel.add(createInfoPanel(), BorderLayout.PAGE_START);
    getContentPane().add(mainPanel);
  }

  public static void display(final JFrame owner) {
    final AboutDialog dialog = new AboutDialog(owner);
    // pack must run before setLocationRelativeTo so that centring uses the dialog's final size.
    dialog.pack();
    dialog.setLocationRelativeTo(owner);
    // The dialog is application-modal, so this call blocks until the user closes it.
    dialog.setVisible(true);
  }

  private JPanel createInfoPanel() {

    final JLabel titleLabel = createLabel(RS.of("dialog.about.header"), SwingConstants.CENTER); //$NON-NLS-1$
    titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, 15));
    titleLabel.setIcon(RI.toIcon("image64x64.tcn")); //$NON-NLS-1$
    titleLabel.setOpaque(false);
    titleLabel.setBackground(getContentPane().getBackground());

    final JLabel hompageLink = new JLabel(HOMEPAGE_URL);
    hompageLink.setForeground(Color.BLUE.darker());
    hompageLink.setFocusable(false);
    hompageLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    hompageLink.setHorizontalAlignment(SwingConstants.CENTER);
    hompageLink.addMouseListener(new BrowseMouseAdapter());

    // The three rows are filled in the order the labels are added below, with a vertical gap of 5
    // pixels.
    final JPanel textPanel = new JPanel(new GridLayout(3, 1, 0, 5));
    textPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
    textPanel.add(createLabel(RS.of("dialog.about.copyright"), SwingConstants.CENTER));
    textPanel.add(new JLabel(TCNSystem.version(), SwingConstants.CENTER));
    textPanel.add(hompageLink);

    final JPanel infoPanel = new JPanel(new BorderLayout());
    infoPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
    infoPanel.add(titleLabel, BorderLayout.CENTER);
    infoPanel.add(textPanel, BorderLayout.PAGE_END);

    return infoPanel;

  }

}
