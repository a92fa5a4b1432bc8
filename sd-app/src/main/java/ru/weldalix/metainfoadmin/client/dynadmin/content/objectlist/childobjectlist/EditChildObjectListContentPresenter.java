/*
 * Edits an existing child object list content in a property dialog. bindShowCaption adds the
 * nested-in-nested checkbox, preset from the content. setCustomContentProperties writes the
 * checkbox back, under the same self-parent-relation-or-root test. showClasses fills the class
 * selector asynchronously, then restores the content's saved class, case and attribute group.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.childobjectlist;

import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.forms.PropertyDialogDisplay;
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
import ru.weldalix.metainfoadmin.client.dynadmin.content.ContentCreatorMessages;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.EditObjectListBaseContentPresenter;

public class EditChildObjectListContentPresenter extends EditObjectListBaseContentPresenter<ChildObjectList>
{
    /**
     * Shown and saved only when the metaclass passes the test in bindShowCaption.
     */
    @Inject
    BooleanCheckBoxProperty showNestedInNested;

    @Inject
    ContentCreatorMessages contentCreatorMessages;

    @Inject
	public EditChildObjectListContentPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    protected void bindShowCaption()
    {
        super.bindShowCaption();
        // Needs an outgoing relation matching both isSelf and isParent, or the root class fqn.
        if (!Collections2.filter(context.getMetainfo().getOutgoingRelation(),
                Predicates.and(RelationFilters.isSelf(), RelationFilters.isParent())).isEmpty()
                || Constants.Root.FQN.equals(context.getMetainfo().getFqn()))
        {
            showNestedInNested.ensureDebugId("showNestedInNested");
            // Preset from the edited content so the dialog opens with the stored choice.
            showNestedInNested.setValue(content.isShowNestedInNested());
            showNestedInNested.setCaption(contentCreatorMessages.showNestedInNested());
            getDisplay().add(showNestedInNested);
        }
    }

    @Override
    protected void setCustomContentProperties()
    {
        super.setCustomContentProperties();
        // Repeats the test in bindShowCaption; if the two differed, an unshown checkbox would
        // overwrite the content's setting.
        if (!Collections2.filter(context.getMetainfo().getOutgoingRelation(),
                Predicates.and(RelationFilters.isSelf(), RelationFilters.isParent())).isEmpty()
                || Constants.Root.FQN.equals(context.getMetainfo().getFqn()))
            content.setShowNestedInNested(showNestedInNested.getValue());
    }

    @Override
    protected void showClasses()
    {
        // Filters incoming relations with isParent directly, whereas the creator goes through
        // metainfoUtils.getIncomingParentRelations.
        Collection<Relation> relations = Collections2.filter(context.getMetainfo().getIncomingRelations(), RelationFilters.isParent());

        List<ClassFqn> fqns = new ArrayList<>();
        for (Relation rel : relations)
        {
            fqns.add(rel.getLeft());
        }

        // Asynchronous: the saved selection is restored only inside this callback.
        metainfoService.getMetaClasses(fqns, new BasicCallback<List<MetaClassLite>>()
        {
            @Override
            protected void handleSuccess(List<MetaClassLite> classesList)
            {
                List<MetaClassLite> classes = Lists.newArrayList(classesList);
                Collections.sort(classes, CommonUtils.METACLASSLITE_COMPARATOR);
                for (MetaClassLite clz : metainfoUtils.getPossible(classes, true))
                {
                    String classId = clz.getFqn().getId();
                    ((IStringSelectList)classList.getValueWidget()).addItem(clz.getTitle(), classId);
                }
                // Set after the items are added so the stored class id can match one; cases and
                // groups then load with the content's own values preselected.
                String classId = content.getFqnOfClass().getId();
                classList.setValue(classId);
                showClassCases(classId, content.getCase());
                showAttributeGroups(classId, content.getAttributeGroup());
            }
        });
    }
}
