package com.ralrotro.view.drawing.tool.swing;

/**
 * Represents a mouse event transition; that is, a transition that takes place after a mouse event occurs. 
 * See {@link TSToolTransition}.
 *
 */
class TSMouseEventTransition extends TSToolTransition {
  
  /**
   * Type of mouse event.
   */
  private int eventType;

  /**
   * Code of the event.
   */
  private int eventCode;
  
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
   * @param eventType
   *          The type of the mouse event.
   * @param eventCode
   *          The code of the event, such as a specific mouse button.
   */
  TSMouseEventTransition(int fromState, int toState,
      TSToolCondition tailoringTool, int conditionValue, int eventType, int eventCode) {
    // conditionValue is not checked against isValidConditionValue here.
    super(fromState, toState, tailoringTool, conditionValue);
    // Type and code are stored without checks; nothing here limits them to mouse event values.
    this.eventType = eventType;
    this.eventCode = eventCode;
  }

  
  /**
   * Returns the type of the mouse event.
   * 
   * @return Type of the associated mouse event.
   */
  int getEventType() {
    return eventType;
  }

  /**
   * Returns the code of the mouse event.
   *
   * @return The code for the associated mouse event.
   */
  int getEventCode() {
    return eventCode;
  }

}
