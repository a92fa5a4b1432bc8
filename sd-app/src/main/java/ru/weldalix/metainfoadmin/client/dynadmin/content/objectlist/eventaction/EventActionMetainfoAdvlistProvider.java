/*
 * Builds the list metainfo for the event action advanced list and hands it to the active list
 * mode. getMetainfo fills a GetMetainfoForObjectListResponse with the displayed attribute codes,
 * six attribute descriptions built by hand and the mass action tools. It then passes the response
 * to the mode and fires a reset event on the list's local event bus. Each attribute is a snapshot
 * object filled through __init__ setters with an fqn, a code, a type, a title from the message
 * bundles, the event action metaclass, and edit and view presentation codes. Which mass tools are
 * included depends on the delete and edit presenter settings.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction;

import com.google.common.base.Functions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.name.Named;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.toolbar.SimpleActionToolFactory;
import ru.weldalix.metainfo.client.eventaction.EventActionMessages;
import ru.weldalix.metainfo.client.eventaction.EventActionsPresenterSettings;
import ru.weldalix.metainfo.shared.dispatch2.GetMetainfoForObjectListResponse;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeType_SnapshotObject;
import ru.weldalix.metainfo.shared.elements.Attribute_SnapshotObject;
import ru.weldalix.metainfo.shared.elements.Presentation_SnapshotObject;
import ru.weldalix.metainfo.shared.elements.StringAttributeType_SnapshotObject;
import ru.weldalix.metainfo.shared.eventaction.Constants;
import ru.weldalix.metainfo.shared.ui.ActionTool;
import ru.weldalix.metainfo.shared.ui.EventActionList;
import ru.weldalix.metainfoadmin.client.eventaction.list.EventActionsAdvlistFactory;
import ru.weldalix.objectlist.client.ListGlobalContext;
import ru.weldalix.objectlist.client.ListPresentationDisplay;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.metainfo.ObjectListMetainfoProvider;
import ru.weldalix.objectlist.client.metainfo.ResetAdvlistAfterProcessingMetainfoEvent;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;

/**
 * Поставщик метаинформации для расширенного списка обработчиков действий
 */
