// Stand-in for the Pentaho Reporting class PageFlowSelector: chooses which pages a paged output writes.
package org.pentaho.reporting.engine.classic.core.modules.output.pageable.base;

import org.pentaho.reporting.engine.classic.core.layout.output.LogicalPageKey;
import org.pentaho.reporting.engine.classic.core.layout.output.PhysicalPageKey;

/**
 * Выбор выводимых страниц.
 */
public interface PageFlowSelector
{
    boolean isLogicalPageAccepted(LogicalPageKey key);

    boolean isPhysicalPageAccepted(PhysicalPageKey key);
}
