/*
 * Renders a workflow state attribute as a coloured circle. It supplies the shared state base class
 * with a function that maps a StateLite to markup through PresentationUtils.createColorCircle.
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
 * Фабрика предстваления атрибута "Кружок с цветом" для HTML
 */
@Singleton
public class AttributeStateColorCircleHtmlFactoryImpl extends AbstractAttributeStateHtmlFactoryImpl<AttributePrsGinModule.StateColorCircle>
{
    /**
     * Creates new instance of {@link AttributeStateColorCircleHtmlFactoryImpl}.
     * 
     * @param presentationUtils - utils
     */
    @Inject
    public AttributeStateColorCircleHtmlFactoryImpl(final PresentationUtils presentationUtils)
    {
        // The base class receives this function. The injected presentationUtils is captured by the
        // anonymous class, which is why the parameter is final.
        super(new Function<StateLite, SafeHtml>()
        {
            @Override
            public SafeHtml apply(StateLite input)
            {
                // Any null-state handling is left to createColorCircle, since no check is made
                // here.
                return presentationUtils.createColorCircle(input);
            }
        });
    }
}
