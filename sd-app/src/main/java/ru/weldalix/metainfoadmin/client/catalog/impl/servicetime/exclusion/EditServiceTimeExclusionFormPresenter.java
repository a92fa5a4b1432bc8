/*
 * Presents the dialog for editing a timed exclusion of a service-time catalog item, on top of the
 * shared period-editing base class. It gives the base class the names of the exclusion date, list
 * and time properties. Before periods are edited, it adds the item's first exclusion with no start
 * time to the base class's collection.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.exclusion;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.ServiceTimeMessages;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.period.EditServiceTimePeriodFormPresenterBase;

/**
 * Редактивоание исключения.
 * 
 */
public class EditServiceTimeExclusionFormPresenter extends EditServiceTimePeriodFormPresenterBase
{
    /** 
     * Стандартный конструктор.
     */
    @Inject
    public EditServiceTimeExclusionFormPresenter(@Assisted DtObject object, @Assisted AsyncCallback<DtObject> callback, @Assisted String status,
	    CoreGinjector.FormDisplayFactory displayFactory, EventBus eventBus, WidgetResources resources, ServiceTimeMessages messages)
    {
	super(object, callback, status,
	        displayFactory.create(resources.additional().addServiceTimeDialogBox(), messages.exclusionAddition()), eventBus);
    }

    @Override
    protected String getDayComparisionProperty()
    {
	return "exclusionDate";
    }

    @Override
    protected String getFormCaption()
    {
	return messages.exclusionEditing();
    }

    @Override
    protected String getPeriodsProperty()
    {
	return "exclusions";
    }
    
    @Override
    protected String getValidationFailedMessage()
    {
	return messages.editExclusionValidationFailed();
    }

    @Override
    protected void onBind()
    {	    
	// Arguments are the comparison property, the list property, then the start and end properties,
	// in the same order EditServiceTimePeriodFormPresenter uses.
	super.onBind("exclusionDate", "exclusions", "startTime", "endTime");
    }
    
    @Override
    protected void beforePeriodsEdit(Collection<DtObject> resultPeriods)
    {
	addEmptyTimePeriod(resultPeriods);
    }
    
    private void addEmptyTimePeriod(Collection<DtObject> resultPeriods)
    {
	// Only the first exclusion with a null startTime is added, since the loop breaks after it; a
	// missing list, or one where every exclusion has a start time, leaves resultPeriods unchanged.
	Collection<DtObject> periods = catalogItem.getProperty("exclusions");
        if (periods != null)
        {
            for (DtObject period : periods)
    	    {
    		if (period.getProperty("startTime") == null)
    		{
    		    resultPeriods.add(period);
    		    break;
    		}
    	    }
        }
    }
}
