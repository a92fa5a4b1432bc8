/*
 * Cell factory for the StateColoredTitle state presentation. Its only work is the constructor,
 * which passes the matching HTML factory to AbstractAttributeStateCellFactoryImpl.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.cell;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeStateColoredTitleHtmlFactoryImpl;

public class AttributeStateColoredTitleCellFactoryImpl
        extends AbstractAttributeStateCellFactoryImpl<AttributePrsGinModule.StateColoredTitle>
{
    /**
     * Requesting the concrete factory class ties this presentation to its colored-title markup.
     */
    @Inject
    public AttributeStateColoredTitleCellFactoryImpl(AttributeStateColoredTitleHtmlFactoryImpl htmlFactory)
    {
        super(htmlFactory);
    }
}
