/*
 * Renders a collection of metaclass identifiers as plain text. Each identifier is turned into a
 * title, the titles are joined by StringUtilities.join, and the result is escaped by
 * SafeHtmlUtils.fromString, so titles cannot add markup. A null collection gives empty HTML; the
 * presentation context is not used.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.html;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactoryImpl;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.TitledClassFqn;

@Singleton
public class AttributeCaseListHtmlFactoryImpl
        extends AttributeHtmlFactoryImpl<Collection<ClassFqn>, AttributePrsGinModule.CaseList>
{
    @Inject
    MetainfoServiceAsync metainfoService;
    /**
     * Titles carried by a TitledClassFqn are used directly, with no metainfo lookup. Other
     * identifiers ask metainfoService. The service is read only when the function is applied, so
     * field injection after construction is early enough.
     */
    private final Function<ClassFqn, String> metaclassTitleExtractor = new Function<ClassFqn, String>()
        {
            @Override
            public String apply(ClassFqn input)
            {
                if(input instanceof TitledClassFqn)
                {
                    return ((TitledClassFqn)input).getTitle();
                }
                return metainfoService.getMetaClassTitle(input);
            }
        };

    @Override
    public SafeHtml create(PresentationContext context, Collection<ClassFqn> value)
    {
        if(null == value)
        {
            return SafeHtmlUtils.EMPTY_SAFE_HTML;
        }
        // Collections2.transform returns a lazy view, so titles are computed while join iterates.
        // Example: titled identifiers "A" and "B" become one string joined with StringUtilities'
        // separator, then escaped.
        return SafeHtmlUtils.fromString(StringUtilities.join(Collections2.transform(value, metaclassTitleExtractor)));
    }
}
