/*
 * UiBinder-backed view whose root is a FlowPanel, into which ListsPartPresenter adds the block
 * titles and lists; the processing and destroy hooks do nothing.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;

public class ListsPartDisplayImpl extends Composite implements ListsPartDisplay
{
	@UiField
	FlowPanel panel;
	
	public ListsPartDisplayImpl()
	{
		// createAndBindUi fills the @UiField panel, so getPanel returns the bound panel only after
		// this constructor runs; the static uiBinder is ready before any instance exists.
		initWidget((Widget) uiBinder.createAndBindUi(this));
	}
	
	@Override
	public void startProcessing()
	{
		
	}

	@Override
	public void stopProcessing()
	{
		
	}

	@Override
	public FlowPanel getPanel()
	{
		return panel;
	}
	
	@Override
	public void destroy()
	{}

	interface MassPartDisplayImplUiBinder extends UiBinder<FlowPanel, ListsPartDisplayImpl>
	{}

	private static MassPartDisplayImplUiBinder uiBinder = GWT.create(MassPartDisplayImplUiBinder.class);
}
