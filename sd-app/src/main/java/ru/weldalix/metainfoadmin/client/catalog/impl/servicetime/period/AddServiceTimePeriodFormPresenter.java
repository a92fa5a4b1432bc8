/*
 * Presents the dialog for adding a weekly time period to a service-time catalog item. It sets the
 * shared add flow to work on the item's "periods" list. Overlaps are checked only among periods
 * whose "dayOfWeek" matches the day object passed in.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.period;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.ServiceTimeMessages;

/**
 * Добавление периода расписания обслуживания.
 * 
 */
public class AddServiceTimePeriodFormPresenter extends AddServiceTimePeriodFormPresenterBase
{
    /** 
     * Стандартный конструктор.
     */
    @Inject
    public AddServiceTimePeriodFormPresenter(@Assisted DtObject object, @Assisted AsyncCallback<DtObject> callback, @Assisted String status,
	    CoreGinjector.FormDisplayFactory displayFactory, EventBus eventBus, WidgetResources resources, ServiceTimeMessages messages)
    {
	super(object, callback, status,
	        displayFactory.create(resources.additional().addServiceTimeDialogBox(), messages.periodAddition()),
	        eventBus, messages);
    }

    @Override
    protected String getDayComparisionProperty()
    {
	return "dayOfWeek";
    }

    @SuppressWarnings("deprecation")
    @Override
    protected String getFormCaption()
    {
	// The caption comes from the inherited getCaption, whose deprecation warning is suppressed
	// above.
	return getCaption();
    }

    @Override
    protected String getPeriodsProperty()
    {
	return "periods";
    }
    
    @Override
    protected String getValidationFailedMessage()
    {
	return messages.addPeriodValidationFailed();
    }
    
    @Override
    protected void setProperties(DtObject newPeriodObject)
    {
	// The new period takes its weekday from the day object, the same value that validation
	// compared against.
	newPeriodObject.setProperty("dayOfWeek", day.getProperty("dayOfWeek"));
    }
}
