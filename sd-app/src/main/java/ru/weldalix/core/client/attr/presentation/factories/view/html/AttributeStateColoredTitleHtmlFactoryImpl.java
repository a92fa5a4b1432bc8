package ru.weldalix.core.client.attr.presentation.factories.view.html;

import com.google.common.base.Function;
import com.google.gwt.safehtml.shared.SafeHtml;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationUtils;
import ru.weldalix.metainfo.shared.elements.wf.StateLite;

/**
 * Factory that creates the state title on a background of the state's color
 */
@Singleton
public class AttributeStateColoredTitleHtmlFactoryImpl extends AbstractAttributeStateHtmlFactoryImpl<AttributePrsGinModule.StateColoredTitle>
{
    /**
     * Creates new instance of {@link AttributeStateColoredTitleHtmlFactoryImpl}.
     * 
     * @param presentationUtils - utils
     */
    @Inject
    public AttributeStateColoredTitleHtmlFactoryImpl(final PresentationUtils presentationUtils)
    {
        // The base class renders each state through this function; here it draws the title on the
        // state's color.
        super(new Function<StateLite, SafeHtml>()
        {
            @Override
            public SafeHtml apply(StateLite input)
            {
                // input is passed on as is, so a null state is handled by
                // createTextWithBackground.
                return presentationUtils.createTextWithBackground(input);
            }
        });
    }
}