public class EventActionMetainfoAdvlistProvider
    implements ObjectListMetainfoProvider
{
    /**
     * Шина событий, локально для списка
     */
    @Inject
    @Named("listLocalEventBus")
    protected EventBus localEventBus;

    /**
     * Отображение списка
     */
    @Inject
    protected ListPresentationDisplay display;

    /**
     * Контент списка
     */
    protected EventActionList content;

    /**
     * Контекст списка
     */
    @Inject
    protected ObjectListContext context;

    /**
     * Режим отображения списка
     */
    @Inject
    protected ObjectListActive mode;

    /**
     * Настройки представлений списка обработчиков действий
     */
    @Inject
    private EventActionsPresenterSettings presenterSettings;

    /**
     * Универсальные сообщения
     */
    @Inject
    private CommonMessages cmessages;

    /**
     * Сообщения обработчиков действий
     */
    @Inject
    private EventActionMessages messages;

    /**
     * constructor
     */
    @Inject
    public EventActionMetainfoAdvlistProvider(ListGlobalContext listContext)
    {
        // The content is read and cast once at construction; content that is not an
        // EventActionList throws ClassCastException here.
        this.content = (EventActionList)listContext.getContent();
    }

    /**
     * @see ru.weldalix.objectlist.client.metainfo.ObjectListMetainfoProvider#getMetainfo()
     */
    @Override
    public void getMetainfo()
    {
        // The order is fixed: codes, attributes, the permission flag and the tools are all set
        // before the mode receives the response, and the reset event is fired only after that.
        GetMetainfoForObjectListResponse response = new GetMetainfoForObjectListResponse();
        // The displayed attributes become strings through toString. Each code must equal one of
        // the toString keys used in createAttributes, or no description is found for it.
        response.setAttributeCodes(FluentIterable.from(content.getDisplayedAttrs())
            .transform(Functions.toStringFunction()).toList());
        response.setAttributes(createAttributes());
        mode.setCheckObjectPermissions(false);
        createMassTools(response);
        mode.receiveMetainfoResponse(response);

        localEventBus.fireEvent(new ResetAdvlistAfterProcessingMetainfoEvent());
    }

    /**
     * Создание аттрибутов для действия
     * @return аттрибут действия
     */
    private Attribute createActionAttribute()
    {
        // Every create method below follows the same pattern: the fqn is the constant itself,
        // while the code is that constant's getCode value.
        Attribute_SnapshotObject actionAttr = new Attribute_SnapshotObject();
        actionAttr.__init__fqn(Constants.EventAction.Attributes.ACTION);
        actionAttr.__init__code(Constants.EventAction.Attributes.ACTION.getCode());

        AttributeType_SnapshotObject actionType = new AttributeType_SnapshotObject();
        // The type and the attribute refer to each other: the type gets its attribute first, and
        // is then set as that attribute's type.
        actionType.__init__attribute(actionAttr);
        actionType.__init__code("eventActionAction");
        actionType.__init__permittedTypes(Sets.<String> newHashSet());
        actionAttr.__init__type(actionType);

        actionAttr.__init__computable(false);
        actionAttr.__init__title(messages.action());
        actionAttr.__init__metaClass(EventActionsAdvlistFactory.getEventActionMetaClass());
        actionAttr.__init__metaClassLite(EventActionsAdvlistFactory.getEventActionMetaclassLite());
        actionAttr.__init__filteredByScript(false);
        Presentation_SnapshotObject editPresentation = new Presentation_SnapshotObject();
        editPresentation.__init__code("eventActionActionEdit");
        actionAttr.__init__editPresentation(editPresentation);
        Presentation_SnapshotObject viewPresentation = new Presentation_SnapshotObject();
        // View and edit both use the code eventActionActionEdit; this attribute has no separate
        // view presentation code.
        viewPresentation.__init__code("eventActionActionEdit");
        actionAttr.__init__viewPresentation(viewPresentation);
        return actionAttr;
    }

    /**
     * @return мапа с аттрибутами
     */
    private Map<String, Attribute> createAttributes()
    {
        // Keys are the constants' toString values, the same keys the column factory maps to
        // columns, so each displayed code finds both an attribute and a column. A HashMap keeps no
        // order; column order comes from the attribute code list.
        Map<String, Attribute> attrs = Maps.<String, Attribute> newHashMap();
        attrs.put(Constants.EventAction.Attributes.TITLE.toString(), createTitleAttribute());
        attrs.put(Constants.EventAction.Attributes.ON.toString(), createOnAttribute());
        attrs.put(Constants.EventAction.Attributes.ACTION.toString(), createActionAttribute());
        attrs.put(Constants.EventAction.Attributes.EVENT.toString(), createEventAttribute());
        attrs.put(Constants.EventAction.Attributes.LINKED_CLASSES.toString(), createLinkedClassesAttribute());
        attrs.put(Constants.EventAction.Attributes.DESCRIPTION.toString(), createDescriptionAttribute());
        return attrs;
    }

    /**
     * Создание аттрибута с описанием
     * @return аттрибут с описанием
     */
    private Attribute createDescriptionAttribute()
    {
        Attribute_SnapshotObject descriptionAttr = new Attribute_SnapshotObject();
        descriptionAttr.__init__fqn(Constants.EventAction.Attributes.DESCRIPTION);
        descriptionAttr.__init__code(Constants.EventAction.Attributes.DESCRIPTION.getCode());

        StringAttributeType_SnapshotObject strType = new StringAttributeType_SnapshotObject();
        strType.__init__attribute(descriptionAttr);
        // Description, like title, is a string type limited to 255 characters, with the stringEdit
        // and stringView presentations.
        strType.__init__maxLength(255);
        strType.__init__permittedTypes(Sets.<String> newHashSet());
        strType.__init__code("string");
        descriptionAttr.__init__type(strType);

        descriptionAttr.__init__computable(false);
        // The title text comes from the common messages, not from the event action messages.
        descriptionAttr.__init__title(cmessages.description());
        descriptionAttr.__init__metaClass(EventActionsAdvlistFactory.getEventActionMetaClass());
        descriptionAttr
            .__init__metaClassLite(EventActionsAdvlistFactory.getEventActionMetaclassLite());
        descriptionAttr.__init__filteredByScript(false);
        Presentation_SnapshotObject editPresentation = new Presentation_SnapshotObject();
        editPresentation.__init__code("stringEdit");
        descriptionAttr.__init__editPresentation(editPresentation);
        Presentation_SnapshotObject viewPresentation = new Presentation_SnapshotObject();
        viewPresentation.__init__code("stringView");
        descriptionAttr.__init__viewPresentation(viewPresentation);
        return descriptionAttr;
    }

    /**
     * Создание аттрибута с событием
     * @return аттрибут с событием
     */
    private Attribute createEventAttribute()
    {
        Attribute_SnapshotObject eventAttr = new Attribute_SnapshotObject();
        eventAttr.__init__fqn(Constants.EventAction.Attributes.EVENT);
        eventAttr.__init__code(Constants.EventAction.Attributes.EVENT.getCode());

        AttributeType_SnapshotObject eventType = new AttributeType_SnapshotObject();
        eventType.__init__attribute(eventAttr);
        // The event type has its own type code, eventActionEvent, built the same way as the action
        // and linked classes types.
        eventType.__init__code("eventActionEvent");
        eventType.__init__permittedTypes(Sets.<String> newHashSet());
        eventAttr.__init__type(eventType);

        eventAttr.__init__computable(false);
        eventAttr.__init__title(messages.event());
        eventAttr.__init__metaClass(EventActionsAdvlistFactory.getEventActionMetaClass());
        eventAttr.__init__metaClassLite(EventActionsAdvlistFactory.getEventActionMetaclassLite());
        eventAttr.__init__filteredByScript(false);
        Presentation_SnapshotObject editPresentation = new Presentation_SnapshotObject();
        editPresentation.__init__code("eventActionEventEdit");
        eventAttr.__init__editPresentation(editPresentation);

        Presentation_SnapshotObject viewPresentation = new Presentation_SnapshotObject();
        // As with the action attribute, the view presentation reuses the edit code
        // eventActionEventEdit.
        viewPresentation.__init__code("eventActionEventEdit");
        eventAttr.__init__viewPresentation(viewPresentation);
        return eventAttr;
    }

    /**
     * Создание аттрибута с типами Object-ов
     * @return аттрибут
     */
    private Attribute createLinkedClassesAttribute()
    {
        Attribute_SnapshotObject linkedClassesAttr = new Attribute_SnapshotObject();
        linkedClassesAttr.__init__fqn(Constants.EventAction.Attributes.LINKED_CLASSES);
        linkedClassesAttr.__init__code(Constants.EventAction.Attributes.LINKED_CLASSES.getCode());

        AttributeType_SnapshotObject linkedClassesType = new AttributeType_SnapshotObject();
        linkedClassesType.__init__attribute(linkedClassesAttr);
        linkedClassesType.__init__code("eventActionLinkedClasses");
        linkedClassesType.__init__permittedTypes(Sets.<String> newHashSet());
        linkedClassesAttr.__init__type(linkedClassesType);

        linkedClassesAttr.__init__computable(false);
        // The column title comes from the common objects message.
        linkedClassesAttr.__init__title(cmessages.objects());
        linkedClassesAttr.__init__metaClass(EventActionsAdvlistFactory.getEventActionMetaClass());
        linkedClassesAttr
            .__init__metaClassLite(EventActionsAdvlistFactory.getEventActionMetaclassLite());
        linkedClassesAttr.__init__filteredByScript(false);
        Presentation_SnapshotObject editPresentation = new Presentation_SnapshotObject();
        // The edit and view presentations share the code eventActionLinkedClassedEdit.
        editPresentation.__init__code("eventActionLinkedClassedEdit");
        linkedClassesAttr.__init__editPresentation(editPresentation);
        Presentation_SnapshotObject viewPresentation = new Presentation_SnapshotObject();
        viewPresentation.__init__code("eventActionLinkedClassedEdit");
        linkedClassesAttr.__init__viewPresentation(viewPresentation);
        return linkedClassesAttr;
    }

    /**
     * Наполнение метаинформации списка инструментами на mass tools
     * @param response метаинформация
     */
    private void createMassTools(GetMetainfoForObjectListResponse response)
    {
        // A LinkedHashMap keeps insertion order, so tools are stored as delete, edit, enable,
        // disable, with delete and edit present only when the settings allow them. For example,
        // with both flags off only enableProvider and disableProvider remain.
        LinkedHashMap<String, ActionTool> tools = Maps.newLinkedHashMap();
        if (presenterSettings.isWithDelete())
        {
            // The map key and the factory's first argument are the same code,
            // deleteMassEventAction. The cast requires that create returns an ActionTool.
            ActionTool delete = (ActionTool)new SimpleActionToolFactory("deleteMassEventAction", "delete",
                    "default", cmessages.delete()).create();
            tools.put("deleteMassEventAction", delete);
        }
        if (presenterSettings.isWithEdit())
        {
            // The edit tool uses the code editEventAction, the same code the cell context factory
            // handles for the per-row edit action.
            ActionTool edit = (ActionTool)new SimpleActionToolFactory("editEventAction", "edit", "default",
                    cmessages.edit()).create();
            tools.put("editEventAction", edit);
        }
        // Enable and disable are added whatever the settings say, so the tool map always holds at
        // least these two entries.
        ActionTool toggleOn = (ActionTool)new SimpleActionToolFactory("enableProvider", "toggleOn", "default",
                messages.toggleOn()).create();
        tools.put("enableProvider", toggleOn);
        ActionTool toggleOff = (ActionTool)new SimpleActionToolFactory("disableProvider", "toggleOff",
                "default", messages.toggleOff()).create();
        tools.put("disableProvider", toggleOff);
        response.setTools(tools);
        // An empty, non-null set of toolbar features is passed.
        response.setToolBarFeatures(Sets.newHashSet());
    }

    /**
     * Создание аттрибута со включенностью
     * @return аттрибут
     */
    private Attribute createOnAttribute()
    {
        Attribute_SnapshotObject onAttr = new Attribute_SnapshotObject();
        onAttr.__init__fqn(Constants.EventAction.Attributes.ON);
        onAttr.__init__code(Constants.EventAction.Attributes.ON.getCode());

        AttributeType_SnapshotObject booleanType = new AttributeType_SnapshotObject();
        booleanType.__init__attribute(onAttr);
        // The enabled flag uses the type code bool and the yesNo presentation for both edit and
        // view.
        booleanType.__init__code("bool");
        booleanType.__init__permittedTypes(Sets.<String> newHashSet());
        onAttr.__init__type(booleanType);

        onAttr.__init__computable(false);
        onAttr.__init__title(cmessages.on());
        onAttr.__init__metaClass(EventActionsAdvlistFactory.getEventActionMetaClass());
        onAttr.__init__metaClassLite(EventActionsAdvlistFactory.getEventActionMetaclassLite());
        onAttr.__init__filteredByScript(false);
        Presentation_SnapshotObject editPresentation = new Presentation_SnapshotObject();
        editPresentation.__init__code("yesNo");
        onAttr.__init__editPresentation(editPresentation);
        Presentation_SnapshotObject viewPresentation = new Presentation_SnapshotObject();
        viewPresentation.__init__code("yesNo");
        onAttr.__init__viewPresentation(viewPresentation);
        return onAttr;
    }

    /**
     * Создание аттрибута с заголовком
     * @return аттрибут с заголовком
     */
    private Attribute createTitleAttribute()
    {
        Attribute_SnapshotObject titleAttr = new Attribute_SnapshotObject();
        titleAttr.__init__fqn(Constants.EventAction.Attributes.TITLE);
        titleAttr.__init__code(Constants.EventAction.Attributes.TITLE.getCode());

        StringAttributeType_SnapshotObject strType = new StringAttributeType_SnapshotObject();
        strType.__init__attribute(titleAttr);
        strType.__init__maxLength(255);
        strType.__init__permittedTypes(Sets.<String> newHashSet());
        strType.__init__code("string");
        titleAttr.__init__type(strType);

        titleAttr.__init__computable(false);
        // Title is a 255-character string with the stringEdit and stringView presentations, the
        // same as description except for its fqn, code and message.
        titleAttr.__init__title(cmessages.title());
        titleAttr.__init__metaClass(EventActionsAdvlistFactory.getEventActionMetaClass());
        titleAttr.__init__metaClassLite(EventActionsAdvlistFactory.getEventActionMetaclassLite());
        titleAttr.__init__filteredByScript(false);
        Presentation_SnapshotObject editPresentation = new Presentation_SnapshotObject();
        editPresentation.__init__code("stringEdit");
        titleAttr.__init__editPresentation(editPresentation);
        Presentation_SnapshotObject viewPresentation = new Presentation_SnapshotObject();
        viewPresentation.__init__code("stringView");
        titleAttr.__init__viewPresentation(viewPresentation);
        return titleAttr;
    }
}
