/*
 * Builds, asynchronously, the edit widget for a quick-selection field whose value is a collection
 * of objects. The asynchronous create fills one SelectWidgetContext through the permitted-types
 * and relations initializers and waits on its ready state. Then buildWidgetInt chooses between a
 * tree from treeFactory and a list from selectListFactory, and either one answers the caller's
 * callback. The synchronous create returns null, so the widget is available only through the
 * callback form.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.AttributeWidgetFactoryEditImpl;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.PrsFactoryEditSelectGinModule;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.SelectWidgetContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.list.AttributeSelectCellListFactoryImpl;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.permitted.AttributeSelectPermittedTypesInitializer;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.relations.AttributeSelectRelationsInitializer;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.strategy.AttributeSelectWidgetStategy;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactory;
import ru.weldalix.core.client.tree.dto.impl.fastselection.FastSelectionDtoTreeFactoryContext;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.clselect.MultiSelectCellList;
import ru.weldalix.core.client.widgets.clselect.build.CLSelectBuilderGinModule;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.dispatch.FastSelectionDtObjectTreeValue;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.PermittedTypeUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;
import ru.weldalix.metainfo.shared.filters.RelationFilters;

/**
 * Редактор для поля типа "быстрый выбор"
 * 
 */
public class QuickSelectionFieldTreeFactory extends
        AttributeWidgetFactoryEditImpl<Collection<DtObject>, AttributePrsGinModule.QuickSelectionField>
{
    /**
     * Gives the first vote on list versus tree; a matching parent relation can still force the
     * list afterwards.
     */
    @Inject
    private AttributeSelectWidgetStategy<DtoTreeGinModule.WithoutFolders> widgetStrategy;

    @Inject
    private AttributeSelectCellListFactoryImpl<Collection<DtObject>, MultiSelectCellList<DtObject>, CLSelectBuilderGinModule.Option, AttributePrsGinModule.QuickSelectionField> selectListFactory;

    @Inject
    private DtoTreeFactory<Collection<DtObject>, DtoTreeGinModule.IndeterminatedTree, DtoTreeGinModule.WithoutFolders, FastSelectionDtoTreeFactoryContext> treeFactory;

    @Inject
    private AttributeSelectPermittedTypesInitializer<Collection<DtObject>, PrsFactoryEditSelectGinModule.WithPermittedTypes> permitted;

    @Inject
    private AttributeSelectRelationsInitializer<DtoTreeGinModule.WithoutFolders> relations;

    /**
     * Presentation marker handed to widgetStrategy.isList when choosing list or tree.
     */
    @Inject
    private AttributePrsGinModule.QuickSelectionField prs;

    @Override
    public HasValueOrThrow<Collection<DtObject>> create(PresentationContext context)
    {
        // Always null here; callers must use the callback overload below to get a widget.
        return null;
    }

    @Override
    public void create(final PresentationContext context, final AsyncCallback<HasValueOrThrow<Collection<DtObject>>> callback)
    {
        // One context is shared by both initializers and buildWidgetInt: the initializers fill its
        // permitted types and parent relations, and its ready state signals when they are done.
        final SelectWidgetContext selectContext = new SelectWidgetContext(context);

        // 1) инициализируем permittedTypes
        permitted.init(context, selectContext);

        // 2) инициализируем relations
        relations.init(context, selectContext);

        // 3) ждем окончания
        selectContext.getReadyState().ready(new HasReadyState.ReadyCallback(this)
        {
            @Override
            public void onReady()
            {
                // Runs only after the ready state fires, so the permitted types and relations read
                // in buildWidgetInt are already filled in.
                buildWidgetInt(context, selectContext, callback);
            }
        });
    }

    protected void buildWidgetInt(PresentationContext context, SelectWidgetContext selectContext,
            AsyncCallback<HasValueOrThrow<Collection<DtObject>>> callback)
    {

        // проверяем совместимость с деревом, если не совместимо - строим список
        boolean useListWidget = widgetStrategy.isList(prs, selectContext);
        // Any parent relation matching RelationFilters.isSelf() forces the list widget; the |=
        // keeps a true already returned by the strategy, so a list vote is never undone.
        useListWidget |= (!Collections2.filter(selectContext.getParentRelations(), RelationFilters.isSelf()).isEmpty());

        if (!useListWidget)
        {
            FastSelectionDtoTreeFactoryContext treeContext = new FastSelectionDtoTreeFactoryContext();

            // The cast requires the attribute type to be an ObjectAttributeType; its related
            // metaclass becomes the class the tree is built for.
            ClassFqn relationFqn = ((ObjectAttributeType) context.getAttributeType().cast()).getRelatedMetaClass();
            // The selectable predicate combines permitted types with any predicate from the
            // presentation context; see getSelectablePredicate.
            treeContext.setPrsContext(context).setFqn(relationFqn).setSelectablePredicate(getSelectablePredicate(context, selectContext));

            // Если разрешен ровно один класс (не NOONE), берем допустимые типы из типа атрибута
            if (selectContext.getPermittedTypes().size()==1 &&
                    !Constants.NOONE.equals(selectContext.getPermittedTypes().iterator().next()) &&
                    selectContext.getPermittedTypes().iterator().next().isClass())
            {
                if (context != null)
                {
                    // Reached when the permitted set holds exactly one entry, that entry is not
                    // NOONE, and it is a class; the tree then takes the attribute type's own
                    // permitted types instead of the single computed one.
                    treeContext.setPermittedTypeFqns(context.getAttributeType().getPermittedTypes());
                }
                else
                {
                    treeContext.setPermittedTypeFqns(null);
                }
            }
            else
            {
                // Every other case (an empty set, several entries, NOONE alone, or a single
                // non-class entry) hands the computed permitted types to the tree as they are.
                treeContext.setPermittedTypeFqns(selectContext.getPermittedTypes());
            }

            if (context.getInitialValue() != null)
            {
                // An initial value must be a FastSelectionDtObjectTreeValue; its recorded
                // selection changes are appended to the tree context's history so the tree
                // reproduces them.
                treeContext.getSelectionChangeHistory().addAll(((FastSelectionDtObjectTreeValue)context.getInitialValue()).getSelectionChanges());
                // Flags that the initial value replaces the default.
                treeContext.setDefaultValueOverriden(true);
            }
            // The tree factory completes the caller's callback itself.
            treeFactory.createTree(treeContext, callback);
        }
        else
        {
            // The list factory also completes the callback, using the same filled selectContext.
            selectListFactory.create(context, selectContext, callback);
        }
    }

    /**
     * A predicate for restricting the list of objects available for selection. An object can be selected only if the
     * conditions of both predicates are met
     *
     * @return the predicate
     */
    private Predicate<DtObject> getSelectablePredicate(PresentationContext prsContext, SelectWidgetContext selectContext)
    {
        // Starts from the permitted-types filter, so objects of types outside the permitted set
        // are never selectable.
        Predicate<DtObject> predicate = PermittedTypeUtils.createPermittedTypesFilter(selectContext.getPermittedTypes());

        if (prsContext.getSelectablePredicate() != null)
        {
            // When the presentation context supplies its own predicate, the two are ANDed and an
            // object must pass both; with none, only the permitted-types filter applies.
            predicate = Predicates.and(predicate, prsContext.getSelectablePredicate());
        }
        return predicate;
    }
}
