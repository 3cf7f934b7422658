package com.ralrotro.view.drawing.tool.swing;

/**
 * Represents a transition that automatically takes place, regardless of
 * any mouse or other events. See {@link TSToolTransition}.
 * Useful for "helper" tools.
 *
 */
class TSNoEventTransition extends TSToolTransition {
  
  /**
   * Constructs an instance of this class.
   * 
   * @param fromState
   *          A state from which the transition might take place.
   * @param toState
   *          A state to which the transition might take place.
   * @param tailoringTool
   *          Use this object to tailor the properties of the transition. 
   * @param conditionValue
   *          A value that must match the transition value to allow for the actual transition.
   */
  public TSNoEventTransition(int fromState, int toState,
      TSToolCondition tailoringTool, int conditionValue) {
    // There is no event data here; the type of the object alone marks a transition that fires
    // without waiting for an event.
    super(fromState, toState, tailoringTool, conditionValue);
  }

}
