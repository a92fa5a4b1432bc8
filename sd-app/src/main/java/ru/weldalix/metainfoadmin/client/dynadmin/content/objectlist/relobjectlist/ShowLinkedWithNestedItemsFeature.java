/*
 * Builds and keeps in step the edit-form controls of a related-objects list content that choose
 * the attribute path from the edited object to the listed objects. A checkbox switches between two
 * layouts: a single attribute tree, or a nested block. The nested block has a tree before the
 * hierarchy, a read-only hierarchy class label, a list of link attributes and a tree after the
 * hierarchy. init must run before addControlsToEditForm, because binding reads the position,
 * context, validation processor and change handler that init stores. updateControls turns the
 * content's saved attribute chain back into tree selections through asynchronous metainfo loads,
 * and updateContent flattens the current selections into that chain.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.relobjectlist;

import static com.google.common.base.Predicates.and;
import static com.google.common.collect.Iterables.find;
import static com.google.common.collect.Lists.newArrayList;
import static com.google.common.collect.Lists.transform;
import static ru.weldalix.core.client.widgets.id.DebugIdBuilder.ensureDebugId;
import static ru.weldalix.metainfo.shared.filters.MetaClassFilters.equal;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.FormPropertiesCreator;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.NotNullValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.validation.Processor.ValidationUnit;
import ru.weldalix.core.client.widgets.HasProperties.Property;
import ru.weldalix.core.client.widgets.HasProperties.PropertyRegistration;
import ru.weldalix.core.client.widgets.properties.BooleanCheckBoxProperty;
import ru.weldalix.core.client.widgets.properties.LabelProperty;
import ru.weldalix.core.client.widgets.properties.ListBoxWithEmptyOptProperty;
import ru.weldalix.core.client.widgets.tree.PopupValueCellTree;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeType_SnapshotObject;
import ru.weldalix.metainfo.shared.elements.Attribute_SnapshotObject;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.filters.RelationFilters;
import ru.weldalix.metainfo.shared.ui.RelObjectList;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.content.ContentCreatorMessages;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.IObjectListFeature;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.relobjectlist.attrseltree.AttrTreeFactoryContext;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.relobjectlist.attrseltree.AttrTreeObject;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.relobjectlist.attrseltree.PopupSelectAttrTreePropertyFactory;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.relobjectlist.attrseltree.SelectAttrTreeGinModule;

/**
 * 
 * Кнопка: Показывать связанные с вложенными
 * 
 *
 */
public class ShowLinkedWithNestedItemsFeature implements IObjectListFeature<RelObjectList>
{
    // код псевдо-атрибута «текущий объект»
    private static final String CURRENT_OBJECT = "currentObject";

    @Inject
    CommonMessages messages;

    @Inject
    ContentCreatorMessages cmessages;

    // кнопка - показать связанные с вложенными
    @Inject
    BooleanCheckBoxProperty showRelatedWithNested;

    @Inject
    MetainfoServiceAsync metainfoService;

    @Inject
    PopupSelectAttrTreePropertyFactory popupSelectAttrTreePropertyFactory;

    @Inject
    NotEmptyValidator notEmptyValidator;

    /**
     * Edited metaclass context, set by init; the tree-building bind steps and
     * updateHierachyAttribute read it, so init has to come first.
     */
    UIContext context;

    /**
     * Processor that the not-null and not-empty validation units are registered with and later
     * unregistered from.
     */
    Processor validation;

    /**
     * Registration of the checkbox at propertyPos; removeProperties unregisters it without a null
     * check, so bind must have run before.
     */
    PropertyRegistration<Boolean> showRelatedWithNestedPR;
    // простое дерево выбора атрибута
    @Inject
    NotNullValidator<AttrTreeObject> notNullValidator;
    /**
     * Tree used while nested mode is off; it has no current-object root, so updateContent walks
     * its selection up until the parent is null.
     */
    Property<AttrTreeObject> attributeSelect;
    /**
     * Present while the simple tree is on the form; the checkbox handler drops it when switching
     * on and creates a new one when switching off.
     */
    PropertyRegistration<AttrTreeObject> attributeSelectPR;
    ValidationUnit<AttrTreeObject> attributeSelectVU;

