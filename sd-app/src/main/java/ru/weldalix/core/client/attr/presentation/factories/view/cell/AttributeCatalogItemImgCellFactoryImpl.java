/*
 * Builds display cells for a single catalog item shown as an image. The injected constructor fixes
 * two HTML factories: one for the image markup, and one for a link to the business object. On each
 * create call, a renderer from the provider is initialised with the image factory and the
 * presentation context. The renderer is then wrapped in an AttributeDefaultCatalogItemCell along
 * with the link factory.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.cell;

import com.google.gwt.cell.client.Cell;
import com.google.inject.Provider;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeCellFactory;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactory;
import ru.weldalix.core.client.attr.presentation.factories.def.AttributeDefaultCatalogItemCell;
import ru.weldalix.core.client.attr.presentation.factories.def.AttributeDefaultCellHtmlRenderer;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeBOLinkHtmlFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeCatItemImageHtmlFactoryImpl;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Реализация {@link AttributeCellFactory} для {@link AttributePrsGinModule.CatalogItemImg}.
 */
public class AttributeCatalogItemImgCellFactoryImpl
        implements
            AttributeCellFactory<DtObject, AttributePrsGinModule.CatalogItemImg>
{

    /**
     * Провайдер {@link AttributeDefaultCellHtmlRenderer}.
     */
    @Inject
    private Provider<AttributeDefaultCellHtmlRenderer<DtObject>> rendererProvider;

    /**
     * Фабрика html для {@link AttributePrsGinModule.CatalogItemImg}.
     */
    private final AttributeHtmlFactory<DtObject, AttributePrsGinModule.CatalogItemImg> htmlFactory;

    /**
     * Фабрика html для {@link AttributePrsGinModule.BOLink} со ссылкой на элемент.
     */
    private final AttributeHtmlFactory<DtObject, AttributePrsGinModule.BOLink> noteFactory;

    @Inject
    public AttributeCatalogItemImgCellFactoryImpl(AttributeCatItemImageHtmlFactoryImpl htmlFactory,
            AttributeBOLinkHtmlFactoryImpl noteFactory)
    {
        // The final fields are assigned once here and stay fixed for the life of the factory.
        super();
        this.htmlFactory = htmlFactory;
        this.noteFactory = noteFactory;
    }

    @Override
    public Cell<DtObject> create(PresentationContext presentationContext)
    {
        // The presentation context reaches only the image renderer. The link factory is handed to
        // the cell without it.
        return new AttributeDefaultCatalogItemCell(rendererProvider.get().init(htmlFactory, presentationContext),
                noteFactory);
    }
}
