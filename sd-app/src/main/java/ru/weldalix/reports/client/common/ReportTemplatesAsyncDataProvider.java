/*
 * Fills a table with report templates. On each range change it resets the row count, then asks the
 * service for templates. The request is limited to the template codes of the attached reports-list
 * content when that content exists, and passes null otherwise. On success it sorts the templates
 * case-insensitively by title, writes every row from index 0, sets the exact count and fires
 * ready. The full list is loaded each time, whatever range the table requested.
 */
package ru.weldalix.reports.client.common;

import com.google.common.collect.Lists;
import com.google.gwt.view.client.HasData;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.core.client.common.AbstractAsyncDataProvider;
import ru.weldalix.core.client.content.HasContent;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.metainfo.shared.ui.ReportsList;
import ru.weldalix.reports.shared.ReportTemplate;

/**
 * Провайдер данных для списка шаблонов отчетов
 *
 */
public class ReportTemplatesAsyncDataProvider extends AbstractAsyncDataProvider<ReportTemplate>
{

    @Inject
    ReportsServiceAsync serviceAsync;

    /**
     * Интернационализация, для сортировки
     */
    @Inject
    I18nUtil i18nUtil;

    /**
     * Список шаблонов на отображение
     */
    @CheckForNull
    HasContent<ReportsList, ?> hasContent;

    /**
     * Создаёт провайдера без указания списка шаблонов
     */
    @Inject
    public ReportTemplatesAsyncDataProvider()
    {
        // A null list makes onRangeChanged pass null codes to the service.
        this(null);
    }

    /**
     * Создаёт провайдера с возможностью указания списка шаблонов
     *
     * @param hasContent
     *            - список шаблонов
     */
    @AssistedInject
    public ReportTemplatesAsyncDataProvider(@Nullable @Assisted HasContent<ReportsList, ?> hasContent)
    {
        this.hasContent = hasContent;
    }

    /**
     * {@inheritDoc}
     *
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onRangeChanged(final HasData<ReportTemplate> table)
    {
        // The value is null when either the holder or its content is null.
        Collection<String> tUuids = hasContent != null && hasContent.getContent() != null ? hasContent.getContent()
                .getTemplates() : null;

        // The count is reset to 0 and marked inexact while the request is pending.
        table.setRowCount(0, false);
        serviceAsync.getReportTemplates(tUuids, new BasicCallback<Collection<ReportTemplate>>()
        {
            @Override
            public void onSuccess(Collection<ReportTemplate> result)
            {
                // сортировка
                List<ReportTemplate> sortTemplates = Lists.newArrayList(result);
                // Sorting a fresh copy leaves the service's collection untouched.
                Collections.sort(sortTemplates, i18nUtil.getCaseInsensitiveTitleComparator());
                table.setRowData(0, sortTemplates);
                // The count is now exact: for example, 7 templates give 7 rows and no further
                // paging.
                table.setRowCount(sortTemplates.size(), true);
                // Ready is fired only after the rows and the count are set.
                fireReady();
            }
        });
    }
}
