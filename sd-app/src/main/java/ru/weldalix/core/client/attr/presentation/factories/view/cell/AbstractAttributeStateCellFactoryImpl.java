/*
 * Base cell factory for String-valued attributes. The HTML factory is fixed by the subclass
 * through the constructor. Each create call takes a DtoAttributePrsCell from the provider and
 * initialises it with that HTML factory and the given presentation context.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.cell;

import com.google.gwt.cell.client.Cell;
import com.google.inject.Provider;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeCellFactory;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactory;
import ru.weldalix.core.client.common.CommonHtmlTemplates;

public abstract class AbstractAttributeStateCellFactoryImpl<P extends AttributePrsGinModule.Prs>
        implements AttributeCellFactory<String, P>
{
    @Inject
    private Provider<DtoAttributePrsCell> cellProvider;

    @Inject
    CommonHtmlTemplates templates;

    AttributeHtmlFactory<String, P> htmlFactory;

    /**
     * The HTML factory is not injected into this class, so subclasses must pass it through super.
     */
    public AbstractAttributeStateCellFactoryImpl(AttributeHtmlFactory<String, P> htmlFactory)
    {
        this.htmlFactory = htmlFactory;
    }

    /**{@inheritDoc}*/
    @Override
    public Cell<String> create(PresentationContext presentationContext)
    {
        return cellProvider.get().init(htmlFactory, presentationContext);
    }

}
