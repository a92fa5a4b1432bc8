// Stand-in for the Pentaho Reporting class LogicalPageKey: the number of a logical page.
package org.pentaho.reporting.engine.classic.core.layout.output;

/**
 * Номер логической страницы.
 */
public class LogicalPageKey
{
    private final int position;

    public LogicalPageKey(int position)
    {
        this.position = position;
    }

    public int getPosition()
    {
        return position;
    }
}
