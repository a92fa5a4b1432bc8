/*
 * Presents the dialog for adding a timed exclusion to a service-time catalog item, reusing the
 * base class's overlap check and save. It points that flow at the item's "exclusions" list and
 * compares by "exclusionDate", so a new interval is checked only against exclusions that share the
 * date of the day object passed in.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.exclusion;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.ServiceTimeMessages;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.period.AddServiceTimePeriodFormPresenterBase;

/**
 * Добавление исключения.
 * 
 */
public class AddServiceTimeExclusionFormPresenter extends AddServiceTimePeriodFormPresenterBase
{
    /** 
     * Стандартный конструктор.
     */
    @Inject
    public AddServiceTimeExclusionFormPresenter(@Assisted DtObject object, @Assisted AsyncCallback<DtObject> callback, @Assisted String status,
	    CoreGinjector.FormDisplayFactory displayFactory, EventBus eventBus, WidgetResources resources, ServiceTimeMessages messages)
    {
	// The dialog is built with the shared service-time dialog style and the exclusion-addition
	// caption.
	super(object, callback, status,
	        displayFactory.create(resources.additional().addServiceTimeDialogBox(), messages.exclusionAddition()), eventBus,
                messages);
    }

    @Override
    protected String getDayComparisionProperty()
    {
	return "exclusionDate";
    }

    @Override
    protected String getFormCaption()
    {
	return messages.exclusionAddition();
    }

    @Override
    protected String getPeriodsProperty()
    {
	return "exclusions";
    }
   
    @Override
    protected String getValidationFailedMessage()
    {
	return messages.addExclusionValidationFailed();
    }
    
    @Override
    protected void setProperties(DtObject newPeriodObject)
    {
	// Copying the date from the day object makes the saved exclusion carry the same date that
	// validation compared against.
	newPeriodObject.setProperty("exclusionDate", day.getProperty("exclusionDate"));
    }
}
