/*
 * Fills the aggregate widget context with the class FQNs the user may select. A set already stored
 * on the presentation context is copied synchronously; otherwise one metadata request per nested
 * attribute adds its permitted types to the context's set, and when the local ReadyState finishes,
 * the merged set is written back to the presentation context, checked, and the widget context is
 * marked ready.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.permitted;

import com.google.common.base.Predicate;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.aggregate.AggregateSelectWidgetContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.PrsFactoryEditSelectGinModule;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.utils.PermittedTypeUtilsClient;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.PermittedTypeUtils;
import ru.weldalix.core.shared.utils.ReadyState;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.AggregateAttributeType;
import ru.weldalix.metainfo.shared.elements.AttributeDescription;

/**
 * Реализация {@link AggregateSelectPermittedTypesInitializer}
 * 
 * 
 */
public class AggregateSelectWithPermittedTypesInitializer
        implements AggregateSelectPermittedTypesInitializer<PrsFactoryEditSelectGinModule.WithPermittedTypes>
{

    @Inject
    private PermittedTypeUtilsClient utils;
    
    @Inject
    private MetainfoServiceAsync metainfoService;

    @Override
    public void init(final PresentationContext prsContext, final AggregateSelectWidgetContext selectContext)
    {
        if (prsContext.getPermittedTypeFqns() != null)
        {
            // Copying into a new set keeps later additions in the widget context from changing the
            // collection held by the presentation context.
            selectContext.setPermittedTypes(Sets.newHashSet(prsContext.getPermittedTypeFqns()));
            return;
        }
        // With no attribute nothing is queried and the widget context's ready state is left
        // untouched.
        if (prsContext.getAttribute() == null)
            return;
        AggregateAttributeType casted = prsContext.getAttributeType().cast();
        List<AttributeDescription> attributes = casted.getAttributes();
        // Marking the widget context not ready before the requests start keeps readers from using
        // a partial set; onReady reverses it.
        selectContext.getReadyState().notReady();
        ReadyState readyState = new ReadyState(this);
        for (AttributeDescription desc : attributes)
        {
            // Each nested attribute is queried separately with the presentation context's types,
            // and every callback adds into the one set held by the widget context.
            metainfoService.getPermittedTypesFqn(prsContext.getTypes(), desc.getAttribute(),
                    new BasicCallback<Collection<ClassFqn>>(readyState)
                    {
                        @Override
                        public void handleSuccess(Collection<ClassFqn> result)
                        {
                            selectContext.getPermittedTypes().addAll(result);
                        }
                    });
        }
        readyState.ready(new HasReadyState.ReadyCallback(this)
        {
            @Override
            public void onReady()
            {
                // Storing the merged set on the presentation context means a later init with the
                // same context takes the copy branch and sends no requests.
                prsContext.setPermittedTypeFqns(selectContext.getPermittedTypes());

                // The filter is built only here, after the requests have answered, so it sees the
                // complete merged set.
                Predicate<DtObject> permittedPredicate = PermittedTypeUtils.createPermittedTypesTreeFilter(selectContext.getPermittedTypes());
                utils.messageIfNotPermitted(prsContext, permittedPredicate);
                selectContext.getReadyState().ready();
            }
        });
    }
}
