package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters;

import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.VerticalPanel;

import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.metainfoadmin.client.common.content.HasEditable;

/**
 * Интерфейс представления для отображения формы
 */
public interface FormContentDisplay extends Display, HasEditable
{
    /**
     * Добавить контент
     */
    void addToolContent(IsWidget content);

    /**
     * Возврщает основную панель формы
     */
    VerticalPanel getBodyPanel();

    /**
     * This returns the caption text that was last set through setCaption.
     */
    String getCaption();

    /**
     * Возвращает контейнер содержимого формы
     */
    HasWidgets.ForIsWidget getContentContainer();

    /**
     * Получить панель инструментов формы.
     */
    ButtonToolBarDisplay getToolBar();

    /**
     * Возвращает контейнер для дополнительных элементов панели инструментов
     */
    HasWidgets.ForIsWidget getToolContainer();

    /**
     * This reports whether the case selection part of the form is shown.
     */
    boolean isCaseVisible();

    void setCaption(String caption);

    void setContent(IsWidget content);

    /**
     * This shows or hides the toolbar returned by getToolBar.
     */
    void setToolBarVisible(boolean toolbarVisible);
}
