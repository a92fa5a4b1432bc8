/*
 * Formats a business-object link value. A DtObject is rendered as its title, and an employee tree
 * object whose parent is not an AnyDtObject also gets the parent's title after a slash. Every
 * other value goes through the inherited link formatting.
 */
package ru.weldalix.core.client.formatters;

import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.attr.FormatterContext;
import ru.weldalix.core.shared.attr.formatters.BOLinkFormatter;
import ru.weldalix.core.shared.dto.AnyDtObject;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.TreeDtObject;

/**
 * Форматирует сотрудника, как в списке объектов, если данные с сервера пришли, как DtObject
 *
 */
public class AggregateFormatter extends BOLinkFormatter
{
    @Override
    protected String formatNotNull(FormatterContext context, IUUIDIdentifiable value)
    {
        if(value instanceof DtObject)
        {
            return formatAsDtObject((DtObject)value);
        }
        
        return super.formatNotNull(context, value);
    }
    
    private String formatAsDtObject(DtObject value)
    {
        StringBuilder builder = new StringBuilder().append(value.getTitle());
        // Example: an employee titled "A" whose parent is titled "B" gives "A/B"; a parent of type
        // AnyDtObject leaves just "A".
        if(value instanceof TreeDtObject
            && Constants.Employee.FQN.isSomeClass(value.getMetainfo())
            && !(((TreeDtObject)value).getParent() instanceof AnyDtObject))
        {
            builder.append('/').append(((TreeDtObject)value).getParent().getTitle());
        }
        
        return builder.toString();
    }
}
