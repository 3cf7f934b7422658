package com.ralrotro.view.drawing.tool.swing;

import javax.swing.KeyStroke;

/**
 * Represents a key event transition; that is, a transition that takes place after a key event occurs. 
 * See {@link TSToolTransition}.
 *
 */
public class TSKeyEventTransition extends TSToolTransition {

  /**
   * Keystroke, in the form that Swing uses.
   */
  private KeyStroke keyStroke;

  
  /**
   * Constructs an instance of this class. See the super constructor for details.
   *
   * @param fromState
   *          A state from which the transition might take place.
   * @param toState
   *          A state to which the transition might take place.
   * @param conditionObject
   *          Use this object to test the condition.
   * @param conditionValue
   *          A value that must match the transition value to allow for the actual transition.
   * @param keyStroke
   *          Keystroke value.
   */
  TSKeyEventTransition(int fromState, int toState, TSToolCondition conditionObject,
      int conditionValue, KeyStroke keyStroke) {
    // The constructor is package-private, so only classes in this package create key transitions.
    super(fromState, toState, conditionObject, conditionValue);
    // The keystroke is stored as given, without checks; it may be null.
    this.keyStroke = keyStroke;
  }

  /**
   * Allows you to get the keystroke of the transition. 
   * 
   * @return Keystroke, as defined in javax.swing.KeyStroke.
   */
  KeyStroke getKeyStroke() {
    return keyStroke;
  }
  
}
