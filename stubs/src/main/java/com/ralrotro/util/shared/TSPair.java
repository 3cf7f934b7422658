// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util.shared;

public class TSPair<T,U> {

    private final T firstObject;
    private final U secondObject;

    public TSPair(T firstObject, U secondObject) {
        this.firstObject = firstObject;
        this.secondObject = secondObject;
    }

    public T getFirstObject() {
        return firstObject;
    }

    public U getSecondObject() {
        return secondObject;
    }
}
