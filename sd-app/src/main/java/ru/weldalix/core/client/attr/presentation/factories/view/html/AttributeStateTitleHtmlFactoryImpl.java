/*
 * Renders a workflow state attribute as its plain title text. It gives the state base class a
 * function that escapes the state's title and needs no injected dependencies.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.html;

import com.google.common.base.Function;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.metainfo.shared.elements.wf.StateLite;

/**
 * Фабрика HTML для отображения состояния.<br>
 * Принимает {@link StateLite} и создает представление для титла.
 */
@Singleton
public class AttributeStateTitleHtmlFactoryImpl extends AbstractAttributeStateHtmlFactoryImpl<AttributePrsGinModule.StateTitle>
{
    /**
     * Creates new instance of {@link AttributeStateTitleHtmlFactoryImpl}.
     */
    public AttributeStateTitleHtmlFactoryImpl()
    {
        // Unlike the coloured variants, the mapping needs no utilities, so the constructor takes
        // no parameters.
        super(new Function<StateLite, SafeHtml>()
        {
            @Override
            public SafeHtml apply(StateLite state)
            {
                // A null state yields empty HTML. Otherwise the title is HTML-escaped, so markup
                // in a title shows as text.
                return (state != null) ? SafeHtmlUtils.fromString(state.getTitle()) : SafeHtmlUtils.EMPTY_SAFE_HTML;
            }
        });
    }
}
