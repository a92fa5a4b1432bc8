package ru.weldalix.dynaform.client.content;

import javax.inject.Inject;

import ru.weldalix.core.client.content.property.PropertyGridDisplayImpl;
import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Реализация уникального дисплея для виджета-обертки в виде препроперти над группой полей выбора услуги-тип случая услуги.
 *
 * Единственное отличие от просто PropertyGridDisplayImpl состоит в том, что к контейнеру с property
 * применяется дополнительный css-стиль.
 */
public class SelectScCaseContentDisplayImpl extends PropertyGridDisplayImpl implements SelectScCaseContentDisplay
{
    /**
     * Конструктор
     */
    @Inject
    public SelectScCaseContentDisplayImpl()
    {
        // Всё в родительском классе
    }

    @Override
    protected void addStyles()
    {
        // Keeps the parent styles and adds one more class to the property container.
        super.addStyles();
        panel.addStyleName(WidgetResources.INSTANCE.form().propertyGridDisplay());
    }
}
