/*
 * Deletes a permission marker from a security domain once the inherited confirmation dialog is
 * accepted. yesDelete looks the marker up in the stored domain and sends a
 * DelAttributeMarkerAction through the dispatcher. On success it fires a MarkerDeletedEvent on the
 * inherited event bus so that listeners can drop the marker.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.marker;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.DelAttributeMarkerAction;
import ru.weldalix.metainfo.shared.elements.sec.Marker;
import ru.weldalix.metainfo.shared.elements.sec.SecDomain;
import ru.weldalix.metainfoadmin.client.sec.AbstractDelDialogCommandViaEventBus;

/**
 * Команда удаления маркера из домена
 */
public class DelMarkerCommand extends AbstractDelDialogCommandViaEventBus<Marker> 
{
	/**
	 * Both fields come from the assisted factory call, and yesDelete looks markers up in domain.
	 */
	Context context;
	SecDomain domain;
	
	@Inject
	private DispatchAsync dispatch;
	
	@Inject
	public DelMarkerCommand(@Assisted Context context, @Assisted SecDomain domain) 
	{
		super(null);
		this.context = context;
		this.domain = domain;
	}
	
	@Override
	protected String getDialogTitle() 
	{
		return messages.permissionMarker();
	}
	
	@Override
	protected String getMultiImageCode() 
	{
		return "delete";
	}
	
	@Override
	protected void yesDelete(CommandParam<Marker, Marker> param) 
	{
		// The marker is re-read from the domain by the chosen value's code, so the action uses the
		// domain's copy and its domain code.
		Marker marker = domain.getMarker(param.getValue().getCode());	
		dispatch.execute(new DelAttributeMarkerAction(ClassFqn.parse(marker.getDomainCode()), marker.getCode()), 
		new BasicCallback<SimpleResult<String>>() 
		{
			@Override
			protected void handleSuccess(SimpleResult<String> value) 
			{
                // Fired only on success, with the string from the result, which handlers receive
                // as the marker code.
                DelMarkerCommand.this.eventBus.fireEvent(new MarkerDeletedEvent(value.get()));
			}
		});
	}
	
}
