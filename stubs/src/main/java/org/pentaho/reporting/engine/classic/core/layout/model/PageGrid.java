// Stand-in for the Pentaho Reporting class PageGrid: the sizes of the physical pages (in points).
package org.pentaho.reporting.engine.classic.core.layout.model;

/**
 * Размер физической страницы в пунктах.
 */
public class PageGrid
{
    /** A4. */
    public static final PageGrid A4 = new PageGrid(595, 842);

    private final float pageWidth;
    private final float pageHeight;

    public PageGrid(float pageWidth, float pageHeight)
    {
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
    }

    public float getPageWidth()
    {
        return pageWidth;
    }

    public float getPageHeight()
    {
        return pageHeight;
    }
}
