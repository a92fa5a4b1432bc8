/*
 * Approves a draft service time by switching its status to active once the user confirms.
 * isPossible offers the command only for objects whose status property is draft. execute runs the
 * base flow, which stores the service time and fires an EditServiceTimeEvent. The state returned
 * through that event decides in executeInt whether to ask for confirmation or show an error. On
 * success the updated item goes to the command's callback and a CatalogItemUpdatedEvent is fired.
 */
package ru.weldalix.metainfoadmin.client.catalog.command.servicetime;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.StateConstants;
import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.State;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.ServiceTimeMessages;
import ru.weldalix.metainfoadmin.client.catalog.item.CatalogItemUpdatedEvent;

public class ApproveServiceTimeCommand extends EditServiceTimeCommand
{
	@Inject
	ServiceTimeMessages messages;
	
	@Inject
	Dialogs dialogs;
	
	@Inject
	ObjectService objectService;
	
	@Inject
	StateConstants stateConstants;
	
	@Inject
	public ApproveServiceTimeCommand(
			@Assisted CommandParam<DtObject, DtObject> param)
	{
		super(param);
	}
	
	@Override
	public void execute()
	{
		// Runs the base execute on the command parameter's value, so no form is involved.
		execute(param.getValue());
	}
	
	@Override
	public ImageResource getIcon()
	{
		return null;
	}
	
	@Override
	public boolean isPossible(Object input)
	{
		if(!(input instanceof DtObject))
			return false;
		else
		{
			DtObject obj = (DtObject)input;
			// The comparison ignores case, so "draft" and "DRAFT" both pass; any other status, or
			// none at all, makes the command unavailable.
			return State.draft.name().equalsIgnoreCase((String)obj.getProperty("status"));
		}
	}
	
	@Override
	protected void executeInt(DtObject day, final String state)
	{
		// The state checked here is the one delivered by the event callback, not the status read
		// in isPossible.
		if(State.draft.name().equalsIgnoreCase(state))
		{
			final DialogCallback dialogCallback = new DialogCallback()
			{
				@Override
				protected void onYes(Dialog dialog)
				{
					MapProperties properties = new MapProperties();
					properties.setProperty("status", State.active.name()); //$NON-NLS-1$

					objectService.editObjectWithoutPrepare(getCatalogItem(), properties, new BasicCallback<DtObject>(dialog)
					{
						@Override
						protected void handleSuccess(DtObject value)
						{
							param.getCallback().onSuccess(value);
							eventBus.fireEvent(new CatalogItemUpdatedEvent(value));
						}
					});
				}
			};
			
			dialogs.question(messages.approval(), messages.confirmApprove(), dialogCallback);
		}
		else
		{
			// The error names the state by its display text looked up in StateConstants.
			dialogs.error(messages.approveDeny(stateConstants.states().get(state)));
		}
	}
	
	@Override
	protected String getMultiImageCode()
	{
		return ""; //$NON-NLS-1$
	}
}
