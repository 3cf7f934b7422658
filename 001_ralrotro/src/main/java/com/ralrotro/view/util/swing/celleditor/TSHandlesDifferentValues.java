package com.ralrotro.view.util.swing.celleditor;

/**
 * Tag interface for cell editors that handle {@link com.ralrotro.view.inspector.TSDifferentValues} values.
 * <p>
 * Cell editors implementing this interface can set values with {@link com.ralrotro.view.inspector.TSDifferentValues} type.
 * </p>
 *
 */
public interface TSHandlesDifferentValues {
}
