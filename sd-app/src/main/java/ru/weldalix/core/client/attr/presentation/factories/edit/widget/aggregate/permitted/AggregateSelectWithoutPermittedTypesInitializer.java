/*
 * Sets the widget context's permitted types to every descendant class of the metaclasses
 * referenced by the aggregate's nested attributes. One descendant request per nested attribute
 * adds FQNs into a local set; when the local ReadyState finishes, that set is assigned to the
 * widget context and the context is marked ready again. It ignores any types stored on the
 * presentation context and writes nothing back to it.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.permitted;

import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.AggregateSelectWidgetContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.PrsFactoryEditSelectGinModule;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.utils.ReadyState;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.AggregateAttributeType;
import ru.weldalix.metainfo.shared.elements.AttributeDescription;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Реализация {@link AggregateSelectPermittedTypesInitializer}
 * 
 * 
 */
public class AggregateSelectWithoutPermittedTypesInitializer
        implements AggregateSelectPermittedTypesInitializer<PrsFactoryEditSelectGinModule.WithoutPermittedTypes>
{

    @Inject
    private MetainfoServiceAsync metainfoService;

    @Override
    public void init(PresentationContext prsContext, final AggregateSelectWidgetContext selectContext)
    {
        // With no attribute nothing is requested and the widget context keeps its current ready
        // state.
        if (prsContext.getAttribute() == null)
            return;
        AggregateAttributeType casted = prsContext.getAttributeType().cast();
        // Collected locally and assigned only in onReady, so the widget context never holds a
        // partial set; the hash set merges repeats, e.g. two nested attributes referencing the
        // same class contribute its descendants once.
        final Set<ClassFqn> permittedFqns = Sets.newHashSet();

        ReadyState readyState = new ReadyState(this);
        selectContext.getReadyState().notReady();
        for (AttributeDescription attributeDescription : casted.getAttributes())
        {
            ClassFqn refMetaClass = attributeDescription.getReferenceMetaClass();
            metainfoService.getDescendantClasses(refMetaClass, true, new BasicCallback<List<MetaClassLite>>(readyState)
            {
                @Override
                public void handleSuccess(List<MetaClassLite> metaClasses)
                {
                    // Each returned metaclass is reduced to its FQN through
                    // MetaClassLite.FQN_EXTRACTOR before joining the set.
                    permittedFqns.addAll(FunctionalIterables.make(metaClasses)
                        .transform(MetaClassLite.FQN_EXTRACTOR)
                        .toSet());
                }
            });
        }
        readyState.ready(new HasReadyState.ReadyCallback(this)
        {

            @Override
            public void onReady()
            {
                selectContext.setPermittedTypes(permittedFqns);
                selectContext.getReadyState().ready();
            }
        });
    }
}
