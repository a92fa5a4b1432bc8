/*
 * Copy dialog for the object on the parent dynamic form. init wraps that object in an edit
 * context. onBind builds a property grid with an optional title field, a validated
 * number-of-copies field and a one-copy link. onApply sends a CopyObjectAction with the entered
 * title and count. On a successful response the form is unbound and either an error or a summary
 * is shown, with refresh events sent to the parent form. init must be called before bind, because
 * onBind and onApply read the context it creates.
 */
package ru.weldalix.dynaform.client.toolbar.single.copy;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.Provider;

import javax.inject.Inject;
import javax.inject.Named;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.content.property.PropertyGridPresenter;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.content.toolbar.actions.ActionExecutedEvent;
import ru.weldalix.core.client.events.CopyObjectEvent;
import ru.weldalix.core.client.forms.FormBasePresenter;
import ru.weldalix.core.client.forms.FormDisplay;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.NumberOfCopiesValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.AnchorWidget;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.dispatch.CopyObjectAction;
import ru.weldalix.core.shared.dispatch.CopyObjectResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.actioncommand.ActionCommandMessages;
import ru.weldalix.dynaform.client.actioncommand.DefaultEditActionContext;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.UpdateAdvlistSelectionEvent;

/**
 * Форма копирования объекта
 * 
 */
public class CopyObjectFormPresenter extends FormBasePresenter<FormDisplay>
{
    @Inject
    ActionCommandMessages messages;
    
    @Inject
    CommonMessages cmessages;
    
    @Inject
    Processor validation;
    
    @Inject
    private NotEmptyValidator notEmptyValidator;

    @Inject
    DispatchAsync service;

    @Inject
    NumberOfCopiesValidator numberOfCopiesValidator;

    @Inject
    Provider<PropertyGridPresenter> propertyGridPresenterProvider;
    
    @Inject
    Dialogs dialogs;
    
    /**
     * The named bindings choose the widget behind each property: a text box for the title, an
     * integer box for the copy count and an anchor for the one-copy link.
     */
    @Inject
    @Named("textBox")
    HasProperties.Property<String> title;
    
    @Inject
    @Named("integer")
    HasProperties.Property<Long> copies;
    
    @Inject
    @Named("anchor")
    HasProperties.Property<String> oneCopy;                  

    /**
     * The tool context given to init. onApply uses its parent context and content to fire refresh,
     * selection and completion events.
     */
    protected ActionToolContext atc;

    /**
     * The edit context that init builds around a SimpleDtObject made from the form's object.
     * onBind and onApply read the metainfo and the object from it.
     */
    protected DefaultEditActionContext context; 

    protected PropertyGridPresenter propertiesPresenter;
    
