/*
 * Helpers that fill template drop-downs in the admin report content settings. Both public methods
 * ask the reports service for all report templates asynchronously. In the success callback they
 * fill the property's select widget through addTemplates and then apply the default value. Nothing
 * is filled until the server answers, so the property keeps its earlier state until the callback
 * runs.
 */
package ru.weldalix.reports.client.metainfoadmin.content;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.reports.client.common.ReportsServiceAsync;
import ru.weldalix.reports.shared.ReportTemplate;

/**
 * Util-класс для работы с контентом отчета из приложения администратора.
 *
 */
@Singleton
public class ReportContentUtils
{
    /**
     * Async reports service; its getReportTemplates result is what both fill methods work on.
     */
    @Inject
    ReportsServiceAsync reportsServiceAsync;
    /**
     * Supplies the case-insensitive title comparator and the localized titles used for sorting and
     * labels.
     */
    @Inject
    I18nUtil i18nUtil;

    /**
     *  Заполняет список шаблонов для отчета.
     *
     *  @param templatesList  список шаблонов
     *  @param defaultValue  значение по умолчанию
     */
    public void initReportContentTemplateValues(final HasProperties.Property<String> templatesList,
            final @Nullable String defaultValue)
    {
        reportsServiceAsync.getReportTemplates(new BasicCallback<Collection<ReportTemplate>>()
        {
            @Override
            protected void handleSuccess(Collection<ReportTemplate> templates)
            {
                // Precondition: the property's value widget must be an IStringSelectList, or the
                // cast throws ClassCastException inside the callback.
                addTemplates((IStringSelectList<?>)templatesList.getValueWidget(), templates);
                // Runs after the items are added, so the default code can refer to an item already
                // in the list.
                templatesList.setValue(defaultValue);
            }
        });
    }

    /**
     *  Заполняет список шаблонов для списка отчетов.
     *
     *  @param templatesList  список шаблонов
     *  @param defaultValue  значение по умолчанию
     */
    public void initReportsListTemplateValues(
            final HasProperties.Property<Collection<String>> templatesList, Collection<String> defaultValue)
    {
        reportsServiceAsync.getReportTemplates(new BasicCallback<Collection<ReportTemplate>>()
        {
            @Override
            protected void handleSuccess(Collection<ReportTemplate> templates)
            {
                // Same flow as the single-value variant, but the property holds a collection of
                // template codes for a multi-select.
                addTemplates((IStringSelectList<?>)templatesList.getValueWidget(), templates);
                templatesList.setValue(defaultValue);
            }
        });
    }

    /**
     * Copies the templates into a new list before sorting, so the caller's collection is not
     * reordered. It then appends one item per template, with the localized title as the label and
     * the template code as the value.
     */
    private void addTemplates(IStringSelectList<?> selectList, Collection<ReportTemplate> templates)
    {
        List<ReportTemplate> sorted = Lists.newArrayList();
        sorted.addAll(templates);
        // Example: titles "beta", "Alpha" and "gamma" come out as Alpha, beta, gamma.
        Collections.sort(sorted, i18nUtil.<ReportTemplate>getCaseInsensitiveTitleComparator());
        for(ReportTemplate template : sorted)
            selectList.addItem(i18nUtil.getLocalizedTitle(template), template.getCode());
    }
}
