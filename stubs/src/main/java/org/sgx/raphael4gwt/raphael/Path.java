// Stand-in for the raphael4gwt class Path: a path (line segments) drawn on the surface.
package org.sgx.raphael4gwt.raphael;

/**
 * Путь (ломаная) на поверхности рисования.
 */
public class Path extends Shape
{
    protected Path()
    {
    }
}
