/*
 * Presents a dialog that adds an exclusion with a date but no start or end time to a service-time
 * catalog item. The base class's onBind calls setContent, which builds the date field and
 * registers its validators. onApply reruns those validators, reloads the catalog item by UUID and
 * appends a new exclusion record to the item's "exclusions" list. It then saves the list together
 * with the form's status, and on success notifies the caller, fires a catalog update event and
 * unbinds the presenter.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.exclusion;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.forms.FormDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.client.utils.FormUtils;
import ru.weldalix.core.client.validation.DateValidator;
import ru.weldalix.core.client.validation.NotNullValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.DateTextBox;
import ru.weldalix.core.client.widgets.datepicker.DateTextBoxWithPickerWidgetBase;
import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.ServiceTimeMessages;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.period.AddServiceTimePeriodFormPresenterBase;
import ru.weldalix.metainfoadmin.client.catalog.item.CatalogItemUpdatedEvent;

public class AddServiceTimeExclusionDateFormPresenter extends AddServiceTimePeriodFormPresenterBase
{
    /**
     * Holds the validators that setContent attaches to the date field; onApply calls validate()
     * with no arguments to check them.
     */
    @Inject
    Processor validation;
    @Inject
    private DateValidator dateValidator;
    @Inject
    private NotNullValidator<Date> notNullValidator;
    
    /** Утилиты для работы с формами. */
    @Inject
    FormUtils formUtils;
    
    /** Провайдер для виджета редактирования даты. */
    @Inject
    Provider<DateTextBoxWithPickerWidgetBase<DateTextBox>> dateWidgetProvider; 

    /** Дата исключения. */
    PropertyBase<Date, DateTextBoxWithPickerWidgetBase<DateTextBox>> dateProperty;
    
    /**
     * Стандартный конструктор.
     */
    @Inject
    public AddServiceTimeExclusionDateFormPresenter(@Assisted DtObject object, @Assisted AsyncCallback<DtObject> callback, @Assisted String status, FormDisplay display,
		EventBus eventBus, ServiceTimeMessages messages)
	{
	super(object, callback, status, display, eventBus, messages);
	// The base class takes the catalog item from the passed object's serviceTime property, but
	// this form uses the passed object itself, so that object's UUID drives the reload in onApply.
	catalogItem = object;
    }

    @Override
    public void onApply()
    {
        // If any validator registered in setContent fails, the method returns before any server
        // call.
        if (!validation.validate())
            return;
                
        // The item is fetched again so the exclusion goes onto its current exclusions list rather
        // than the copy held when the form opened; an empty result saves nothing and leaves the
        // form open.
        objectService.getDtObjectListResponse(getServiceTimeCriteria(), new SafeBasicCallback<GetDtObjectListResponse>(getDisplay())
        {
            @Override
            protected void handleSuccess(GetDtObjectListResponse result)
            {
                if (!result.getObjects().isEmpty())
                {
                    catalogItem = result.getObjects().get(0);
                    Date value = dateProperty.getValue();
                    DtObject object = new SimpleDtObject();
                    // The record links back to the item through serviceTime and has no startTime,
                    // which is the shape EditServiceTimeExclusionFormPresenter looks for when it
                    // picks an exclusion.
                    object.setProperty("exclusionDate", value);
                    object.setProperty("serviceTime", catalogItem);
                    List<DtObject> periods = catalogItem.getProperty(getPeriodsProperty());
                    periods.add(object);
                    MapProperties newProperties = new MapProperties();
                    newProperties.setProperty(getPeriodsProperty(), periods);
                    // The whole list and the status given at construction are sent together in one
                    // edit.
                    newProperties.setProperty("status", state);
                    objectService.editObjectWithoutPrepare(catalogItem, newProperties, new BasicCallback<DtObject>(getDisplay())
                    {   
                        @Override
                        protected void handleSuccess(DtObject value)
                        {
                            // The caller is told first, then listeners on the event bus, and only
                            // then is the presenter unbound.
                            callback.onSuccess(value);
                            eventBus.fireEvent(new CatalogItemUpdatedEvent(value));
                            unbind();
                        }
                    });
                }
            } 
        });
    }
    
    @Override
    protected String getDayComparisionProperty()
    {
	return "exclusionDate";
    }

    @Override
    protected String getFormCaption()
    {
	return messages.exclusionDateAddition();
    }

    @Override
    protected String getPeriodsProperty()
    {
	return "exclusions";
    }
    
    @Override
    protected String getValidationFailedMessage()
    {
	return null;
    }
    
    @Override
    protected void setContent()
    {
	// Labelled with the common date caption; the base class's time period widget is not placed on
	// this form.
	dateProperty = new PropertyBase<Date, DateTextBoxWithPickerWidgetBase<DateTextBox>>(cmessages.date(), dateWidgetProvider.get());
	dateProperty.setValidationMarker(true);
        validation.validate(dateProperty, dateValidator);
        validation.validate(dateProperty, notNullValidator);
        getDisplay().setContent(dateProperty);
        formUtils.setTimePeriodMargins(dateProperty.asWidget(), true);
        formUtils.wrapFormContent(getDisplay());
    }
    
    /**
     * Nothing to set, because this class's onApply builds its record itself and does not call this
     * method.
     */
    @Override
    protected void setProperties(DtObject newPeriodObject)
    {
    }
}
