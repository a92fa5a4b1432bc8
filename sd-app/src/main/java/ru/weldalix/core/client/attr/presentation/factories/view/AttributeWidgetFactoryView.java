package ru.weldalix.core.client.attr.presentation.factories.view;

import com.google.gwt.user.client.ui.IsWidget;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.factories.AttributeWidgetFactory;

/**
 * Фабрика построения виджетов для отображения значения атрибутов
 *
 * @param <T>
 *            тип значения атрибута
 * @param <P>
 *            тип пресентации
 */
public interface AttributeWidgetFactoryView<T, P extends AttributePrsGinModule.Prs>
        extends AttributeWidgetFactory<T, IsWidget, P>
{
}
