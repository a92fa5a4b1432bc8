/*
 * Builds the CSS class string for an attribute column: createStyle returns whatever buildStyle
 * appends. Here that is a leading space and the title-cell class for the title attribute, and an
 * empty string for any other code.
 */
package ru.weldalix.objectlist.client.extended.columns;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Базовый строитель стилей для ячеек объектного списка.
 */
@Singleton
public class ExtendedListColumnStyleBuilderImpl implements ExtendedListColumnStyleBuilder
{
    @Inject
    protected WidgetResources resources;

    @Override
    public String createStyle(String attrCode)
    {
        StringBuilder sb = new StringBuilder();
        buildStyle(sb, attrCode);
        return sb.toString();
    }

    protected void buildStyle(StringBuilder sb, String attrCode)
    {
        if ("title".equals(attrCode))
        {
            sb.append(" ").append(resources.additional().pageZaprosSimpleTableTitleCell());
        }
    }

}
