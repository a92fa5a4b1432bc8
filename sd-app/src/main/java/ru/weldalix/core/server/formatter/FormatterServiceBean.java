/*
 * At startup, fills the formatter registry from every Formatter bean in the Spring context. Each
 * bean's FormatterComponent annotation supplies its presentations, priority and optional selection
 * criteria.
 */
package ru.weldalix.core.server.formatter;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.shared.SimpleProvider;
import ru.weldalix.core.shared.attr.Formatter;
import ru.weldalix.core.shared.attr.FormatterComponent;
import ru.weldalix.core.shared.attr.formatters.AbstractFormatterService;

/**
 * Server side formatter service implementation.
 */
@Component
public class FormatterServiceBean extends AbstractFormatterService
{
    @Inject
    SpringContext ctx;

    @Override
    @PostConstruct
    public void init() throws Exception
    {
        for (Formatter f : ctx.getBeans(Formatter.class).values())
        {
            FormatterComponent cmp = f.getClass().getAnnotation(FormatterComponent.class);
            // A formatter bean without the annotation stops initialization with FxException.
            if (null == cmp)
                throw new FxException("Illegal formatter: " + f.getClass());

            Predicate<Object> criteria = Predicates.alwaysTrue();
            // Predicate.class itself means no criteria and keeps the always-true default. Any
            // other class is created through its no-argument constructor and then autowired, so it
            // must be instantiable that way.
            if (!Predicate.class.equals(cmp.criteria()))
            {
                criteria = (Predicate)cmp.criteria().newInstance();
                ctx.autowireBean(criteria);
            }

            // One registration per presentation, all sharing the same formatter instance, priority
            // and criteria.
            for (String presentation : cmp.presentations())
                register(presentation, new SimpleProvider(f), cmp.priority(), criteria);
        }
    }

}
