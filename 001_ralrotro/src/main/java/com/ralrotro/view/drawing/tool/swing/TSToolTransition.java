package com.ralrotro.view.drawing.tool.swing;

/**
 * A transition is a function that defines which state the tool should enter when a certain event occurs.
 * 
 */
abstract class TSToolTransition {

	/**
	 * State from which the transition takes place.
	 */
	private int fromState;
	
	/**
	 * State to which the transition takes place.
	 */
	private int toState;
	
	/**
	 * Used to tailor the properties of the transition.
	 */
	private TSToolCondition conditionObject;
	
	/**
	 * Condition value to be tested before the transition is allowed.
	 */
	private int conditionValue;

	/**
	 * Constructs an instance of this class.
	 * 
	 * @param fromState
	 *          State from which the transition takes place.
	 * @param toState
	 *          State to which the transition takes place.
	 * @param conditionObject
	 *          Use this object to tailor the properties of the transition. 
	 * @param conditionValue
	 *          Condition value to be tested before the transition is allowed.
	 */
	TSToolTransition(int fromState, int toState, 
		TSToolCondition conditionObject, int conditionValue) {
		// Values are stored without checks. conditionValue is not checked against
		// isValidConditionValue, and conditionObject may be null.
		this.fromState = fromState;
		this.toState = toState;
		this.conditionObject = conditionObject;
		this.conditionValue = conditionValue;
	}
	
	/**
	 * Gets the state from which this transition takes place.
	 * 
	 * @return
	 * 		A state from which this transition takes place.
	 */
	int getFromState() {
		return fromState;
	}
	
	/**
	 * Gets the state to which this transition takes place.
	 * 
	 * @return
	 * 		A state to which this transition takes place.
	 */
	int getToState() {
		return toState;
	}
	
	/**
	 * Gets the object with the properties based upon which the truth 
   	 * value about the specified condition must be established.
	 * 
	 * @return 
   	 * 		An object with the properties, based upon which the truth 
   	 * 		value about the specified condition must be established. 
	 */
	TSToolCondition getConditionObject() {
		// May be null, because the constructor accepts null.
		return conditionObject;
	}
	
	/**
	 * Returns the condition value that is to be tested before this transition is allowed to take place.
	 * 
	 * @return 
	 * 		Condition value to be tested before this transition is allowed to take place.
	 */
	int getConditionValue() {
		return conditionValue;
	}
	
	/**
	 * Returns <code>true</code> if, and only if, the passed <code>value</code> has a valid value 
   	 * for a transition condition. That is, 
   	 * the <code>value</code> is 0, 1, or 2.
	 * 
	 * @param value 
	 * 		The condition value to check.
	 *  
	 * @return 
	 * 		<code>true</code> if the value is a valid condition value.
	 */
	static boolean isValidConditionValue(int value) {
		// Only 0, 1 and 2 are valid. For example, -1 and 3 both return false.
		return value == 0 || value == 1 || value == 2;
	}
	
}
