/*
 * Builds the application's menu bar as a Spring bean, adding its menus in afterPropertiesSet once
 * the action factories are injected. Two File menus exist side by side: one for topology, one for
 * results. Listeners on ModuleTab show one and hide the other as the module switches. Each File
 * menu rebuilds its Recent submenu from the configuration whenever it opens. StateChanged events
 * disable both Recent submenus while a simulation runs. The order of additions in
 * afterPropertiesSet is the left-to-right order of the menus.
 */
package com.talderex.app;

import com.talderex.app.action.BaseAction;
import com.talderex.app.action.FileActionFactory;
import com.talderex.app.action.HelpActionFactory;
import com.talderex.app.action.PrintActionFactory;
import com.talderex.base.Configuration;
import com.talderex.base.Events;
import com.talderex.base.License;
import com.talderex.base.RI;
import com.talderex.base.RS;
import com.talderex.ui.UIFactory;

import java.awt.event.KeyEvent;
import java.io.Serial;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.event.EventListener;

final class MenuBar extends JMenuBar implements InitializingBean {

  @Serial
  private static final long serialVersionUID = 1890879683893210525L;

  private final FileActionFactory fileActionFactory;
  private final HelpActionFactory helpActionFactory;
  private final PrintActionFactory printActionFactory;
  private final Configuration configuration;

  /**
   * Field initialisers run before the constructor body, so these menus are created empty, and
   * items that need the factories are added in afterPropertiesSet. The results menu starts hidden
   * and the topology menu visible.
   */
  private final JMenu resultsFileMenu = createFileMenu(false);
  private final JMenu resultsRecentMenu = createRecentMenu();
  private final JMenu topologyFileMenu = createFileMenu(true);
  private final JMenu topologyRecentMenu = createRecentMenu();

  private void addDeveloperMenu() {
    JMenu menu = UIFactory.createMenu(RS.of("menu.developer.text"), KeyEvent.VK_D);
    menu.add(helpActionFactory.dumpModelAction());
    // The check box item shows the experimental action's on/off state.
    menu.add(new JCheckBoxMenuItem(helpActionFactory.experimentalAction()));
    add(menu);
  }

  private void addHelpMenu() {
    JMenu helpMenu = UIFactory.createMenu(RS.of("menu.help.text"), KeyEvent.VK_H);
    helpMenu.add(HelpActionFactory.showManualAction());
    helpMenu.add(HelpActionFactory.showNewsAction());
    helpMenu.add(HelpActionFactory.showThirdpartyAction());
    helpMenu.addSeparator();
    helpMenu.add(helpActionFactory.aboutAction());
    add(helpMenu);
  }

  private void addResultsFileMenu() {
    resultsFileMenu.add(fileActionFactory.loadDBAction());
    resultsFileMenu.add(resultsRecentMenu);
    // The listener sits on the File menu, so the Recent list is rebuilt as soon as File opens,
    // before the submenu can be shown.
    resultsFileMenu.addMenuListener(new RecentPopulate(resultsRecentMenu, fileActionFactory::loadRecentDBAction, configuration::allRecentDBFiles));
    resultsFileMenu.addSeparator();
    resultsFileMenu.add(fileActionFactory.exitAction());
    add(resultsFileMenu);
  }

  private void addCreateTopologyFileMenu() {
    topologyFileMenu.add(fileActionFactory.newAction());
    topologyFileMenu.add(fileActionFactory.loadAction());
    topologyFileMenu.add(topologyRecentMenu);
    topologyFileMenu.addMenuListener(new RecentPopulate(topologyRecentMenu, fileActionFactory::loadRecentAction, configuration::allRecentTCNFiles));
    topologyFileMenu.addSeparator();
    topologyFileMenu.add(fileActionFactory.saveAction());
    topologyFileMenu.add(fileActionFactory.saveAsAction());
    topologyFileMenu.addSeparator();
    JMenu printMenu = UIFactory.createMenu(RS.of("menu.file.print.text"), RI.of("svg18.print"));
    topologyFileMenu.add(printMenu);
    printMenu.add(printActionFactory.setupAction());
    printMenu.add(printActionFactory.previewAction());
    printMenu.add(printActionFactory.processAction());
    topologyFileMenu.add(fileActionFactory.configurationAction());
    topologyFileMenu.addSeparator();
    topologyFileMenu.add(fileActionFactory.exitAction());
    add(topologyFileMenu);
  }

  /**
   * Registers the module listeners before building the menus. Both File menus go in first, the
   * Developer menu only in development mode, and Help last.
   */
  @Override
  public void afterPropertiesSet() {

    ModuleTab.addShowResultsListener(() -> configureFileMenu(false));
    ModuleTab.addShowTopologyListener(() -> configureFileMenu(true));

    addResultsFileMenu();
    addCreateTopologyFileMenu();

    if (License.isDevelopmentMode()) {
      addDeveloperMenu();
    }

    addHelpMenu();
  }

  private void configureFileMenu(boolean isTopology) {
    // Exactly one of the two File menus is visible at any time.
    resultsFileMenu.setVisible(!isTopology);
    topologyFileMenu.setVisible(isTopology);
  }

  private static JMenu createFileMenu(boolean isVisible) {
    JMenu result = UIFactory.createMenu(RS.of("menu.file.text"), KeyEvent.VK_F);
    result.setVisible(isVisible);
    return result;
  }

  private static JMenu createRecentMenu() {
    return UIFactory.createMenu(RS.of("menu.file.recent.text"), KeyEvent.VK_R);
  }

  /**
   * Rebuilds a Recent submenu from a path supplier each time the owning menu is selected, turning
   * each path into an action through the factory function.
   */
  private static final class RecentPopulate implements MenuListener {

    private final JMenu recentMenu;
    private final Function<Path, BaseAction> actionFactory;
    private final Supplier<List<Path>> pathSupplier;

    private void populate() {
      // Clear the menu before repopulating it.
      recentMenu.removeAll();

      // Add a menu for each remembered file.
      for (Path path : pathSupplier.get()) {
        recentMenu.add(new JMenuItem(actionFactory.apply(path)));
      }
    }

    @Override
    public void menuSelected(MenuEvent e) {
      populate();
    }

    @Override
    public void menuDeselected(MenuEvent e) {
      // Nothing to do.
    }

    @Override
    public void menuCanceled(MenuEvent e) {
      // Nothing to do.
    }

    private RecentPopulate(JMenu recentMenu, Function<Path, BaseAction> actionFactory, Supplier<List<Path>> pathSupplier) {
      this.recentMenu = recentMenu;
      this.actionFactory = actionFactory;
      this.pathSupplier = pathSupplier;
    }
  }

  @EventListener
  private void onEvent(Events.StateChanged event) {
    // Both Recent submenus are disabled while simulating and re-enabled otherwise, whichever File
    // menu is showing.
    boolean isRecentEnabled = !event.isSimulating();
    resultsRecentMenu.setEnabled(isRecentEnabled);
    topologyRecentMenu.setEnabled(isRecentEnabled);
  }

  public MenuBar(Configuration configuration, HelpActionFactory helpActionFactory, FileActionFactory fileActionFactory, PrintActionFactory printActionFactory) {
    this.configuration = configuration;
    this.helpActionFactory = helpActionFactory;
    this.fileActionFactory = fileActionFactory;
    this.printActionFactory = printActionFactory;
  }
}
