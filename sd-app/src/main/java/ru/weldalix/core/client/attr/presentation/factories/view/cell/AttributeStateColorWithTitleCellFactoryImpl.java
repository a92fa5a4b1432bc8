/*
 * Cell factory for the StateColorWithTitle state presentation. It passes its HTML factory to
 * AbstractAttributeStateCellFactoryImpl and inherits all remaining behaviour unchanged.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.cell;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeStateColorWithTitleHtmlFactoryImpl;

public class AttributeStateColorWithTitleCellFactoryImpl
        extends AbstractAttributeStateCellFactoryImpl<AttributePrsGinModule.StateColorWithTitle>
{
    /**
     * The parameter's concrete type decides which state renderer the inherited code receives.
     */
    @Inject
    public AttributeStateColorWithTitleCellFactoryImpl(AttributeStateColorWithTitleHtmlFactoryImpl htmlFactory)
    {
        super(htmlFactory);
    }
}
