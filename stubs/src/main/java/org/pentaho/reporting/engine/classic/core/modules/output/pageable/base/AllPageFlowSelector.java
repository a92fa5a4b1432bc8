// Stand-in for the Pentaho Reporting class AllPageFlowSelector: writes every page.
package org.pentaho.reporting.engine.classic.core.modules.output.pageable.base;

import org.pentaho.reporting.engine.classic.core.layout.output.LogicalPageKey;
import org.pentaho.reporting.engine.classic.core.layout.output.PhysicalPageKey;

/**
 * Выводятся все страницы.
 */
public class AllPageFlowSelector implements PageFlowSelector
{
    @Override
    public boolean isLogicalPageAccepted(LogicalPageKey key)
    {
        return true;
    }

    @Override
    public boolean isPhysicalPageAccepted(PhysicalPageKey key)
    {
        return true;
    }
}
