/*
 * Formats a collection of object references by formatting each element through the injected
 * FormatterService under the "boRreference" presentation and joining the results with
 * StringUtilities.join.
 */
package ru.weldalix.core.shared.attr.formatters;

import com.google.common.base.Function;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.attr.FormatterComponent;
import ru.weldalix.core.shared.attr.FormatterContext;
import ru.weldalix.core.shared.attr.FormatterService;

/**
 * Форматтер перечисления активных ссылок.
 */
@FormatterComponent(presentations = {"boLinksView", "catItemsView", "fileDownload", "imageView", "catItemsImgView",
        "catItemsImgTitleView", "catItemsColorCircleView", "catItemsColWithTitleView", "catItemsColTitleView"})
public class BOLinksFormatter extends AbstractFormatter<Collection<IUUIDIdentifiable>>
{
    @Inject
    FormatterService formatterService;
    
    @Override
    protected String formatNotNull(FormatterContext context, Collection<IUUIDIdentifiable> value)
    {
        return StringUtilities.join(value, new Function<IUUIDIdentifiable, String>()
        {
            @Override
            public String apply(IUUIDIdentifiable input)
            {
                // With a null context the service substitutes FormatterContext.EMPTY_CONTEXT, so
                // elements are formatted without the caller's attribute or object. Where
                // BOLinkFormatter serves "boRreference", this yields each title or UUID.
                return formatterService.format(null, "boRreference", input);
            }
        });
    }
}
