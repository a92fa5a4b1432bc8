// Stand-in for the Pentaho Reporting class PhysicalPageKey: a physical page of a logical page.
package org.pentaho.reporting.engine.classic.core.layout.output;

/**
 * Физическая страница логической страницы.
 */
public class PhysicalPageKey
{
    private final LogicalPageKey logicalPage;
    private final int x;
    private final int y;

    public PhysicalPageKey(LogicalPageKey logicalPage, int x, int y)
    {
        this.logicalPage = logicalPage;
        this.x = x;
        this.y = y;
    }

    public LogicalPageKey getLogicalPage()
    {
        return logicalPage;
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }
}
