/*
 * Maps attributes whose type code is "caseList" to a single text field.
 */
package ru.weldalix.fts.server.lucene.fields.strategies;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Collection;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Стратегия для атрибутов типа caseList: индексирует названия метаклассов.
 */
@Component
public class CaseListFieldStrategy extends AbstractFieldStrategy<Collection<ClassFqn>>
{
    /**
     * Separates the titles with single spaces so the tokenizer treats each title as separate
     * terms.
     */
    private final static Joiner JOINER = Joiner.on(' ');
    @Inject
    private MetainfoService metainfoService;

    @Override
    public boolean isPossible(Attribute attribute)
    {
        return "caseList".equals(attribute.getType().getCode());
    }

    @Override
    protected String getValue(IHasMetaInfo obj, Attribute attr, Collection<ClassFqn> value)
    {
        // Each ClassFqn in the collection is resolved through MetainfoService and mapped to its
        // title, and the titles are joined in iteration order. An empty collection gives an empty
        // string.
        return FunctionalIterables.make(value).map(new Function<ClassFqn, String>()
        {
            @Override
            public String apply(ClassFqn fqn)
            {
                // The qualified outer reference makes the anonymous function call the strategy's
                // injected service.
                return CaseListFieldStrategy.this.metainfoService.getMetaClass(fqn).getTitle();
            }
        }).join(JOINER);
    }
}