    // показывать связанные с вложенными
    Property<AttrTreeObject> attributeSelectBeforeHierarchy; // дерево выбора атрибута

    @Inject
    ListBoxWithEmptyOptProperty hierachyAttrLink;

    /**
     * Tree after the hierarchy; refreshAfterHierarchy moves its root to the class where the
     * hierarchy link lives.
     */
    Property<AttrTreeObject> attributeSelectAfterHierarchy;

    ValidationUnit<AttrTreeObject> beforeHierarchyVU;

    /**
     * Not-empty check on the link list, registered only while the nested block is shown.
     */
    ValidationUnit<String> nestedAttrVU;

    ValidationUnit<AttrTreeObject> afterHierarchyVU;

    /**
     * This registration and the three after it are created when the checkbox turns on and
     * unregistered when it turns off.
     */
    PropertyRegistration<AttrTreeObject> beforeHierarchyPR;

    PropertyRegistration<String> nestedAttrPR;

    PropertyRegistration<AttrTreeObject> afterHierarchyPR;

    /**
     * Kept so refreshAfterHierarchy can change the tree's class, and so the before tree's handler
     * can test the filter on the root.
     */
    AttrTreeFactoryContext afterHierarchyTreeContext;

    @Inject
    LabelProperty hierarchyClassList;

    PropertyRegistration<String> hierarchyClassPR;

    /**
     * Form set by addControlsToEditForm; every property of this feature is added to it.
     */
    PropertyDialogDisplay container;

    /**
     * Caller's handler, attached to the value widgets of the simple tree and the after-hierarchy
     * tree.
     */
    ValueChangeHandler<AttrTreeObject> vch;

    /**
     * Form slot of the checkbox; the simple tree or the before-hierarchy tree takes slot
     * propertyPos + 1, and the rest of the nested block is chained after the before tree.
     */
    int propertyPos;

    // псевдо-атрибут «текущий объект» в дереве до иерархии
    Attribute_SnapshotObject currentObjectBeforeHierarchy;

    // псевдо-атрибут «текущий объект» в дереве после иерархии
    // может быть недоступен для выбора (см. AFTER_HIERARCHY_FILTER)
    Attribute_SnapshotObject currentObjectAfterHierarchy;

    /**
     * Adding a content shows none of these controls; they appear only on the edit form.
     */
    @Override
    public void addControlsToAddForm(MetaClass objectClass, FormPropertiesCreator container)
    {
        // ничего
    }

    @Override
    public void addControlsToEditForm(MetaClass objectClass, PropertyDialogDisplay container)
    {
        // Stored before bind, which registers properties in this container.
        this.container = container;
        bind();
    }

    /**
     * возвращает кнопку "Показывать связанные с вложенными"
     */
    public Property<Boolean> getShowRelatedWithNestedProperty()
    {
        return showRelatedWithNested;
    }

    /**
     * Stores the values that bind and the later refresh steps read; it has to be called before
     * addControlsToEditForm.
     */
    public void init(int propertyPos, UIContext context, Processor validation,
            ValueChangeHandler<AttrTreeObject> vch)
    {
        this.propertyPos = propertyPos;
        this.context = context;
        this.validation = validation;
        this.vch = vch;
    }

    /**
     * Takes every control of this feature off the form; the null checks skip units that were never
     * created or that belong to the layout not shown.
     */
    public void removeProperties()
    {
        showRelatedWithNestedPR.unregister();
        if (attributeSelectPR != null)
        {
            attributeSelectPR.unregister();
        }
        if (attributeSelectVU != null)
        {
            attributeSelectVU.unregister();
        }

        if (beforeHierarchyVU != null)
        {
            beforeHierarchyVU.unregister();
        }
        if (nestedAttrVU != null)
        {
            nestedAttrVU.unregister();
        }
        if (afterHierarchyVU != null)
        {
            afterHierarchyVU.unregister();
        }

        if (beforeHierarchyPR != null)
        {
            beforeHierarchyPR.unregister();
        }
        if (nestedAttrPR != null)
        {
            nestedAttrPR.unregister();
        }
        if (afterHierarchyPR != null)
        {
            afterHierarchyPR.unregister();
        }
        if (hierarchyClassPR != null)
        {
            hierarchyClassPR.unregister();
        }
    }

