/*
 * Builds display cells for a single catalog item shown as a colour circle. The constructor
 * receives two injected HTML factories: one for the colour-circle markup, and one for a link to
 * the business object. Each create call takes a renderer from the provider and initialises it with
 * the colour-circle factory and the presentation context. It then wraps the renderer in an
 * AttributeDefaultCatalogItemCell together with the link factory.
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
import ru.weldalix.core.client.attr.presentation.factories.view.html.AttributeCatItemColorCircleHtmlFactoryImpl;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Реализация {@link AttributeCellFactory} для {@link AttributePrsGinModule.CatalogItemColorCircle}.
 */
public class AttributeCatalogItemColorCircleCellFactoryImpl
        implements
            AttributeCellFactory<DtObject, AttributePrsGinModule.CatalogItemColorCircle>
{

    /**
     * Провайдер {@link AttributeDefaultCellHtmlRenderer}.
     */
    @Inject
    private Provider<AttributeDefaultCellHtmlRenderer<DtObject>> rendererProvider;

    /**
     * Фабрика html для {@link AttributePrsGinModule.CatalogItemColorCircle}.
     */
    private final AttributeHtmlFactory<DtObject, AttributePrsGinModule.CatalogItemColorCircle> htmlFactory;

    /**
     * Фабрика html для {@link AttributePrsGinModule.BOLink} со ссылкой на элемент.
     */
    private final AttributeHtmlFactory<DtObject, AttributePrsGinModule.BOLink> noteFactory;

    @Inject
    public AttributeCatalogItemColorCircleCellFactoryImpl(AttributeCatItemColorCircleHtmlFactoryImpl htmlFactory,
            AttributeBOLinkHtmlFactoryImpl noteFactory)
    {
        // Both fields are final, so both must be assigned here and cannot change afterwards.
        super();
        this.htmlFactory = htmlFactory;
        this.noteFactory = noteFactory;
    }

    @Override
    public Cell<DtObject> create(PresentationContext presentationContext)
    {
        // Only the colour-circle factory is bound to the presentation context here. The link
        // factory goes to the cell as is.
        return new AttributeDefaultCatalogItemCell(rendererProvider.get().init(htmlFactory, presentationContext),
                noteFactory);
    }
}
