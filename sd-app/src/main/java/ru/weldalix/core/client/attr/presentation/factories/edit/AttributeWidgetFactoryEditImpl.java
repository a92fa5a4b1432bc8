package ru.weldalix.core.client.attr.presentation.factories.edit;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.factories.AttributeWidgetFactoryImpl;
import ru.weldalix.core.client.widgets.HasValueOrThrow;

/**
 * Basic implementation of edit (Widget-based) field wrapper factories.
 *
 * @param <T> field value type
 * @param <P> field presentation type
 */
public abstract class AttributeWidgetFactoryEditImpl<T, P extends AttributePrsGinModule.Prs>
        extends AttributeWidgetFactoryImpl<T, HasValueOrThrow<T>, P>
        implements AttributeWidgetFactoryEdit<T, P>
{
    // NO FIELDS
}