    @Override
    public RelObjectList updateContent(RelObjectList content)
    {
        // The flag is saved first; the branch below decides which trees the chain is read from.
        content.setShowRelatedWithNested(showRelatedWithNested.getValue());

        if (showRelatedWithNested.getValue())
        {
            // A real attribute in the before tree becomes the nested hierarchy attribute, stored
            // as a string of class FQN plus code. An empty selection or the current-object root
            // stores the CURRENT_OBJECT marker instead.
            if (attributeSelectBeforeHierarchy.getValue() != null
                    && !CURRENT_OBJECT.equals(attributeSelectBeforeHierarchy.getValue().getAttribute().getCode()))
            {
                // The link is written only when one is chosen; otherwise the content keeps the
                // link it had.
                if (hierachyAttrLink.getValue() != null)
                    content.setNestedAttrLinkFqn(AttributeFqn.parse(hierachyAttrLink.getValue()));
                if (attributeSelectBeforeHierarchy.getValue() != null)
                    content.setNestedHierarchyAttrFqn(AttributeFqn.toString(
                            attributeSelectBeforeHierarchy.getValue().getAttribute().getMetaClassLite().getFqn(),
                            attributeSelectBeforeHierarchy.getValue().getAttribute().getCode()));
            }
            else
            {
                if (hierachyAttrLink.getValue() != null)
                    content.setNestedAttrLinkFqn(AttributeFqn.parse(hierachyAttrLink.getValue()));
                // The marker itself is stored, not an attribute FQN; showAttributes compares
                // against it to decide how to split the chain.
                content.setNestedHierarchyAttrFqn(CURRENT_OBJECT);
            }

            // Both walks prepend and the after tree is walked first, so the before part ends up in
            // front. Example: before path A→B and after path C→D insert D, C, B, A at index 0 in
            // turn, giving [A, B, C, D].
            content.getAttributesChain().clear();
            // The walk stops at the current-object root, a pseudo-attribute that never enters the
            // chain.
            for (AttrTreeObject ato = attributeSelectAfterHierarchy.getValue(); ato != null
                    && !CURRENT_OBJECT.equals(ato.getAttribute().getCode()); ato = ato.getParent())
            {
                Attribute attribute = ato.getAttribute();
                if (null != attribute)
                {
                    AttrReference ar = new AttrReference(attribute.getMetaClassLite().getFqn(), attribute.getCode());
                    content.getAttributesChain().add(0, ar);
                }
            }

            for (AttrTreeObject ato = attributeSelectBeforeHierarchy.getValue(); ato != null
                    && !CURRENT_OBJECT.equals(ato.getAttribute().getCode()); ato = ato.getParent())
            {
                Attribute attribute = ato.getAttribute();
                if (null != attribute && !CURRENT_OBJECT.equals(attribute.getCode()))
                {
                    AttrReference ar = new AttrReference(attribute.getMetaClassLite().getFqn(), attribute.getCode());
                    content.getAttributesChain().add(0, ar);
                }
            }
        }
        else
        {
            content.getAttributesChain().clear();
            // The simple tree has no pseudo root, so the walk runs to the top; choosing X under W
            // stores [W, X].
            for (AttrTreeObject ato = attributeSelect.getValue(); ato != null; ato = ato.getParent())
            {
                Attribute attribute = ato.getAttribute();
                if (null != attribute)
                {
                    AttrReference ar = new AttrReference(attribute.getMetaClassLite().getFqn(), attribute.getCode());
                    content.getAttributesChain().add(0, ar);
                }
            }
        }

        return content;
    }

    @Override
    public void updateControls(MetaClass objectClass, AttrTreeObject attrObject, RelObjectList content)
    {
        // Passing true asks the checkbox to fire its change event, so the layout can switch to the
        // one the content needs before showAttributes restores the selections.
        showRelatedWithNested.setValue(content.isShowRelatedWithNested(), true);
        showAttributes(content);
    }

