package ru.weldalix.core.client.attr.presentation.factories.view;

import com.google.gwt.user.client.ui.IsWidget;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.factories.AttributeWidgetFactoryImpl;

/**
 * Базовая реализация для фабрик построения виджетов для отображения значения атрибутов для отображения значения.
 *
 * @param <T>
 *            тип значения атрибута
 * @param <P>
 *            тип пресентации
 */
public abstract class AttributeWidgetFactoryViewImpl <T, P extends AttributePrsGinModule.Prs>
    extends AttributeWidgetFactoryImpl<T, IsWidget, P>
    implements AttributeWidgetFactoryView<T, P>
{
}
