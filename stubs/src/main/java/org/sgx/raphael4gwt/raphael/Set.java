// Stand-in for the raphael4gwt class Set: a group of shapes that takes attributes and listeners for all
// of them at once.
package org.sgx.raphael4gwt.raphael;

/**
 * Набор фигур: атрибуты и слушатели применяются ко всем фигурам набора.
 */
public class Set extends Shape
{
    protected Set()
    {
    }

    public final native void push(Shape shape) /*-{
        this.push(shape);
    }-*/;

    public final native int size() /*-{
        return this.length;
    }-*/;

    /**
     * Убрать из набора последнюю фигуру и вернуть её.
     */
    public final native Shape pop() /*-{
        return this.pop();
    }-*/;
}
