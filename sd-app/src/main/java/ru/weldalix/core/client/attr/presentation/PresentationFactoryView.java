package ru.weldalix.core.client.attr.presentation;

import com.google.gwt.user.client.ui.IsWidget;

/**
 * Фабрика представлений типа представления view.
 *
 * @param <T>, тип значения
 * @param <P>, тип представления
 */
public interface PresentationFactoryView<T, P extends AttributePrsGinModule.Prs> extends PresentationFactoryBase<T, IsWidget, P>
{
    // no-op
}
