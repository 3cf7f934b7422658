package com.ralrotro.view.util.swing.celleditor;

/**
 * Tag interface for cell editors that handle null values.
 * <p>
 * Cell editors implementing this interface can set values to null.
 * </p>
 *
 */
public interface TSHandlesNullValue {
}
