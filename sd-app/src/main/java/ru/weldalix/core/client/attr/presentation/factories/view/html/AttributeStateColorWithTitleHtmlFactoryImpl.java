/*
 * Renders a workflow state attribute as a coloured circle followed by its title. It gives the
 * state base class a function that delegates each StateLite to
 * PresentationUtils.createCatalogItemsCircleWithTitle.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.html;

import com.google.common.base.Function;
import com.google.gwt.safehtml.shared.SafeHtml;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationUtils;
import ru.weldalix.metainfo.shared.elements.wf.StateLite;

/**
 * Фабрика представления для атрибута с цветным кружком и текстом.
 */
@Singleton
public class AttributeStateColorWithTitleHtmlFactoryImpl extends AbstractAttributeStateHtmlFactoryImpl<AttributePrsGinModule.StateColorWithTitle>
{
    /**
     * Creates new instance of {@link AttributeStateColorWithTitleHtmlFactoryImpl}.
     * 
     * @param presentationUtils - utils
     */
    @Inject
    public AttributeStateColorWithTitleHtmlFactoryImpl(final PresentationUtils presentationUtils)
    {
        // The function closes over the injected presentationUtils, which is therefore declared
        // final.
        super(new Function<StateLite, SafeHtml>()
        {
            @Override
            public SafeHtml apply(StateLite input)
            {
                // The state is passed through unchecked, so a null state is handled, or not, by
                // the utility method.
                return presentationUtils.createCatalogItemsCircleWithTitle(input);
            }
        });
    }
}
