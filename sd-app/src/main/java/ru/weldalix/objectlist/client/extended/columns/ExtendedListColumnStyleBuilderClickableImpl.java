package ru.weldalix.objectlist.client.extended.columns;

import com.google.inject.Singleton;

/**
 * Строитель стилей для объектного списка с курсором-указателем над ячейками.
 */
@Singleton
public class ExtendedListColumnStyleBuilderClickableImpl extends ExtendedListColumnStyleBuilderImpl
{

    @Override
    protected void buildStyle(StringBuilder sb, String attrCode)
    {
        // Keeps the base classes, then appends the pointer cursor class after a space.
        super.buildStyle(sb, attrCode);
        sb.append(" ").append(resources.additional().cursorPointer());
    }

}
