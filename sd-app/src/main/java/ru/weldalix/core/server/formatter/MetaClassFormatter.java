/*
 * Shows a metaclass by its title and accepts either a metaclass object or a class fqn.
 */
package ru.weldalix.core.server.formatter;

import javax.inject.Inject;

import ru.weldalix.core.shared.attr.FormatterComponent;
import ru.weldalix.core.shared.attr.FormatterContext;
import ru.weldalix.core.shared.attr.formatters.AbstractFormatter;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Форматтер метаклассов (presentations = "metaClassView")
 */
@FormatterComponent(presentations = "metaClassView")
public class MetaClassFormatter extends AbstractFormatter<Object>
{
    @Inject
    MetainfoService metainfoService;

    @Override
    protected String formatNotNull(FormatterContext context, Object value)
    {
        // A MetaClassLite carries its own title, and a ClassFqn is first resolved through
        // metainfoService. Any other value falls back to toString, so an unexpected type is shown
        // rather than rejected.
        if (value instanceof MetaClassLite)
        {
            return ((MetaClassLite)value).getTitle();
        }
        else if (value instanceof ClassFqn)
        {
            return metainfoService.getMetaClass((ClassFqn)value).getTitle();
        }
        else
        {
            return value.toString();
        }
    }
}
