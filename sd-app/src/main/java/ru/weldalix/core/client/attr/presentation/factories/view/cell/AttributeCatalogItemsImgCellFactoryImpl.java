/*
 * Builds display cells for a collection of catalog items shown as images. The constructor takes
 * two injected HTML factories for collections: one for the image markup, and one for links to the
 * business objects. On each create call, a renderer from the provider is initialised with the
 * image factory and the presentation context. The renderer is then wrapped in an
 * AttributeDefaultCatalogItemsCell together with the links factory.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.cell;

import com.google.gwt.cell.client.Cell;
import com.google.inject.Provider;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeCellFactory;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactory;
import ru.weldalix.core.client.attr.presentation.factories.def.AttributeDefaultCatalogItemsCell;
import ru.weldalix.core.client.attr.presentation.factories.def.AttributeDefaultCellHtmlRenderer;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeBOLinksHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeCatItemsImageHtmlFactoryImpl;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Реализация {@link AttributeCellFactory} для {@link AttributePrsGinModule.CatalogItemsImg}.
 */
public class AttributeCatalogItemsImgCellFactoryImpl
        implements
            AttributeCellFactory<Collection<DtObject>, AttributePrsGinModule.CatalogItemsImg>
{

    /**
     * Провайдер {@link AttributeDefaultCellHtmlRenderer}.
     */
    @Inject
    private Provider<AttributeDefaultCellHtmlRenderer<Collection<DtObject>>> rendererProvider;

    /**
     * Фабрика html для {@link AttributePrsGinModule.CatalogItemsImg}.
     */
    private final AttributeHtmlFactory<Collection<DtObject>, AttributePrsGinModule.CatalogItemsImg> htmlFactory;

    /**
     * Фабрика html для {@link AttributePrsGinModule.BOLinks} со ссылками на элементы.
     */
    private final AttributeHtmlFactory<Collection<DtObject>, AttributePrsGinModule.BOLinks> noteFactory;

    @Inject
    public AttributeCatalogItemsImgCellFactoryImpl(AttributeCatItemsImageHtmlFactoryImpl htmlFactory,
            AttributeBOLinksHtmlFactoryImpl noteFactory)
    {
        // Both final factories are fixed here and reused by every create call.
        super();
        this.htmlFactory = htmlFactory;
        this.noteFactory = noteFactory;
    }

    @Override
    public Cell<Collection<DtObject>> create(PresentationContext presentationContext)
    {
        // The presentation context goes only to the image renderer. The links factory is given to
        // the cell unchanged.
        return new AttributeDefaultCatalogItemsCell(rendererProvider.get().init(htmlFactory, presentationContext),
                noteFactory);
    }
}
