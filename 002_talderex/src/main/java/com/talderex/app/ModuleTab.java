/*
 * Names the main UI's two module tabs and keeps static listener lists. fireChangeEvent notifies
 * either the topology or the results listeners, depending on the tab given. label resolves each
 * constant's display text, and of maps such a text back to its constant.
 */
package com.talderex.app;

import com.talderex.base.RS;
import com.talderex.common.JX;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Optional;

/**
 * The tabs on the main UI.
 */
public enum ModuleTab {

  TOPOLOGY, RESULTS;

  @FunctionalInterface
  public interface IShowTopologyListener {

    void onShowTopology();
  }

  @FunctionalInterface
  public interface IShowResultsListener {

    void onShowResults();
  }

  /**
   * Keyed by each constant's label(), so of accepts the displayed tab title rather than the
   * constant name.
   */
  private static final Map<String, ModuleTab> LOOKUP_MAP = JX.lookupMap(ModuleTab.class, ModuleTab::label);

  /**
   * Static, so listeners are shared by the whole application; they are called in registration
   * order and are never removed in this code.
   */
  private static final Collection<IShowTopologyListener> showTopologyListeners = new ArrayList<>(5);
  private static final Collection<IShowResultsListener> showResultsListeners = new ArrayList<>(5);

  static void addShowTopologyListener(IShowTopologyListener listener) {
    showTopologyListeners.add(listener);
  }

  static void addShowResultsListener(IShowResultsListener listener) {
    showResultsListeners.add(listener);
  }

  static void fireChangeEvent(ModuleTab tab) {
    switch (tab) {
      case TOPOLOGY:
        showTopologyListeners.forEach(IShowTopologyListener::onShowTopology);
        break;
      case RESULTS:
        showResultsListeners.forEach(IShowResultsListener::onShowResults);
        break;
    }
  }

  public String label() {
    return RS.to(this);
  }

  public static ModuleTab of(String title) {
    // Throws NoSuchElementException when no tab label matches the title.
    return Optional.ofNullable(LOOKUP_MAP.get(title)).orElseThrow();
  }
}