    /**
     * The checkbox goes first because it takes slot propertyPos; the simple tree then goes to
     * propertyPos + 1, and the nested block is built but not placed.
     */
    private void bind()
    {
        bindShowRelatedWithNested();
        bindAttributeSelectSimpleBlock();
        bindAttributeSelectComplexBlock();
    }

    /**
     * Built after the before tree; the before tree's change handler reads
     * currentObjectAfterHierarchy and afterHierarchyTreeContext, which are set here.
     */
    private void bindAfterHierarchy()
    {
        currentObjectAfterHierarchy =
                buildCurrentObjectAttribute(
                        cmessages.currentObjectAfterHierarchy(context.getMetainfo().getTitle()),
                        context.getMetainfo());

        // The root is the current-object pseudo-attribute, and AFTER_HIERARCHY_FILTER decides
        // whether it can be chosen.
        afterHierarchyTreeContext =
                new AttrTreeFactoryContext(
                        context.getMetainfo().getFqn(),
                        AFTER_HIERARCHY_FILTER,
                        new AttrTreeObject(null, currentObjectAfterHierarchy));

        attributeSelectAfterHierarchy =
                popupSelectAttrTreePropertyFactory.create(
                        afterHierarchyTreeContext,
                        cmessages.afterHierarchy());
        attributeSelectAfterHierarchy.setValidationMarker(true);
        attributeSelectAfterHierarchy.ensureDebugId("afterHierarchy");
        ((PopupValueCellTree) attributeSelectAfterHierarchy.getValueWidget()).addValueChangeHandler(vch);
        ((PopupValueCellTree) attributeSelectAfterHierarchy.getValueWidget()).getRootTreeNode().setChildOpen(0, true);
    }

    private void bindAttributeSelectComplexBlock()
    {
        bindBeforeHierarchy();
        bindHierarchyClass();
        bindNestedAttrLink();
        bindAfterHierarchy();
    }

    // привязка свойств, относящихся к простому дереву атрибутов выбора
    private void bindAttributeSelectSimpleBlock()
    {
        // Uses SIMPLE_ATTR_SELECT_FILTER with no current-object root, and goes on the form at
        // once, since nested mode stays off until the checkbox turns it on.
        attributeSelect =
                popupSelectAttrTreePropertyFactory.create(
                        new AttrTreeFactoryContext(
                                context.getMetainfo().getFqn(),
                                SelectAttrTreeGinModule.SIMPLE_ATTR_SELECT_FILTER, null),
                        messages.attribute());
        attributeSelect.setValidationMarker(true);
        ((PopupValueCellTree) attributeSelect.getValueWidget()).addValueChangeHandler(vch);
        attributeSelectPR = container.addProperty(attributeSelect, propertyPos + 1);
        attributeSelectVU = validation.validate(attributeSelect, notNullValidator);
        ensureDebugId(attributeSelect, "attributeSelect");
    }

