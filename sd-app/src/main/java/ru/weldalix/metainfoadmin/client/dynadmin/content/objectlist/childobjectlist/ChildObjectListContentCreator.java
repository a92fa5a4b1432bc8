/*
 * Builds a new child object list content in the admin form. bindAfterCaption adds the
 * nested-in-nested checkbox and getContentInner reads it, both under the same test, so the box is
 * read only when it was shown. showClasses fills the class selector asynchronously and then loads
 * cases and attribute groups.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.childobjectlist;

import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.properties.BooleanCheckBoxProperty;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.filters.RelationFilters;
import ru.weldalix.metainfo.shared.ui.ChildObjectList;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.ObjectListBaseContentCreator;

public class ChildObjectListContentCreator extends ObjectListBaseContentCreator<ChildObjectList>
{
    /**
     * Offered only for metaclasses that pass the test in bindAfterCaption; otherwise it never
     * reaches the form.
     */
    @Inject
    BooleanCheckBoxProperty showNestedInNested;

    @Override
    protected void bindAfterCaption()
    {
        // True when the metaclass has an outgoing relation matching both isSelf and isParent, or
        // is the root class; a non-root class without such a relation gets no checkbox.
        if (!Collections2.filter(context.getMetainfo().getOutgoingRelation(),
                Predicates.and(RelationFilters.isSelf(), RelationFilters.isParent())).isEmpty()
                || Constants.Root.FQN.equals(context.getMetainfo().getFqn()))
        {
            add(messages.showNestedInNested(), showNestedInNested);
            showNestedInNested.ensureDebugId("showNestedInNested");
        }
        super.bindAfterCaption();
    }

    @Override
    protected ChildObjectList getContentInner()
    {
    	ChildObjectList result = super.getContentInner();
    	
        // This test must match the one in bindAfterCaption, or a checkbox never put on the form
        // would have its value stored.
        if (!Collections2.filter(context.getMetainfo().getOutgoingRelation(),
                Predicates.and(RelationFilters.isSelf(), RelationFilters.isParent())).isEmpty()
                || Constants.Root.FQN.equals(context.getMetainfo().getFqn()))
            result.setShowNestedInNested(showNestedInNested.getValue());
        
        return result;
    }

    @Override
    protected String getDefaultCaption()
    {
        return messages.nestedObjects();
    }

    @Override
    protected void showClasses()
    {
        // The left side of each incoming parent relation gives the candidate classes for the
        // selector.
        Collection<Relation> relations = metainfoUtils
                .getIncomingParentRelations(context.getMetainfo().getIncomingRelations(), context.getMetainfo().getFqn());

        List<ClassFqn> fqns = new ArrayList<>();
        for (Relation rel : relations)
        {
            fqns.add(rel.getLeft());
        }

        // Asynchronous: the selector stays empty until the server answers.
        metainfoService.getMetaClasses(fqns, new BasicCallback<List<MetaClassLite>>()
        {
            @Override
            protected void handleSuccess(List<MetaClassLite> classesList)
            {
                // Copied so sorting leaves the list handed to the callback untouched.
                List<MetaClassLite> classes = Lists.newArrayList(classesList);
                Collections.sort(classes, CommonUtils.METACLASSLITE_COMPARATOR);
                // Only classes kept by getPossible become items, each keyed by its fqn id and
                // labelled with its title.
                for (MetaClassLite clz : metainfoUtils.getPossible(classes, true))
                {
                    String classId = clz.getFqn().getId();
                    ((IStringSelectList)classList.getValueWidget()).addItem(clz.getTitle(), classId);
                }
                // Tested on the sorted list, not on the added items; with no classes returned,
                // cases and groups are not loaded.
                if (!classes.isEmpty())
                {
                    showCases(classList.getValue());
                    showAttributeGroups(classList.getValue());
                }
            }
        });
    }
}
