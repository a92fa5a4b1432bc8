/*
 * Works out a select's permitted types from the attribute's related metaclass. Each descendant
 * class returned by the metainfo service becomes permitted, and the select's ready state is then
 * signalled.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.permitted;

import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.PrsFactoryEditSelectGinModule;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.SelectWidgetContext;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.adapters.ObjectAttributeTypeStrategy;

public class AttributeSelectWithoutPermittedTypesInitializerImpl<T>
        implements AttributeSelectPermittedTypesInitializer<T, PrsFactoryEditSelectGinModule.WithoutPermittedTypes>
{
    @Inject
    private MetainfoServiceAsync metainfoService;

    @Override
    public void init(final PresentationContext prsContext, final SelectWidgetContext selectContext)
    {
        // Without an attribute, this initializer sends no request and gives no ready signal.
        if (prsContext.getAttribute() == null)
            return;
        // The cast requires the attribute type to be an ObjectAttributeTypeStrategy; any other
        // type throws ClassCastException here.
        ClassFqn relatedFqn = ((ObjectAttributeTypeStrategy) prsContext.getAttribute().getType().cast()).getRelatedMetaClass();
        this.metainfoService.getDescendantClasses(relatedFqn, true, new BasicCallback<List<MetaClassLite>>()
        {
            @Override
            public void handleSuccess(List<MetaClassLite> metaClasses)
            {
                // Maps each MetaClassLite to its FQN, and duplicates collapse into one entry in
                // the set.
                Set<ClassFqn> permittedFqns = FunctionalIterables.make(metaClasses).transform(MetaClassLite.FQN_EXTRACTOR).toSet();
                selectContext.setPermittedTypes(permittedFqns);
                // Ready is signalled only after the types are stored, so ready callbacks read the
                // new set.
                selectContext.getReadyState().ready();
            }
        });
    }

}
