/*
 * Opens the form for editing an exclusion of a service time. The base class first stores the
 * service time and waits for its state through the EditServiceTimeEvent callback. executeInt then
 * binds and shows the form that getPresenter builds from the injected factory, the object, the
 * command's callback and that state.
 */
package ru.weldalix.metainfoadmin.client.catalog.command.servicetime;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.forms.FormBasePresenter;
import ru.weldalix.core.client.forms.FormDisplay;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.ServiceTimeGinModule;

public class EditServiceTimeExclusionCommand extends EditServiceTimeCommand
{
	@Inject
	ServiceTimeGinModule.EditServiceTimeExclusionFormFactory formFactory;
	
	@Inject
	public EditServiceTimeExclusionCommand(@Assisted CommandParam<DtObject, DtObject> param)
	{
		super(param);
	}
	
	@Override
	public ImageResource getIcon()
	{
		return WidgetResources.INSTANCE.editIcon();
	}
	
	@Override
	protected String getMultiImageCode()
	{
		return "edit";
	}
	
	@Override
	protected FormBasePresenter<FormDisplay> getPresenter(DtObject object, String state)
	{
		return formFactory.create(object, param.getCallback(), state);
	}
}
