/*
 * Opens the dialog for editing a marker. execute asks the injected presenter factory for an edit
 * presenter built from the stored context, the domain and the chosen value, and binds it.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.marker;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.metainfo.shared.elements.HasCodeAndTitle;
import ru.weldalix.metainfo.shared.elements.sec.SecDomain;
import ru.weldalix.metainfoadmin.client.sec.DialogCommandImpl;
import ru.weldalix.metainfoadmin.client.sec.SecGinjector;

/**
 * Команда редактирования маркера
 */
public class EditMarkerCommand<T extends HasCodeAndTitle> extends DialogCommandImpl<T> 
{
	@Inject
	SecGinjector.MarkerPresenterFactory<T> dlgFactory;

	Context context;
	SecDomain domain;

	@Inject
	public EditMarkerCommand(@Assisted Context context, @Assisted SecDomain domain) 
	{		
		// An empty parameter pair is passed up; the value to edit arrives later through execute.
		super(new CommandParam<T, T>(null, null));
		this.context = context;
		this.domain = domain;
	}
	
	@Override
	public void execute(CommandParam<T, T> param) 
	{
		// A new presenter is created and bound on each call.
		dlgFactory.createEditAttrMarkerPresenter(context, domain, param.getValue()).bind();
	}

	@Override
	protected String getMultiImageCode() 
	{
		return "edit";
	}

}
