/*
 * Fixed set of solution categories; the constants carry no data or behavior.
 */
package com.talderex.common;

public enum Solution {
    //possible solutions
    CLEAN,
    HIDE,
    MOVE,
    OPTIMIZE,
    OTHER,
    REMOVE,
    RENAME,
    TEST,
    WIP
}
