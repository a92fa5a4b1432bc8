/*
 * Produces display cells for formatted-text String attributes of presentation type P. The injected
 * rich-text HTML factory is kept in a final field. Each create call takes a renderer from the
 * provider, initialises it with that factory and the presentation context, and wraps it in a plain
 * AttributeDefaultCell.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.cell;

import com.google.gwt.cell.client.Cell;
import com.google.inject.Provider;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeCellFactory;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactory;
import ru.weldalix.core.client.attr.presentation.factories.def.AttributeDefaultCell;
import ru.weldalix.core.client.attr.presentation.factories.def.AttributeDefaultCellHtmlRenderer;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeRichTextHtmlFactoryImpl;

/**
 * Реализация {@link AttributeCellFactory} для текста с форматированием.
 */
public class AttributeRichTextCellFactoryImpl<P extends AttributePrsGinModule.Prs>
        implements AttributeCellFactory<String, P>
{
    @Inject
    private Provider<AttributeDefaultCellHtmlRenderer<String>> rendererProvider;
    private final AttributeHtmlFactory<String, P> htmlFactory;

    /**
     * The HTML factory shares type parameter P with this class, so the factory and the cells it
     * feeds always target the same presentation type.
     */
    @Inject
    public AttributeRichTextCellFactoryImpl(AttributeRichTextHtmlFactoryImpl<P> htmlFactory)
    {
        super();
        this.htmlFactory = htmlFactory;
    }

    @Override
    public Cell<String> create(PresentationContext presentationContext)
    {
        return new AttributeDefaultCell<String>(rendererProvider.get().init(htmlFactory, presentationContext));
    }
}
