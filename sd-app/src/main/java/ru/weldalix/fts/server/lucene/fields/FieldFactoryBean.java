/*
 * Builds the Lucene field for an attribute by delegating to the first matching strategy bean. At
 * startup, init collects every FieldStrategy bean from the Spring context and sorts them by
 * descending priority. getField then walks that list, lets the first strategy whose isPossible
 * accepts the attribute build the field, and applies the attribute's search boost to it. Calls to
 * getField depend on init having run first, because the strategy list is null until then.
 */
package ru.weldalix.fts.server.lucene.fields;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.lucene.document.Field;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.shared.elements.Attribute;

@Component
public class FieldFactoryBean implements FieldFactory
{
    @Inject
    SpringContext springContext;
    /**
     * Strategies ordered highest priority first; filled once by init and only read afterwards.
     */
    private List<FieldStrategy<?>> fieldStrategies;

    @Override
    public Field getField(IHasMetaInfo obj, Attribute attribute, Object value)
    {
        // With the priorities shown, AggregateFieldStrategy (200) is tried before the
        // type-specific strategies (100) and before DefaultFieldStrategy (0), whose isPossible
        // accepts every attribute.
        for(FieldStrategy<?> strategy : fieldStrategies)
        {
            if(strategy.isPossible(attribute))
            {
                // The raw cast drops the generic check, so a value whose runtime type does not
                // match what the chosen strategy expects fails with ClassCastException inside that
                // strategy.
                Field field = ((FieldStrategy)strategy).getField(obj, attribute, value);
                field.setBoost(attribute.getSearchBoost());
                return field;
            }
        }
        // Reached only when no registered strategy accepts the attribute.
        throw new IllegalStateException();
    }

    @PostConstruct
    public void init()
    {
        Map<String, FieldStrategy<?>> beans = (Map)springContext.getBeans(FieldStrategy.class);
        this.fieldStrategies = Lists.newArrayListWithCapacity(beans.size());
        fieldStrategies.addAll(beans.values());
        // Collections.sort is stable, so strategies with equal priority keep the order in which
        // the bean map returned them.
        Collections.sort(this.fieldStrategies, new Comparator<FieldStrategy<?>>()
        {
            @Override
            public int compare(FieldStrategy<?> o1, FieldStrategy<?> o2)
            {
                // Subtracting o1 from o2 gives descending order; for example, priorities 200 and 0
                // compare as 0 - 200 = -200, which places 200 first.
                return o2.priority() - o1.priority();
            }
        });
    }
}
