/*
 * Presents the dialog for editing a weekly time period of a service-time catalog item, on top of
 * the shared period-editing base class. It passes the base class the "dayOfWeek", "periods",
 * "startTime" and "endTime" property names and supplies the caption and validation error text for
 * periods.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.period;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.ServiceTimeMessages;

/**
 * Редактивоание периода расписания обслуживания.
 * 
 */
public class EditServiceTimePeriodFormPresenter extends EditServiceTimePeriodFormPresenterBase
{
    /** 
     * Стандартный конструктор.
     */
    @Inject
    public EditServiceTimePeriodFormPresenter(@Assisted DtObject object, @Assisted AsyncCallback<DtObject> callback, @Assisted String status,
	    CoreGinjector.FormDisplayFactory displayFactory, EventBus eventBus, WidgetResources resources, ServiceTimeMessages messages)
    {
	super(object, callback, status,
	        displayFactory.create(resources.additional().addServiceTimeDialogBox(), messages.exclusionAddition()), eventBus);
    }

    @Override
    protected String getDayComparisionProperty()
    {
	return "dayOfWeek";
    }

    @Override
    protected String getFormCaption()
    {
	return messages.periodEditing();
    }

    @Override
    protected String getPeriodsProperty()
    {
	return "periods";
    }
    
    @Override
    protected String getValidationFailedMessage()
    {
	return messages.editPeriodValidationFailed();
    }

    @Override
    protected void onBind()
    {	    
	// Arguments follow the same order as in EditServiceTimeExclusionFormPresenter: comparison
	// property, list property, then the start and end properties.
	super.onBind("dayOfWeek", "periods", "startTime", "endTime");
    }

    /**
     * Adds nothing, whereas the exclusion editor adds the first exclusion without a start time.
     */
    @Override
    protected void beforePeriodsEdit(Collection<DtObject> resultPeriods)
    {
    }
}
