/*
 * Presenter for editable property list content on a form. On bind it collects the editable
 * attributes of the content's attribute group for the form object and creates one property per
 * attribute through EditAttrPropertyCreator. An empty slot is added to the grid for each attribute
 * before its property arrives, which keeps the grid in attribute order even though properties are
 * created asynchronously. A ReadyState counts outstanding creations and then requests a tab-order
 * update. The presenter also handles ValidateEvent for its own form context and cancels the event
 * when validation fails. init must precede bind, because it hands content, context and validator
 * to the creator.
 */
package ru.weldalix.dynaform.client.content;

import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.Widget;

import java.util.Collection;
import java.util.logging.Logger;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.core.client.content.ContextualCallback;
import ru.weldalix.core.client.content.property.PropertyGridDisplay;
import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.utils.RegistrationContainer;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties.Property;
import ru.weldalix.core.client.widgets.HasProperties.PropertyRegistration;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.HasReadyState.ReadyCallback;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.core.shared.utils.ReadyState;
import ru.weldalix.dynaform.client.actioncommand.FormContext;
import ru.weldalix.dynaform.client.events.ValidateEvent;
import ru.weldalix.dynaform.client.events.ValidateHandler;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.ui.EditablePropertyList;

public class EditablePropertyListContentPresenter
    extends AbstractContentPresenter<PropertyGridDisplay, EditablePropertyList, FormContext>
    implements ValidateHandler
{
    private static Logger LOG;

    @Inject
    private Processor validation;
    @Inject
    private MetainfoUtils metainfoUtils;
    @Inject
    private EditAttrPropertyCreator editAttrPropertyCreator;
    @Inject
    private RegistrationContainer registrations;
    /**
     * True when the group has at least one editable attribute; refreshDisplay uses it for
     * visibility.
     */
    private boolean hasAttrs;

    /**
     * Replaced with a fresh instance by initReadyState on each createProperties call.
     */
    private ReadyState createPropertiesReadyState = new ReadyState(this);

    @Inject
    public EditablePropertyListContentPresenter(PropertyGridDisplay display, EventBus eventBus)
    {
        super(display, eventBus, "EditablePropertyList");
        // LOG is static, so it is created only by the first constructed presenter.
        if (null == LOG)
        {
            LOG = Logger.getLogger(EditablePropertyListContentPresenter.class.getName());
        }
    }
    @Override
    public void init(EditablePropertyList content, FormContext context)
    {
        super.init(content, context);
        editAttrPropertyCreator.init(content, context, validation);
    }

    /**
     * Only events for this presenter's own form context are checked; a failed validation cancels
     * the event so the pending action stops.
     */
    @Override
    public void onValidate(ValidateEvent e)
    {
        if (ObjectUtils.equals(context, e.getContext()))
        { // если форма не валидна, отменяем дальнейшее действие
            if (!validation.validate())
            {
                e.cancel();
            }
        }
    }

    @Override
    public void refreshDisplay()
    {
        getDisplay().setCaptionVisible(
            getContext().getForm().isInline() && getContent().isShowCaption() && hasAttrs);
        getDisplay().setVisible(hasAttrs);
    }

    protected void createProperties()
    {
        AttributeGroup grp =
                getContext().getMetainfo().getAttributeGroup(getContent().getAttributeGroup());
        DtObject object = getContext().getObject();
        CommonUtils.assertObjectNotNull(object);
        Collection<Attribute> attributesInContent =
                metainfoUtils.getEditableGroupAttributes(
                    getContext().getMetainfo(),
                    getContent().getAttributeGroup(),
                    object);
        hasAttrs = !attributesInContent.isEmpty();

        // The attributes are registered with the context before any property is created.
        getContext().registerAttribute(attributesInContent);
        registerHandler(eventBus.addHandler(ValidateEvent.getType(), this));

        // The counts are set before creation starts, since each creation callback calls ready().
        initReadyState(attributesInContent);

        for (final Attribute attr : attributesInContent)
        {
            createProperty(attr, getContext().getObject());
        }
        getDisplay().setCaption(grp.getTitle());
    }

    /**
     * Adds an empty slot to the grid synchronously and fills it when the property arrives.
     */
    protected void createProperty(final Attribute attr, @Nullable DtObject obj)
    {
        final PropertyRegistration<Object> propertyRegistration = getDisplay()
                .add((Property<Object>)null);

        editAttrPropertyCreator.createProperty(
            attr,
            obj,
            context,
            new ContextualCallback<Property<Object>>(getContext())
            {
                @Override
                public void handleSuccess(Property<Object> property)
                {
                    // Required attributes get a required-value validator on top of the
                    // presentation validator.
                    if (attr.isRequired())
                    {
                        editAttrPropertyCreator.bindRequiredValidation(attr, property);
                    }
                    String description = attr.getDescription();
                    // A null description adds nothing. With showAttrDescription the description is
                    // shown inline, even if empty; otherwise a non-empty one appears on mouse
                    // hover.
                    if (description != null)
                    {
                        if (getContent().isShowAttrDescription())
                        {
                            property.setDescription(description);
                        }
                        else if (!StringUtilities.isEmpty(description))
                        {
                            addMouseHandlers(getWidgetWithDescription(property), description);
                        }
                    }
                    propertyRegistration.setProperty(property);
                    registrations.register(propertyRegistration);
                    // Counts one finished property toward the tab-order update.
                    createPropertiesReadyState.ready();
                }
            });
    }

    @Override
    protected void onBind()
    {
        // Clears stale creator registrations before new properties register handlers.
        editAttrPropertyCreator.bind();
        WidgetResources.INSTANCE.propertyDescription().ensureInjected();
        createProperties();
        refreshDisplay();
    }

    @Override
    protected void onUnbind()
    {
        super.onUnbind();
        // Property registrations are unbound here, while the creator's own are released by its
        // unbind.
        registrations.unbindProperties();
        editAttrPropertyCreator.unbind();
    }
    
    private void addMouseHandlers(Widget widget, String description) 
    {
        widget.addDomHandler(
            new MouseOverAttrTitleHandler(widget, description),
            MouseOverEvent.getType());
        widget.addDomHandler(
            new MouseOutAttrTitleHandler(widget),
            MouseOutEvent.getType());
    }

    /**
     * When the caption's style name contains display_none, the hover handlers go on the value
     * widget instead of the hidden caption.
     */
    private Widget getWidgetWithDescription(Property<Object> property)
    {
        Widget captionWidget = property.getCaptionWidget().asWidget();
        if (!captionWidget.getStyleName().contains("display_none"))
        {
            return captionWidget;
        }
        return property.getValueWidget().asWidget();
    }

    /**
     * One notReady call per attribute pairs with the single ready() in each creation callback. The
     * ReadyCallback then fires UpdateTabOrderEvent(false).
     */
    private void initReadyState(Collection<Attribute> attributesInContent)
    {
        createPropertiesReadyState = new ReadyState(this);
        for (int i = 0; i < attributesInContent.size(); ++i)
        {
            createPropertiesReadyState.notReady();
        }
        createPropertiesReadyState.ready(new ReadyCallback(this)
        {
            @Override
            public void onReady()
            {
                eventBus.fireEvent(new UpdateTabOrderEvent(false));
            }
        });
    }
}
