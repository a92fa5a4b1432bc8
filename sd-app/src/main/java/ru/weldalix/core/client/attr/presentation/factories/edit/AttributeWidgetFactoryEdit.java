package ru.weldalix.core.client.attr.presentation.factories.edit;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.factories.AttributeWidgetFactory;
import ru.weldalix.core.client.widgets.HasValueOrThrow;

/**
 * Interface implemented by all attribute-oriented Field wrappers factory used in "edit" mode.
 *
 * @param <T> field value type
 * @param <P> field presentation type
 */
public interface AttributeWidgetFactoryEdit<T, P extends AttributePrsGinModule.Prs>
        extends AttributeWidgetFactory<T, HasValueOrThrow<T>, P>
{
    // NO METHODS
}
