// Stand-in for the raphael4gwt class Rect: a rectangle drawn on the surface.
package org.sgx.raphael4gwt.raphael;

/**
 * Прямоугольник на поверхности рисования.
 */
public class Rect extends Shape
{
    protected Rect()
    {
    }
}
