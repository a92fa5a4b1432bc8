/*
 * Fills in a select context's permitted types for an attribute. Types given explicitly by the
 * presentation context take priority and are used as they are. Otherwise the permitted types
 * provider is queried asynchronously and its result stored. A callback registered on the select's
 * ready state later runs the not-permitted message check against whatever permitted types the
 * context holds at that time.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.permitted;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.AttributeSelectPermittedTypesProvider;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.PrsFactoryEditSelectGinModule;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.SelectWidgetContext;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.utils.PermittedTypeUtilsClient;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.PermittedTypeUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;

public class AttributeSelectWithPermittedTypesInitializerImpl<T>
        implements AttributeSelectPermittedTypesInitializer<T, PrsFactoryEditSelectGinModule.WithPermittedTypes>
{
    @Inject
    private AttributeSelectPermittedTypesProvider<T> permittedTypesProvider;
    @Inject
    private PermittedTypeUtilsClient utils;

    @Override
    public void init(PresentationContext prsContext, SelectWidgetContext selectContext)
    {

        // Explicit types are copied into a new set and the method returns early. On this path
        // there is no provider call and no not-permitted message.
        if (null != prsContext.getPermittedTypeFqns())
        {
            selectContext.setPermittedTypes(Sets.newHashSet(prsContext.getPermittedTypeFqns()));
            return;
        }
        // Without an attribute nothing is set, so the context's permitted types stay as they were.
        if (prsContext.getAttribute() == null)
            return;
        initPermittedTypes(prsContext, selectContext);
        // This is registered right after the request starts. The check runs only once the ready
        // state reports ready, not inline, because the provider's result arrives asynchronously.
        messageIfNotPermitted(prsContext, selectContext);
    }

    private void initPermittedTypes(PresentationContext prsContext, SelectWidgetContext selectContext)
    {
        Attribute attribute = prsContext.getAttribute();
        CommonUtils.assertAttrNotNull(attribute);
        permittedTypesProvider.get(attribute, prsContext.getTypes(),
            new BasicCallback<Collection<ClassFqn>>(selectContext.getReadyState())
            {
                @Override
                protected void handleSuccess(Collection<ClassFqn> result)
                {
                    // The result is stored as a HashSet copy of the provider's collection.
                    selectContext.setPermittedTypes(CollectionUtils.asHashSet(result));
                }
            });
    }

    private void messageIfNotPermitted(final PresentationContext prsContext, final SelectWidgetContext selectContext)
    {
        selectContext.getReadyState().ready(new HasReadyState.ReadyCallback(this)
        {
            @Override
            public void onReady()
            {
                // The types are read inside the callback rather than earlier, so the check sees
                // the types set by the provider's result.
                Set<ClassFqn> permittedTypes = selectContext.getPermittedTypes();
                utils.messageIfNotPermitted(prsContext, PermittedTypeUtils.getIsPermittedPredicate(permittedTypes));
            }
        });
    }

}
