/*
 * View contract for the report parameters block. It exposes a panel where controls are added and
 * an HTML label for the parameters text.
 */
package ru.weldalix.reports.client.metainfoadmin.content.params;

import com.google.gwt.user.client.ui.HasDirectionalSafeHtml;
import com.google.gwt.user.client.ui.HasVisibility;
import com.google.gwt.user.client.ui.InsertPanel;

import ru.weldalix.core.client.mvp.Display;

/**
 *  Интерфейс отображения параметров отчета в контенте.
 *
 */
public interface ContentParamsDisplay
    extends Display, HasVisibility
{
    /**
     * Panel the presenter adds its edit icon to.
     */
    InsertPanel.ForIsWidget getContainer();

    /**
     * Label that receives the formatted parameters HTML.
     */
    HasDirectionalSafeHtml getParametersLabel();
}