    @Inject
    public CopyObjectFormPresenter(FormDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * Сохранение данных для инициализации
     * @param actionToolContext контекст действия
     */
    public void init(ActionToolContext actionToolContext)
    {
        atc = actionToolContext;
        
        DtObject objectOnForm = ((DynaContext)atc.getParentContext()).getObject();
        CommonUtils.assertObjectNotNull(objectOnForm);
        SimpleDtObject object = new SimpleDtObject(objectOnForm);
        context = new DefaultEditActionContext((DynaContext)atc.getParentContext(), null, object, this);
    }

    @Override
    public void onApply()
    {
        // проверка на правильность ввода
        if(!validation.validate())
            return;
        final DtObject objectOnForm = context.getObject();
        CommonUtils.assertObjectNotNull(objectOnForm);
        // intValue keeps only the low 32 bits of the Long, so the count is expected to stay within
        // int range. For example, 3L is sent as 3.
        service.execute(new CopyObjectAction(objectOnForm.getMetainfo(), objectOnForm.getUUID(), title.getValue(),
                copies.getValue().intValue()), new SafeBasicCallback<CopyObjectResponse>(getDisplay())
        {
            @Override
            protected void handleSuccess(CopyObjectResponse value)
            {
                // Every successful response unbinds the form first, whether an error or a summary
                // follows.
                unbind();
                // The error dialog appears only when no copies were created and a message exists.
                // Zero UUIDs with an empty message still goes to the summary branch.
                if(CollectionUtils.isEmpty(value.getUuids()) && !StringUtilities.isEmpty(value.getErrorMessage()))
                {
                    dialogs.error(value.getErrorMessage());
                }
                else
                {
                    // A partial success, with some UUIDs plus an error message, takes this branch.
                    // getCopyResultMessage then appends the error to the summary.
                    dialogs.info(getCopyResultMessage(value));

                    EventBus parentContextEventBus = ((DynaContext)atc.getParentContext()).getEventBus();
                    // обновляем дочерный виджет родительской формы
                    parentContextEventBus.fireEvent(new RefreshContentEvent(atc.getParentContent()));
                    // Only object-list contents also get a selection update, and it comes after
                    // the refresh.
                    if(atc.getParentContent() instanceof ObjectListBase)
                    {
                        parentContextEventBus.fireEvent(new UpdateAdvlistSelectionEvent());
                    }
                    MetaClass metainfo = context.getMetainfo();
                    CommonUtils.assertNotNull(metainfo, "Metainfo");
                    // This event goes on the presenter's own event bus and carries the new class
                    // FQN, the UUIDs, the title and the source object's "parent" property. The
                    // refresh and completion events go on the parent form's bus instead.
                    eventBus.fireEvent(new CopyObjectEvent(metainfo.getFqn(), value.getUuids(), title.getValue(), (DtObject)objectOnForm.getProperty("parent")));
    
                    parentContextEventBus.fireEvent(new ActionExecutedEvent(atc.getParentContent()));
                }
            }
        });
    }

    @Override
    protected void onBind()
    {
        getDisplay().setCaptionText(messages.copyingObject());
        propertiesPresenter = propertyGridPresenterProvider.get();
        propertiesPresenter.bind();

        MetaClass mc = context.getMetainfo();
        CommonUtils.assertNotNull(mc, "Metainfo");
        Attribute titleAttr = mc.getAttribute("title");
        // The metaclass must define a title attribute. The title field is added and validated only
        // when that attribute is editable and not computed.
        if(titleAttr.isEditable() && !titleAttr.isComputable())
        {
            title.setCaption(cmessages.title());
            DtObject objectOnForm = context.getObject();
            CommonUtils.assertObjectNotNull(objectOnForm);
            // The field starts with the source object's title, so submitting unchanged sends that
            // title.
            title.setValue(objectOnForm.getTitle());
            DebugIdBuilder.ensureDebugId(title, "title");

            if(titleAttr.isRequired())
            {
                title.setValidationMarker(true);
                // A required title gets a marker and a non-empty check. An optional title can be
                // submitted blank.
                validation.validate(title, notEmptyValidator);
            }

            propertiesPresenter.add(title);
        }

        copies.setCaption(messages.numberOfCopies());
        copies.setValidationMarker(true);
        DebugIdBuilder.ensureDebugId(copies, "copies");
        // The copy count is marked and validated in every case, whatever the title attribute
        // allows.
        validation.validate(copies, numberOfCopiesValidator);

        propertiesPresenter.add(copies);
        
        oneCopy.setValue(messages.oneCopy());
        DebugIdBuilder.ensureDebugId(oneCopy, "oneCopy");
        // The cast holds only when the "anchor" binding yields an AnchorWidget as its value
        // widget.
        AnchorWidget w = (AnchorWidget)oneCopy.getValueWidget();
        w.addClickHandler(new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                // The link sets the count to 1 and then goes through the same validated onApply,
                // so a required empty title still blocks it.
                copies.setValue(1L);
                onApply();
            }
        });

        propertiesPresenter.add(oneCopy);

        // The base binding runs after the grid is filled, and then the grid display becomes the
        // form content.
        super.onBind();
        getDisplay().setContent(propertiesPresenter.getDisplay());
    }

    /**
     * Строит сообщение с результатом копирования для отображения пользователю
     * 
     * @param value с результатом копирования
     * @return сообщение
     */
    private String getCopyResultMessage(CopyObjectResponse value)
    {
        // For 3 copies with unfilled attributes, the message is the created-objects text for 3,
        // the for-objects text, and the not-filled text with the joined attribute names. Any error
        // message follows after an HTML line break.
        StringBuilder builder = new StringBuilder(messages.objectsWasCreated(value.getCopiedObjects()));
        if(!value.getNotCopiedAttrs().isEmpty())
        {
            builder.append(" ").append(messages.forObjects(value.getCopiedObjects())).append(" ").append(
                    messages.attributesWasNotFilled(StringUtilities.join(value.getNotCopiedAttrs()),
                            messages.createdObjects(value.getCopiedObjects())));
        }
        if(!StringUtilities.isEmpty(value.getErrorMessage()))
        {
            builder.append("<br>").append(messages.error(value.getErrorMessage()));
        }
        return builder.toString();
    }
}
