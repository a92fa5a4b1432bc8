/*
 * Cell factory for the StateTitle state presentation. It passes the injected title HTML factory to
 * AbstractAttributeStateCellFactoryImpl and adds nothing else.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.cell;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeStateTitleHtmlFactoryImpl;

public class AttributeStateTitleCellFactoryImpl
        extends AbstractAttributeStateCellFactoryImpl<AttributePrsGinModule.StateTitle>
{
    /**
     * The injector resolves the parameter by its concrete class.
     */
    @Inject
    public AttributeStateTitleCellFactoryImpl(AttributeStateTitleHtmlFactoryImpl htmlFactory)
    {
        super(htmlFactory);
    }
}
