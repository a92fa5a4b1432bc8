// Stand-in for the raphael4gwt class Text: a text drawn on the surface.
package org.sgx.raphael4gwt.raphael;

/**
 * Текст на поверхности рисования.
 */
public class Text extends Shape
{
    protected Text()
    {
    }
}