    private void bindBeforeHierarchy()
    {
        // The root's title differs for a class and for a type of the edited metaclass.
        String title =
                context.getMetainfo().getFqn().isClass()
                        ? cmessages.currentObjectBeforeHierarchyClass(context.getMetainfo().getTitle())
                        : cmessages.currentObjectBeforeHierarchyType(context.getMetainfo().getTitle());

        currentObjectBeforeHierarchy =
                buildCurrentObjectAttribute(
                        title,
                        context.getMetainfo());

        // Rooted at the current-object pseudo-attribute, so the edited object itself can be picked
        // as the start of the hierarchy.
        attributeSelectBeforeHierarchy =
                popupSelectAttrTreePropertyFactory.create(
                        new AttrTreeFactoryContext(
                                context.getMetainfo().getFqn(),
                                // вначале ничего не фильтруем, любые атрибуты подойдут
                                Predicates.<AttrTreeObject> alwaysTrue(),
                                new AttrTreeObject(null, currentObjectBeforeHierarchy)),
                        cmessages.beforeHierarchy());
        attributeSelectBeforeHierarchy.ensureDebugId("beforeHierarchy");
        attributeSelectBeforeHierarchy.setValidationMarker(true);
        // Starts empty; updateContent treats an empty selection the same as the current object.
        attributeSelectBeforeHierarchy.setValue(null);
        ((PopupValueCellTree) attributeSelectBeforeHierarchy.getValueWidget()).getRootTreeNode().setChildOpen(0, true);

        attributeSelectBeforeHierarchy.addValueChangeHandler(new ValueChangeHandler<AttrTreeObject>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<AttrTreeObject> event)
            {
                // A new hierarchy start resets the after tree to its current-object root. When
                // AFTER_HIERARCHY_FILTER rejects that root, which happens when the before tree
                // holds the current object, it resets to no selection.
                AttrTreeObject afterHierarchyDefaultValue =
                        new AttrTreeObject(null, currentObjectAfterHierarchy);

                if (!afterHierarchyTreeContext.getFilter().apply(afterHierarchyDefaultValue))
                    afterHierarchyDefaultValue = null;

                // A null link value makes refreshHierarchyAttribute choose its default link for
                // the new class.
                updateHierachyAttribute(null, afterHierarchyDefaultValue);
            }
        });
    }

    private void bindHierarchyClass()
    {
        // Read-only label that shows the class the hierarchy link attributes are taken from.
        hierarchyClassList.setCaption(cmessages.hierarchyClass());
        hierarchyClassList.setDisable();
        hierarchyClassList.ensureDebugId("hierarchyClass");
    }

    private void bindNestedAttrLink()
    {
        // список атрибутов заполняется в refreshHierarchyAttribute
        hierachyAttrLink.ensureDebugId("hierarchyAttribute");
        hierachyAttrLink.setValidationMarker(true);
        hierachyAttrLink.setCaption(cmessages.hierarchyAttribute());
    }

    private void bindShowRelatedWithNested()
    {
        showRelatedWithNested.ensureDebugId("showRelatedWithNested");
        showRelatedWithNested.setCaption(cmessages.showRelatedWithNested());
        // Registered once; the handler below adds and removes the other controls around this slot.
        showRelatedWithNestedPR = container.addProperty(showRelatedWithNested, propertyPos);

        showRelatedWithNested.addValueChangeHandler(new ValueChangeHandler<Boolean>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<Boolean> event)
            {
                // Switching on chains the four nested controls from slot propertyPos + 1 and
                // removes the simple tree together with its not-null check.
                if (event.getValue())
                {
                    beforeHierarchyPR =
                            container.addProperty(attributeSelectBeforeHierarchy, propertyPos + 1);
                    hierarchyClassPR = container.addPropertyAfter(hierarchyClassList, beforeHierarchyPR);
                    nestedAttrPR = container.addPropertyAfter(hierachyAttrLink, hierarchyClassPR);
                    afterHierarchyPR =
                            container.addPropertyAfter(attributeSelectAfterHierarchy, nestedAttrPR);

                    nestedAttrVU = validation.validate(hierachyAttrLink, notEmptyValidator);
                    if (attributeSelectPR != null)
                    {
                        attributeSelectPR.unregister();
                        attributeSelectVU.unregister();
                    }

                    // Announces the after tree's current value, so listeners see the selection of
                    // the layout now shown.
                    ValueChangeEvent.fire(
                            ((PopupValueCellTree) attributeSelectAfterHierarchy.getValueWidget()).getTree(),
                            attributeSelectAfterHierarchy.getValue());
                }
                else
                {
                    // Switching off removes everything the on-branch registered and puts the
                    // simple tree back in slot propertyPos + 1 with a fresh not-null check.
                    beforeHierarchyPR.unregister();
                    hierarchyClassPR.unregister();
                    nestedAttrPR.unregister();
                    nestedAttrVU.unregister();
                    afterHierarchyPR.unregister();
                    attributeSelectPR =
                            container.addProperty(attributeSelect, propertyPos + 1);
                    attributeSelectVU = validation.validate(attributeSelect, notNullValidator);

                    // Announces the simple tree's value for the same reason as in the on-branch.
                    ValueChangeEvent.fire(
                            ((PopupValueCellTree) attributeSelect.getValueWidget()).getTree(),
                            attributeSelect.getValue());
                }
            }
        });
    }

    /**
     * Makes a non-computable pseudo object attribute with code CURRENT_OBJECT, whose type names
     * the given metaclass in metaClassFqn, so a tree can show the object itself as a selectable
     * root.
     */
    private Attribute_SnapshotObject buildCurrentObjectAttribute(String title, MetaClass metaClass)
    {
        AttributeType_SnapshotObject attrType = new AttributeType_SnapshotObject();
        attrType.__init__code("object");
        attrType.setProperty("metaClassFqn", metaClass.getFqn().toString());

        Attribute_SnapshotObject attr = new Attribute_SnapshotObject();
        attr.__init__title(title);
        attr.__init__metaClassLite(metaClass);
        attr.__init__type(attrType);
        attr.__init__computable(false);
        attr.__init__code(CURRENT_OBJECT);

        // Type and attribute point at each other, so the type gets its attribute only after the
        // attribute is complete.
        attrType.__init__attribute(attr);

        return attr;
    }

    /**
     * Retargets the after tree to another class. The pseudo-attribute is changed in place, so the
     * root object already held by afterHierarchyTreeContext shows the new class.
     */
    private void refreshAfterHierarchy(MetaClass metaClass, AttrTreeObject afterHierarchyValue)
    {
        currentObjectAfterHierarchy.__init__title(cmessages.currentObjectAfterHierarchy(metaClass.getTitle()));
        currentObjectAfterHierarchy.__init__metaClassLite(metaClass);
        currentObjectAfterHierarchy.getType().setProperty("metaClassFqn", metaClass.getFqn().toString());
        afterHierarchyTreeContext.setFqn(metaClass.getFqn());
        // After the UUID update, the root is closed and reopened so its children load again for
        // the new class.
        afterHierarchyTreeContext.getCurrentObjectAttr().updateUuid();
        ((PopupValueCellTree) attributeSelectAfterHierarchy.getValueWidget()).setRootOpen(false);
        ((PopupValueCellTree) attributeSelectAfterHierarchy.getValueWidget()).setRootOpen(true);
        attributeSelectAfterHierarchy.setValue(afterHierarchyValue);
        // Fired so the after tree's listeners receive the restored value.
        ValueChangeEvent.fire(
                ((PopupValueCellTree) attributeSelectAfterHierarchy.getValueWidget()).getTree(),
                attributeSelectAfterHierarchy.getValue());

        // With no selection or the root selected, only the first root child is expanded; otherwise
        // the tree opens down to the selected attribute.
        if (afterHierarchyValue == null || CURRENT_OBJECT.equals(afterHierarchyValue.getAttribute().getCode()))
        {
            ((PopupValueCellTree) attributeSelectAfterHierarchy.getValueWidget()).getRootTreeNode().setChildOpen(0,
                    true);
        }
        else
        {
            ((PopupValueCellTree) attributeSelectAfterHierarchy.getValueWidget()).getTree().openTreeToSelectedItem();
        }
    }

    /**
     * Fills the hierarchy controls for the class the hierarchy lives in: the class label, the link
     * candidates, the chosen link, and then the after tree.
     */
    private void refreshHierarchyAttribute(MetaClass metaClass, final String hierarchyValue,
            final AttrTreeObject afterHierarchyValue)
    {
        hierarchyClassList.setValue(metaClass.getTitle());
        // Cleared first so that items of a previously shown class do not remain.
        hierachyAttrLink.getValueWidget().clear();

        // Candidates are sorted by title, and each item's value is the class FQN plus code string
        // that updateContent parses back.
        List<Attribute> possibleLinkAttributes =
                newArrayList(Collections2.filter(
                        metaClass.getAttributes(),
                        new RelObjListContentCreator.PossibleLinkAttributeFilter(metaClass.getFqn())));

        Collections.sort(possibleLinkAttributes, ITitled.COMPARATOR);

        for (Attribute possibleLinkAttribute : possibleLinkAttributes)
        {
            hierachyAttrLink.getValueWidget().addItem(
                    possibleLinkAttribute.getTitle(),
                    AttributeFqn.toString(metaClass.getFqn(), possibleLinkAttribute.getCode()));
        }

        // Outgoing relations that are both parent and self relations; any such relation makes
        // parent the default link.
        Collection<Relation> parentRelations = Collections2.filter(
                metaClass.getOutgoingRelation(),
                and(RelationFilters.isParent(), RelationFilters.isSelf()));

        // An explicit value wins, which is how saved content is restored; otherwise the default is
        // parent, and with no such relation the list is left empty.
        if (hierarchyValue != null)
        {
            hierachyAttrLink.setValue(hierarchyValue);
        }
        else if (!parentRelations.isEmpty())
        { // если есть parent - выбираем его по умолчанию
            hierachyAttrLink.setValue(AttributeFqn.toString(metaClass.getFqn(), "parent"));
        }
        else
        {
            hierachyAttrLink.setValue(null);
        }
        // установка значения для дерева атрибутов

        // случай класса
        if (metaClass.getFqn().isClass())
        {
            // A type's after tree is rooted at its class. That class is loaded asynchronously, so
            // the after tree is updated only after this method returns.
            refreshAfterHierarchy(metaClass, afterHierarchyValue);
        }
        // случай типа: берём метакласс его класса
        else
        {
            metainfoService.getMetaClass(metaClass.getFqn().fqnOfClass(), new BasicCallback<MetaClass>()
            {
                @Override
                protected void handleSuccess(MetaClass metaClass)
                {
                    refreshAfterHierarchy(metaClass, afterHierarchyValue);
                }
            });
        }
    }

    /**
     * Rebuilds tree selections from the saved chain once every metaclass named in it is loaded;
     * each element is resolved by finding its metaclass in the result and then its attribute by
     * code.
     */
    private void showAttributes(final RelObjectList content)
    {
        final List<AttrReference> attrChain = content.getAttributesChain();
        // The first chain element can come without a class FQN. It is then pinned to the edited
        // metaclass, because getFullMetaInfo and the find calls below look metaclasses up by that
        // FQN. An empty chain has no first element and is left as it is.
        if (!attrChain.isEmpty() && attrChain.get(0).getClassFqn() == null)
        {
            attrChain.set(0, new AttrReference(context.getMetainfo().getFqn(), attrChain.get(0).getAttrCode()));
        }

        metainfoService.getFullMetaInfo(
                transform(attrChain, AttrReference.FQN_EXTRACTOR),
                new BasicCallback<List<MetaClass>>(container)
                {
                    @Override
                    protected void handleSuccess(List<MetaClass> value)
                    {
                        if (!content.isShowRelatedWithNested())
                        {
                            // Each element becomes a child of the previous one, so [W, X] gives X
                            // with parent W, the same shape updateContent walks.
                            AttrTreeObject ato = null;
                            for (AttrReference ar : attrChain)
                            {
                                MetaClass mc = find(value, equal(ar.getClassFqn()));
                                Attribute attr = mc.getAttribute(ar.getAttrCode());
                                ato = new AttrTreeObject(ato, attr);
                            }

                            attributeSelect.setValue(ato, true);
                        }
                        else
                        {
                            // With the current object as the hierarchy start, the whole chain
                            // belongs to the after tree, under its current-object root.
                            if (CURRENT_OBJECT.equals(content.getNestedHierarchyAttrFqn()))
                            {
                                attributeSelectBeforeHierarchy
                                        .setValue(new AttrTreeObject(null, currentObjectBeforeHierarchy));

                                AttrTreeObject ato = new AttrTreeObject(null, currentObjectAfterHierarchy);

                                for (AttrReference ar : attrChain)
                                {
                                    MetaClass mc = find(value, equal(ar.getClassFqn()));
                                    Attribute attr = mc.getAttribute(ar.getAttrCode());
                                    ato = new AttrTreeObject(ato, attr);
                                }

                                updateHierachyAttribute(content.getNestedAttrLinkFqn().toString(), ato);
                            }
                            else
                            {
                                // Otherwise the chain is split at the element equal to the saved
                                // hierarchy attribute: that element and the ones before it go to
                                // the before tree, and the rest go to the after tree.
                                AttributeFqn nestedHierarchyAttrFqn =
                                        AttributeFqn.parse(content.getNestedHierarchyAttrFqn());

                                AttrTreeObject beforeHierarchyATO =
                                        new AttrTreeObject(null, currentObjectBeforeHierarchy);
                                int pos;
                                // Example: chain [A, B, C, D] with hierarchy attribute B breaks at
                                // pos 1. The before tree then gets A→B, pos becomes 2, and the
                                // after tree gets C→D. If nothing matches, pos ends at size and
                                // the after tree keeps only its root.
                                for (pos = 0; pos < attrChain.size(); ++pos)
                                {
                                    AttrReference ar = attrChain.get(pos);
                                    MetaClass mc = find(value, equal(ar.getClassFqn()));
                                    Attribute attr = mc.getAttribute(ar.getAttrCode());
                                    beforeHierarchyATO = new AttrTreeObject(beforeHierarchyATO, attr);

                                    if (ar.getAttrCode().equals(nestedHierarchyAttrFqn.getCode())
                                            && ar.getClassFqn().equals(nestedHierarchyAttrFqn.getClassFqn()))
                                        break;
                                }

                                attributeSelectBeforeHierarchy.setValue(beforeHierarchyATO);
                                ((PopupValueCellTree) attributeSelectBeforeHierarchy.getValueWidget()).getTree()
                                        .openTreeToSelectedItem();

                                AttrTreeObject afterHierarchyATO =
                                        new AttrTreeObject(null, currentObjectAfterHierarchy);
                                pos++; // спускаемся ниже вложенного объекта

                                for (; pos < attrChain.size(); ++pos)
                                {
                                    AttrReference ar = attrChain.get(pos);
                                    MetaClass mc = find(value, equal(ar.getClassFqn()));
                                    Attribute attr = mc.getAttribute(ar.getAttrCode());
                                    afterHierarchyATO = new AttrTreeObject(afterHierarchyATO, attr);
                                }

                                // Reloads the hierarchy controls for the class of the before
                                // attribute, restoring the saved link and the after-tree path.
                                updateHierachyAttribute(
                                        content.getNestedAttrLinkFqn().toString(),
                                        afterHierarchyATO);
                            }
                        }
                    }
                });
    }

    /**
     * Finds the class the hierarchy lives in and refreshes the hierarchy controls for it: directly
     * when it is the edited metaclass, and after a metaclass load otherwise.
     */
    private void updateHierachyAttribute(final String hierarchyValue, final AttrTreeObject afterHierarchyValue)
    {
        ClassFqn hierarchyFqn = context.getMetainfo().getFqn();

        // With a before selection, the hierarchy class is the related class of that object
        // attribute; without one, it stays the edited metaclass.
        if (attributeSelectBeforeHierarchy.getValue() != null)
        {
            Attribute attrBeforeHierarchy = attributeSelectBeforeHierarchy.getValue().getAttribute();
            hierarchyFqn = attrBeforeHierarchy.getType().<ObjectAttributeType> cast().getRelatedMetaClass();
        }

        if (context.getMetainfo().getFqn().equals(hierarchyFqn))
        {
            refreshHierarchyAttribute(context.getMetainfo(), hierarchyValue, afterHierarchyValue);
        }
        else
        {
            metainfoService.getMetaClass(hierarchyFqn, new BasicCallback<MetaClass>()
            {
                @Override
                protected void handleSuccess(MetaClass metaClass)
                {
                    refreshHierarchyAttribute(metaClass, hierarchyValue, afterHierarchyValue);
                }
            });
        }
    }

    // CHECKSTYLE:OFF
    private Predicate<AttrTreeObject> AFTER_HIERARCHY_FILTER = new Predicate<AttrTreeObject>()
    {
        // Read at each call, so it follows the before tree's current value: every node passes
        // unless the before tree holds the current object. In that case the after tree's own
        // current-object root is refused.
        @Override
        public boolean apply(AttrTreeObject input)
        {
            // накладываем следующие ограничения:
            // если beforeHierarchy - это текущий объект, в afterHierarchy он попасть не должен (нельзя спускаться еще вниз)
            if (attributeSelectBeforeHierarchy.getValue() == null)
            {
                return true;
            }

            if (!CURRENT_OBJECT.equals(attributeSelectBeforeHierarchy
                    .getValue()
                    .getAttribute()
                    .getCode()))
            {
                return true;
            }

            // текущий объект как раз невозможно выбрать в afterHierarchy
            return !CURRENT_OBJECT.equals(input.getAttribute().getCode());
        }
    };

}
