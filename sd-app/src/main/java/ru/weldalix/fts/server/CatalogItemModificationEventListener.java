/*
 * Reindexes objects that reference a catalog item or folder when that item's title changes, so
 * their search entries follow the new title. onApplicationEvent accepts only edits whose change
 * log lists "title" and whose metaclass is a catalog item or a folder. It then runs
 * findAndSendRelated on a new thread. findAndSendRelated scans every metaclass for referencing
 * attributes and groups their codes by class. For each class it gives reindexUtils a lazy DAO
 * iterator over objects whose attribute holds the edited object's UUID, plus a function that maps
 * objects to UUIDs.
 */
package ru.weldalix.fts.server;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.events.AfterObjectEditedEvent;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.IDao;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.fts.server.lucene.ReindexUtils;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.filters.AttributeFilters;

@Component
public class CatalogItemModificationEventListener
    implements
        ApplicationListener<AfterObjectEditedEvent<IHasMetaInfo>>
{
    private static final Logger LOG =
        LoggerFactory.getLogger(CatalogItemModificationEventListener.class);
    /**
     * Attribute type codes whose values are treated as links to catalog items.
     */
    static final ImmutableSet<String> TYPE_CODES =
        ImmutableSet.of("catalogItem", "catalogItemSet");

    @Inject
    MetainfoService metainfoService;
    @Inject
    DaoFactory daoFactory;
    @Inject
    ReindexUtils<IHasMetaInfo> reindexUtils;

    @Override
    public void onApplicationEvent(final AfterObjectEditedEvent<IHasMetaInfo> event)
    {
        // Only a changed "title" matters; edits that change anything else return early.
        boolean isTitleChanged = event.getContext().getChangeLog().getChangedIds().contains("title");
        MetaClass metaClass = metainfoService.getMetaClass(event.getSource());

        if (!isTitleChanged || !(metaClass.isCatalogItem() || metaClass.isFolder()))
        {
            return;
        }

        // A new thread is started for each qualifying edit, so the event call returns without
        // waiting for the reindex.
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                findAndSendRelated(event.getSource());
            }
        });
        thread.start();
    }

    /**
     * ORs one "in" filter per attribute code. For codes a and b and value [u], the result is
     * or(in(a,[u]), in(b,[u])), which matches objects that reference u through either attribute.
     */
    private IObjectFilter buildFilter(Collection<String> attrCodes, final List<String> value)
    {
        return Filters.or(FunctionalIterables.make(attrCodes)
            .map(toFilter(value))
            .toList());
    }

    private Function<String, IObjectFilter> toFilter(final List<String> value)
    {
        return new Function<String, IObjectFilter>()
        {
            @Override
            public IObjectFilter apply(String input)
            {
                return Filters.in(input, value);
            }
        };
    }

    /**
     * Maps each reindexed object to its UUID. The cast requires every object to implement
     * IUUIDIdentifiable.
     */
    Function<IHasMetaInfo, String> convertor()
    {
        return new Function<IHasMetaInfo, String>()
        {
            @Override
            public String apply(IHasMetaInfo input)
            {
                return ((IUUIDIdentifiable)input).getUUID();
            }
        };
    }

    void findAndSendRelated(final IHasMetaInfo object)
    {
        // Attributes match only when they refer to exactly this FQN, the metaclass of the edited
        // object.
        final ClassFqn target = object.getMetaClass();
        // LinkedHashMultimap keeps classes in the order they were found and stores each (class,
        // code) pair once.
        final Multimap<ClassFqn, String> forReindex = LinkedHashMultimap.create();
        FunctionalIterables.make(metainfoService.getMetaClasses())
            .each(new Block<MetaClass>()
            {
                @Override
                public void apply(final MetaClass mc)
                {
                    // Keeps attributes that pass declared(), are not computable, have one of
                    // TYPE_CODES and refer to the target class.
                    FunctionalIterables.make(mc.getAttributes())
                        .filter(Predicates.and(new Predicate[] {AttributeFilters.declared(),
                            Predicates.not(AttributeFilters.computable()),
                            AttributeFilters.inTypeCodes(TYPE_CODES),
                            AttributeFilters.referTo(Predicates.equalTo(target))}))
                        .each(new Block<Attribute>()
                        {
                            @Override
                            public void apply(Attribute attr)
                            {
                                forReindex.put(mc.getFqn(), attr.getCode());
                            }
                        });
                }
            });

        // One reindex run per class, covering every matching attribute of that class at once.
        for (ClassFqn classFqn : forReindex.keySet())
        {
            LOG.debug("process: " + classFqn.toString());
            IObjectFilter filter =
                buildFilter(forReindex.get(classFqn), Collections.singletonList(((IUUIDIdentifiable)object).getUUID()));
            // An iterator factory is passed instead of an iterator, so the DAO query runs only
            // when reindexUtils applies it.
            reindexUtils.reindex(iterator(classFqn, filter), convertor(), null);
        }
    }

    /**
     * Each application of the returned function looks up the DAO for the class and starts a fresh
     * iteration with the same filter.
     */
    Function<Void, Iterator<IHasMetaInfo>> iterator(final ClassFqn classFqn, final IObjectFilter filter)
    {
        return new Function<Void, Iterator<IHasMetaInfo>>()
        {
            @Override
            public Iterator<IHasMetaInfo> apply(Void input)
            {
                @SuppressWarnings("unchecked")
                IDao<IHasMetaInfo> dao = (IDao<IHasMetaInfo>)daoFactory.get(classFqn);
                return dao.iterate(filter);
            }
        };
    }

}
