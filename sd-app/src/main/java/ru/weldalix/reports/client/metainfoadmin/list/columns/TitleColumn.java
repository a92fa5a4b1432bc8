/*
 * Table column that shows a report template's localized title as clickable text. Its cell carries
 * three style classes, joined with single spaces, including the pointer cursor. The reports list
 * presenter uses it as the table's only column.
 */
package ru.weldalix.reports.client.metainfoadmin.list.columns;

import java.util.Arrays;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.ClickableTextColumn;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.reports.shared.ReportTemplate;

/**
 * Колонка с наименованием шаблона отчета для списка отчетов
 */
public class TitleColumn extends ClickableTextColumn<ReportTemplate>
{
    @Inject
    I18nUtil i18nUtil;

    @Inject
    public TitleColumn(WidgetResources resources)
    {
        setCellStyleNames(StringUtilities.join(Arrays.asList(resources.additional().pageZaprosSimpleTableCell(), resources.additional()
                .pageZaprosSimpleTableTitleCell(), resources.additional().cursorPointer()),
                " "));
    }

    @Override
    public String getValue(ReportTemplate template)
    {
        // The title is resolved through I18nUtil, so a template shows its title for the current
        // locale rather than a raw stored value.
        return i18nUtil.getLocalizedTitle(template);
    }
}
