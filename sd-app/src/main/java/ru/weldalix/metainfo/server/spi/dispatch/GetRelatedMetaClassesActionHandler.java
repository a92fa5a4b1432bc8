package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.Collection;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassesLiteResponse;
import ru.weldalix.metainfo.shared.dispatch2.GetRelatedMetaClassesAction;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.Relation;

@Component
public class GetRelatedMetaClassesActionHandler
        extends
        AbstractActionHandler<GetRelatedMetaClassesAction, GetMetaClassesLiteResponse>
{
    /**
     * <div class = "ru">Получение классов, соответствующих заданному предикату, но расположенных с левой стороны связей
     * в которых они участвуют</div>
     * <div class = "en">To get the classes that correspond to a given predicate, but are located on the left side of
     * the links in which they participate</div>
     */
    private final Function<Relation, MetaClass> LEFT = new Function<Relation, MetaClass>()
    {
        @Override
        public MetaClass apply(Relation from)
        {
            return metainfoService.getMetaClass(from.getLeft());
        }
    };
    /**
     * <div class = "ru">Получение классов, соответствующих заданному предикату, но расположенных с правой стороны связей
     * в которых они участвуют</div>
     * <div class = "en">To get the classes that correspond to a given predicate, but are located on the right side of
     * the links in which they participate</div>
     */
    private final Function<Relation, MetaClass> RIGHT = new Function<Relation, MetaClass>()
    {
        @Override
        public MetaClass apply(Relation from)
        {
            return metainfoService.getMetaClass(from.getRight());
        }
    };

    @Inject
    MetainfoService metainfoService;

    @Inject
    SnapshotService snapshotService;

    public GetRelatedMetaClassesActionHandler()
    {
        super(GetRelatedMetaClassesAction.class);
    }

    @Override
    public GetMetaClassesLiteResponse execute(GetRelatedMetaClassesAction action, ExecutionContext context)
            throws DispatchException
    {
        Collection<Relation> relations = metainfoService.getRelations();
        boolean hasFilter = null != action.getFilter();
        // Collections2.filter and transform return lazy views, so the predicate and the metaclass
        // lookups run only when the snapshot service iterates.
        Collection<Relation> filtered = hasFilter ? Collections2.filter(relations, action.getFilter()) : relations;
        // Direction true maps each relation to its left metaclass and false maps it to its right
        // one. The same metaclass can appear once per relation, so duplicates are kept.
        Collection<MetaClass> transformed = Collections2.transform(filtered, action.isDirection() ? LEFT : RIGHT);

        Collection<MetaClassLite> processed = snapshotService.processCollectionStrictType(transformed,
                MetaClassLite.class);
        // Copies the lazy view into a list so the response holds fixed data rather than a view
        // over the relations.
        return new GetMetaClassesLiteResponse(Lists.newArrayList(processed));
    }
}
