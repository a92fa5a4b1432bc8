/*
 * Shows the destination (parent) picker on a select-parent form and keeps it in step with the form
 * object's parent and parentUUID properties. onBind builds a MoveFormContext and a
 * DestinationPropertyUpdater, registers the parent attribute and three handlers, then calls
 * update. placeProperties runs on the move context's PlacePropertiesEvent and adds the destination
 * field with a not-null check. Picking a value writes parent into the object and fires
 * FieldChangedEvent, while a parent FieldChangedEvent from the same context sets the field back
 * from the object. A ValidateEvent for this context is cancelled when validation fails.
 */
package ru.weldalix.dynaform.client.content;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;

import javax.inject.Named;

import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.core.client.content.property.PropertyGridDisplay;
import ru.weldalix.core.client.validation.NotNullValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.dynaform.client.actioncommand.FormContext;
import ru.weldalix.dynaform.client.events.FieldChangedEvent;
import ru.weldalix.dynaform.client.events.FieldChangedHandler;
import ru.weldalix.dynaform.client.events.ValidateEvent;
import ru.weldalix.dynaform.client.events.ValidateHandler;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.DestinationPropertyUpdater;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.PlacePropertiesEvent;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.PlacePropertiesHandler;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.SelectParentFormGinModule;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.move.MoveFormContext;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.SelectParent;

/**
 * Презентер Content с типом SelectParent
 *
 */
public class SelectParentContentPresenter
        extends AbstractContentPresenter<PropertyGridDisplay, SelectParent, FormContext>
        implements PlacePropertiesHandler, ValidateHandler, FieldChangedHandler
{
    /**
     * Обработчик события выбора карточки (для корректной установки значения parent)
     */
    private final ValueChangeHandler<DtObject> DESTINATION_VCH = new ValueChangeHandler<DtObject>()
    {
        @Override
        public void onValueChange(ValueChangeEvent<DtObject> ev)
        {
            // A null selection clears both parent and parentUUID.
            DtObject parent = ev.getValue();
            DtObject object = getContext().getObject();
            CommonUtils.assertObjectNotNull(object);
            object.setProperty("parent", parent);
            object.setProperty("parentUUID", parent == null ? null : parent.getUUID());
            // The event carries this presenter's context, so onFieldChanged receives it too and
            // sets the same parent back on the field.
            getContext().getEventBus().fireEvent(
                    new FieldChangedEvent(getContext().getMetainfo().getAttribute("parent"), context, content));
        }
    };
    @Inject
    SelectParentFormGinModule.MoveFormContextFactory contextFactory;
    @Inject
    SelectParentFormGinModule.DestinationPropertyUpdaterFactory destinationPropertyUpdaterFactory;
    @Inject
    @Named("htmlText")
    HasProperties.Property<String> locationProperty;
    @Inject
    Processor validation;
    @Inject
    private NotNullValidator<DtObject> notNullValidator;
    @Inject
    MetainfoUtils metainfoUtils;
    DestinationPropertyUpdater destinationPropertyUpdater;
    private MoveFormContext moveContext;

    private Processor.ValidationUnit<DtObject> vu;

    /**
     * Конструктор класса
     */
    @Inject
    public SelectParentContentPresenter(PropertyGridDisplay display, EventBus eventBus)
    {
        super(display, eventBus, "SelectParent");
    }

    /**
     * Обработчик события изменения значения
     */
    @Override
    public void onFieldChanged(FieldChangedEvent e)
    {
        // Reacts only to parent changes from this presenter's own form context, so changes from
        // other forms on the same bus are ignored.
        if ("parent".equals(e.getAttribute().getCode()) && ObjectUtils.equals(context, e.getContext()))
        {
            DtObject object = context.getObject();
            CommonUtils.assertObjectNotNull(object);
            // moveContext is created in onBind, so this handler relies on binding having run
            // first.
            moveContext.getDestinationProperty().setValue((DtObject)object.getProperty("parent"), false);
        }
    }

    /**
     * Событие валидации
     */
    @Override
    public void onValidate(ValidateEvent e)
    {
        if (ObjectUtils.equals(context, e.getContext()))
        {
            // Runs every unit registered on this presenter's processor, including the not-null
            // check added in placeProperties. A failure cancels the shared event.
            if (!this.validation.validate())
            {
                e.cancel();
            }
        }
    }

    /**
     * Создание поля выбора
     */
    @Override
    public void placeProperties()
    {
        // The destination field comes from the move context, not from this presenter, and is added
        // to this grid.
        getDisplay().add(moveContext.getDestinationProperty());
        moveContext.getDestinationProperty().setValidationMarker(true);
        moveContext.getDestinationProperty().addValueChangeHandler(DESTINATION_VCH);

        DtObject object = context.getObject();
        CommonUtils.assertObjectNotNull(object);
        // An existing parent on the object becomes the field's initial value.
        if (object.hasProperty("parent"))
        {
            moveContext.getDestinationProperty().setValue((DtObject)object.getProperty("parent"), false);
        }
        // The previous not-null unit is unregistered first, so repeated placeProperties calls
        // leave a single check on the field.
        if (this.vu != null)
        {
            vu.unregister();
        }
        vu = validation.validate(moveContext.getDestinationProperty(), notNullValidator);
    }

    /**
     * Обработчик Bind события
     */
    @Override
    protected void onBind()
    {
        super.onBind();
        getDisplay().setCaption(metainfoUtils.getLocalizedValue(getContent().getCaption()));
        getDisplay().setCaption(metainfoUtils.getLocalizedValue(getContent().getCaption()));
        getDisplay().setCaptionVisible(getContent().isShowCaption());
        // The parent attribute is registered on the form context before the move context is built.
        getContext().registerAttribute(getContext().getMetainfo().getAttribute("parent"));
        // The move context gets the content, form context, all form objects and the parent
        // attribute's title. It is then given the location property and this display.
        moveContext = contextFactory.create(content, context, context.getObjects(), getContext().getMetainfo()
                .getAttribute("parent").getTitle());
        moveContext.setLocationProperty(locationProperty);
        moveContext.setDisplay(getDisplay());
        destinationPropertyUpdater = destinationPropertyUpdaterFactory.create(moveContext);

        // placeProperties listens on the move context's own bus, validation listens on the
        // presenter's bus, and field changes come through the form context.
        registerHandler(moveContext.getEventBus().addHandler(PlacePropertiesEvent.getType(), this));
        addContextHandler(FieldChangedEvent.getType(), this);
        registerHandler(eventBus.addHandler(ValidateEvent.getType(), this));
        // update runs only after all handlers are registered, so anything it triggers reaches
        // handlers that are already in place.
        destinationPropertyUpdater.update();
    }
}
