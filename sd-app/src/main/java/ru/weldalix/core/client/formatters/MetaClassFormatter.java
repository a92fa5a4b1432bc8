/*
 * Formats a metaclass value. Null gives an empty string, and a context without an attribute or a
 * non-metaclass value gives toString. Otherwise the title carried by the value is used, and
 * failing that the title is fetched from the metainfo service.
 */
package ru.weldalix.core.client.formatters;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.core.shared.attr.Formatter;
import ru.weldalix.core.shared.attr.FormatterContext;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.TitledClassFqn;

/**
 * Форматер для выведения метаклассов.
 *
 */
public class MetaClassFormatter implements Formatter
{
    @Inject
    MetainfoServiceAsync service;
    /* (non-Javadoc)
     * @see ru.weldalix.core.shared.attr.Formatter#format(ru.weldalix.core.shared.attr.FormatterContext, java.lang.Object)
     */
    @Override
    public String format(FormatterContext context, @Nullable Object value)
    {
        if(null == value)
        {
            return "";
        }
        // This check comes first, so even an identifier with a title is rendered by toString when
        // the context has no attribute.
        if(null == context.getAttribute())
        {
            return value.toString();
        }
        if(value instanceof TitledClassFqn)
        {
            return ((TitledClassFqn)value).getTitle();
        }
        if(value instanceof ClassFqn)
        {
            return service.getMetaClassTitle((ClassFqn)value);
        }
        return value.toString();
    }

}
