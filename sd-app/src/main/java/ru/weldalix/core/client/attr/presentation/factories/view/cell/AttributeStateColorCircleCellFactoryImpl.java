/*
 * Cell factory for the StateColorCircle state presentation. It declares no methods of its own; it
 * only hands its HTML factory to AbstractAttributeStateCellFactoryImpl and inherits everything
 * else.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.cell;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeStateColorCircleHtmlFactoryImpl;

public class AttributeStateColorCircleCellFactoryImpl
        extends AbstractAttributeStateCellFactoryImpl<AttributePrsGinModule.StateColorCircle>
{
    /**
     * The HTML factory is requested by its concrete class, so the injector supplies exactly the
     * color-circle renderer.
     */
    @Inject
    public AttributeStateColorCircleCellFactoryImpl(AttributeStateColorCircleHtmlFactoryImpl htmlFactory)
    {
        super(htmlFactory);
    }
}
