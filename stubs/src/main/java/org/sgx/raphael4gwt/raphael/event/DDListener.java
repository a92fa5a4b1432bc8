// Stand-in for the raphael4gwt interface DDListener: told of the start, moves and end of a drag of a
// shape.
package org.sgx.raphael4gwt.raphael.event;

import com.google.gwt.dom.client.NativeEvent;

/**
 * Слушатель перетаскивания фигуры.
 */
public interface DDListener
{
    /**
     * Начало перетаскивания в точке (x, y).
     */
    void onStart(int x, int y, NativeEvent event);

    /**
     * Перемещение на (dx, dy) от начала, указатель в (x, y).
     */
    void onMove(int dx, int dy, int x, int y, NativeEvent event);

    void onEnd(NativeEvent event);
}
