/*
 * Lists the object-type attributes common to all requested classes, as link candidates for
 * breadcrumbs. Each ClassFqn is resolved to a MetaClass, and each class's object attributes become
 * SimpleDtObject entries keyed by an attribute reference string. These sets are intersected across
 * all classes, and the result is returned sorted by title.
 */
package ru.weldalix.core.server.navigationsettings.dispatch;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.navigationsettings.dispatch.GetBreadCrumbRelAttributesAction;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Обработчик загрузки списка связанных атрибутов для хлебных крошек.
 */
@Component
public class GetBreadCrumbRelAttributesActionHandler
        extends
        AbstractActionHandler<GetBreadCrumbRelAttributesAction, SimpleResult<ArrayList<SimpleDtObject>>>
{
    @Inject
    private MetainfoService metainfoService;

    @Override
    public SimpleResult<ArrayList<SimpleDtObject>> execute(GetBreadCrumbRelAttributesAction action,
        ExecutionContext context) throws DispatchException
    {
        Set<MetaClass> cases = prepare(action.getCases());
        Collection<SimpleDtObject> result = Sets.newHashSet();
        // The first class seeds the result and each later class narrows it with retainAll, which
        // gives the intersection under SimpleDtObject equality. For example, A with {x, y} and B
        // with {y} leaves {y}. With no classes the loop never runs and an empty list is returned.
        boolean first = true;

        for (MetaClass mc : cases)
        {
            if (first)
            {
                result = getRelations(cases, mc);
                first = false;
            }
            else
            {
                result.retainAll(getRelations(cases, mc));
            }
        }
        ArrayList<SimpleDtObject> result4response = Lists.newArrayList();
        result4response.addAll(result);
        // Сортируем по названию
        Collections.sort(result4response, new ITitled.ITitledComparator());

        return new SimpleResult<ArrayList<SimpleDtObject>>(result4response);
    }
    
    /**
     * Вернуть оглавление для данного атрибута с учётом всех предков
     */
    protected String getAttributeTitle(Attribute attribute)
    {
        MetaClass mc = metainfoService.getMetaClass(attribute.getDeclaredConcretMetaClass());
        return mc.getAttribute(attribute.getCode()).getTitle();
    }

    private Collection<SimpleDtObject> getRelations(Set<MetaClass> cases, MetaClass mc)
    {
        Set<SimpleDtObject> result = Sets.newHashSet();
        for (Attribute attribute : mc.getAttributes())
        {
            // Only attributes whose type code is "object" count as relations.
            if ("object".equals(attribute.getType().getCode()))
            {
                // For a single class its own attribute title is shown. For several classes the
                // declaring class's title is used instead, so entries for the same attribute can
                // match across the sets being intersected.
                String title = (cases.size() == 1) ? attribute.getTitle() : getAttributeTitle(attribute);
                // The entry code is the AttrReference string built from the declaring metaclass
                // and the attribute code, so an attribute inherited by several classes gets the
                // same code in each.
                result.add(new SimpleDtObject(new AttrReference(attribute.getDeclaredMetaClass(),
                        attribute.getCode()).toString(), title));
            }
        }
        return result;
    }

    /**
     * Resolves each class identifier through the metainfo service; classes that resolve to equal
     * metaclasses collapse into one entry of the set.
     */
    private Set<MetaClass> prepare(HashSet<ClassFqn> cases)
    {
        Set<MetaClass> result = Sets.newHashSet();
        for (ClassFqn fqn : cases)
        {
            result.add(metainfoService.getMetaClass(fqn));
        }
        return result;
    }

}
