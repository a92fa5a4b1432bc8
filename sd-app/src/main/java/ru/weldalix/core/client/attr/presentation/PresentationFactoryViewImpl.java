package ru.weldalix.core.client.attr.presentation;

import com.google.gwt.user.client.ui.IsWidget;

/**
 * Реализация фабрики view-представлений
 *
 * @param <T>, тип значения
 * @param <P>, тип представления
 *
 * @see PresentationFactoryBase
 */
@SuppressWarnings("unchecked")
public class PresentationFactoryViewImpl<T, P extends AttributePrsGinModule.Prs>
        extends PresentationFactoryBaseImpl<T, IsWidget, P>
        implements PresentationFactoryView<T, P>
{
    // no-op
}
