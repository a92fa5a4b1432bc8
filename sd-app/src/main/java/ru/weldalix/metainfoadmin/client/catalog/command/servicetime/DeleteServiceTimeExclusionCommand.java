/*
 * Deletes one exclusion from a service time after the user confirms. The exclusion row supplies
 * the date, which the question shows in day.month.year form. On confirmation the service time is
 * loaded again by UUID and its exclusions list is rebuilt without entries for that date. The list
 * is then saved back together with the state the base class received from the EditServiceTimeEvent
 * callback. The saved item goes to the command's callback and a CatalogItemUpdatedEvent is fired.
 */
package ru.weldalix.metainfoadmin.client.catalog.command.servicetime;

import com.google.common.base.Predicate;
import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.ServiceTimeMessages;
import ru.weldalix.metainfoadmin.client.catalog.item.CatalogItemUpdatedEvent;

public class DeleteServiceTimeExclusionCommand extends EditServiceTimeCommand
{
	private static final String DATE_FORMAT = "dd.MM.yyyy"; //$NON-NLS-1$
	
	@Inject
	ServiceTimeMessages messages;
	
	@Inject
	CommonMessages cmessages;
	
	@Inject
	Dialogs dialogs;
	
	@Inject
	Formatters formatters;
	
	@Inject
	ObjectService objectService;
	
	@Inject
	public DeleteServiceTimeExclusionCommand(
			@Assisted CommandParam<DtObject, DtObject> param)
	{
		super(param);
	}
	
	@Override
	public ImageResource getIcon()
	{
		return WidgetResources.INSTANCE.deleteIcon();
	}
	
	@Override
	protected void executeInt(DtObject day, final String state)
	{
		// The date is captured once here and used both in the dialog text and as the key for the
		// filter below.
		final Date exclusionDate = (Date)day.getProperty("exclusionDate"); //$NON-NLS-1$
		
		dialogs.question(cmessages.confirmDelete(), messages.confirmDeleteExclusion(formatters.formatDateTime(exclusionDate, null, DATE_FORMAT)), new DialogCallback()
		{
			@Override
			protected void onYes(Dialog dialog)
			{
				// Reloading the item means the filter works on the exclusions currently stored,
				// not on the copy held by this command.
				objectService.getObject(getCatalogItem().getUUID(), new BasicCallback<DtObject>(dialog)
				{
					@Override
					protected void handleSuccess(DtObject object)
					{
						List<DtObject> exclusions = (List<DtObject>)object.getProperty("exclusions"); //$NON-NLS-1$
						
						Collection<DtObject> result = CollectionUtils.select(exclusions, new Predicate<DtObject>()
						{
							@Override
							public boolean apply(DtObject input)
							{
								// Keeps every exclusion whose date differs, and Date.equals
								// compares exact milliseconds. With three stored exclusions of
								// which one matches, two remain; if two share the date, both are
								// dropped.
								return !exclusionDate.equals(input.getProperty("exclusionDate")); //$NON-NLS-1$
							}
						});
						
						MapProperties properties = new MapProperties();
						properties.setProperty("exclusions", result); //$NON-NLS-1$
						// The status is written back in the same edit as the filtered list.
						properties.setProperty("status", state); //$NON-NLS-1$
						
						objectService.editObjectWithoutPrepare(getCatalogItem(), properties, new BasicCallback<DtObject>()
						{
							@Override
							protected void handleSuccess(DtObject value)
							{
								param.getCallback().onSuccess(value);
								eventBus.fireEvent(new CatalogItemUpdatedEvent(value));
							}
						});
					}
				});
				
			}
		});
	}
	
	@Override
	protected String getMultiImageCode()
	{
		return "delete"; //$NON-NLS-1$
	}
}
