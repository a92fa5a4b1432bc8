/*
 * Row command that puts a delete icon in the edit grid's command cells. When executed it prepares
 * its parameter, asks the user to confirm the deletion and, on yes, hides the dialog and has the
 * presenter remove the row. Dependencies come by field injection, and the parameter is supplied
 * through assisted injection.
 */
package ru.weldalix.core.client.editgrid;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.common.command.TableRowCommandImpl;
import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Removes a row from the edit grid after confirmation.
 */
public class RemoveEditGridRowCommand extends TableRowCommandImpl<EditGridPresenter, Void>
{
	
	@Inject
	public RemoveEditGridRowCommand(@Assisted CommandParam<EditGridPresenter, Void> param)
	{
		super(param);
	}
	
	@Override
	public void execute(final CommandParam<EditGridPresenter, Void> param)
	{
		final CommandParam<EditGridPresenter, Void> preparedParam = prepareParam(param);
		// Without a presenter in the prepared parameter, the command does nothing.
		if (preparedParam.getValue() != null)
		{
			dialogs.question(messages.confirmDelete(), messages.deleteRow(), new DialogCallback()
			{
				@Override
				protected void onYes(Dialog dialog)
				{
					dialog.hide();
					// The row index is read when the user confirms, not when the dialog opens.
					preparedParam.getValue().removeRow(getRow());
				}
			});
		}
	}
	
	@Override
	public ImageResource getIcon()
	{
		return WidgetResources.INSTANCE.delete();
	}
	
	@Override
	protected String getMultiImageCode()
	{
		return "delete";
	}
	
	@Inject
	Dialogs dialogs;
	
	@Inject
	CommonMessages messages;
}
