package de.vw.exam.client.common.editor;

/**
 * Reflect the disposed state of an object.
 *
 */
public interface IDisposed {
    /**
     * Determines if the element has been disposed of.
     *
     * @return true if this object has already been disposed
     */
    boolean hasDisposed();
}
