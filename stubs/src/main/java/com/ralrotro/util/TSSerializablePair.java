// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util;

import java.io.Serializable;
import java.util.Objects;

public class TSSerializablePair<T,U> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final T left;

    private final U right;

    public TSSerializablePair(T left, U right) {
        this.left = left;
        this.right = right;
    }

    public T getLeft() {
        return left;
    }

    public U getRight() {
        return right;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TSSerializablePair)) {
            return false;
        }
        TSSerializablePair<?, ?> other = (TSSerializablePair<?, ?>) obj;
        return Objects.equals(left, other.left) && Objects.equals(right, other.right);
    }

    @Override
    public int hashCode() {
        return Objects.hash(left, right);
    }

    @Override
    public String toString() {
        return "(" + left + ", " + right + ")";
    }
}
