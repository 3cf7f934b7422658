package com.ralrotro.view.drawing.tool.swing;

/**
 * Represents a transition that takes place after any event occurs. 
 * See {@link TSToolTransition}.
 *
 */
class TSAnyEventTransition extends TSToolTransition {
  /**
   * Constructs an instance of this class.
   * 
   * @param fromState
   *          State from which the transition takes place.
   * @param toState
   *          State to which the transition takes place.
   * @param tailoringTool
   *          Use this object to tailor the properties of the transition. 
   * @param conditionValue
   *          Condition value to be tested before the transition is allowed.
   */
  public TSAnyEventTransition(int fromState, int toState,
      TSToolCondition tailoringTool, int conditionValue) {
    // There is no extra data here; the type of the object alone marks a transition that fires on
    // any event.
    super(fromState, toState, tailoringTool, conditionValue);
  }
  
}
