/*
 * A report content display that also exposes its inner flow panel for inserting child widgets.
 */
package ru.weldalix.reports.client.metainfoadmin.content;

import com.google.gwt.user.client.ui.FlowPanel;

import ru.weldalix.metainfoadmin.client.common.content.FlowContentDisplay;

/**
 * Представление содержания отчетов
 */
public interface ReportContentDisplay extends FlowContentDisplay
{
    FlowPanel getContainer();
}
