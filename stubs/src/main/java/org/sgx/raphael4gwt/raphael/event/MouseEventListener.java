// Stand-in for the raphael4gwt interface MouseEventListener: told of a mouse event on a shape.
package org.sgx.raphael4gwt.raphael.event;

import com.google.gwt.dom.client.NativeEvent;

/**
 * Слушатель событий мыши на фигуре.
 */
public interface MouseEventListener
{
    void notifyMouseEvent(NativeEvent event);
}
