// Stand-in for the Pentaho Reporting class AbstractPageableOutputProcessor: base of paged outputs; passes the
// accepted logical pages to the subclass.
package org.pentaho.reporting.engine.classic.core.modules.output.pageable.base;

import org.pentaho.reporting.engine.classic.core.layout.model.LogicalPageBox;
import org.pentaho.reporting.engine.classic.core.layout.model.PageGrid;
import org.pentaho.reporting.engine.classic.core.layout.output.ContentProcessingException;
import org.pentaho.reporting.engine.classic.core.layout.output.LogicalPageKey;
import org.pentaho.reporting.engine.classic.core.layout.output.OutputProcessor;
import org.pentaho.reporting.engine.classic.core.layout.output.PhysicalPageKey;

/**
 * Основа постраничного вывода. Логическая страница выводится целиком через
 * {@link #processLogicalPage(LogicalPageKey, LogicalPageBox)}; деление на физические страницы - дело вывода.
 */
public abstract class AbstractPageableOutputProcessor implements OutputProcessor
{
    private int pageCount;

    public abstract PageFlowSelector getFlowSelector();

    @Override
    public void processContent(LogicalPageBox logicalPage) throws ContentProcessingException
    {
        LogicalPageKey key = new LogicalPageKey(pageCount++);
        if (getFlowSelector().isLogicalPageAccepted(key))
        {
            processLogicalPage(key, logicalPage);
        }
    }

    @Override
    public void processingFinished() throws ContentProcessingException
    {
        processingContentFinished();
    }

    /**
     * Формирует ли проход содержимое. Обработка отчёта идёт одним проходом, который всегда выводит содержимое.
     */
    public boolean isContentGeneratable()
    {
        return true;
    }

    protected void processingContentFinished() throws ContentProcessingException
    {
    }

    protected abstract void processLogicalPage(LogicalPageKey key, LogicalPageBox logicalPage)
            throws ContentProcessingException;

    protected abstract void processPhysicalPage(PageGrid pageGrid, LogicalPageBox logicalPage, int row, int col,
            PhysicalPageKey pageKey) throws ContentProcessingException;
}
