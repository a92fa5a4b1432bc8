/*
 * Formats a collection of metaclass identifiers as their titles joined by ", ". An identifier that
 * already carries a title uses that title, and any other is looked up through the injected
 * metainfo service.
 */
package ru.weldalix.core.client.formatters;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Collections2;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.shared.attr.FormatterContext;
import ru.weldalix.core.shared.attr.formatters.AbstractFormatter;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.TitledClassFqn;

/**
 * Форматтер списка типов обслуживаемых объектов - выводит через ", "
 *
 */
public class CaseListFormatter extends AbstractFormatter<Collection<ClassFqn>>
{

    @Inject
    MetainfoServiceAsync metainfoService;

    /**
     * Example: titles "A" and "B" become "A, B", and an empty collection gives an empty string.
     */
    private final static Joiner JOINER = Joiner.on(", ");

    private final Function<ClassFqn, String> metaclassTitleExtractor = new Function<ClassFqn, String>()
    {
        @Override
        public String apply(ClassFqn input)
        {
            if(input instanceof TitledClassFqn)
            {
                return ((TitledClassFqn)input).getTitle();
            }
            // Identifiers without a title of their own fall back to the service lookup.
            return metainfoService.getMetaClassTitle(input);
        }
    };

    @Override
    protected String formatNotNull(FormatterContext context, Collection<ClassFqn> value)
    {
        return JOINER.join(Collections2.transform(value, metaclassTitleExtractor));
    }
}
