package ru.weldalix.core.client.attr.presentation.examplewidget.view;

import com.google.gwt.user.client.ui.IsWidget;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.examplewidget.ExampleWidgetFactoryImpl;

/**
 * <p>
 * Реализация базовой фабрики примера виджета, связанного с представлением атрибута
 * </p>
 *
 * @param <T> тип значения атрибута
 * @param <P> перечисление представлений
 */
public class ExampleWidgetFactoryView<T, P extends AttributePrsGinModule.Prs> extends
        ExampleWidgetFactoryImpl<T, IsWidget, P>
{
}
