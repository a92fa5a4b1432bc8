/*
 * Base for the service time commands. execute resolves the service time being worked on, stores it
 * in catalogItem and fires an EditServiceTimeEvent carrying a callback. When that callback
 * receives a state string, executeInt runs with the original object and that state. By default
 * executeInt binds and shows the form from getPresenter, which returns null here, so subclasses
 * either supply a form or override executeInt.
 */
package ru.weldalix.metainfoadmin.client.catalog.command.servicetime;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.forms.FormBasePresenter;
import ru.weldalix.core.client.forms.FormDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.impl.servicetime.EditServiceTimeEvent;

public abstract class EditServiceTimeCommand extends BaseCommandImpl<DtObject, DtObject>
{
	@Inject
	EventBus eventBus;
	
	/**
	 * Set on every execute before the event is fired, so callbacks that run later read the item of
	 * the most recent call.
	 */
	DtObject catalogItem;
	
	public EditServiceTimeCommand()
	{
		// пустой конструктор
	}
	
	public EditServiceTimeCommand(CommandParam<DtObject, DtObject> param)
	{
		super(param);
	}
	
	@Override
	public void execute(CommandParam<DtObject, DtObject> param)
	{
		execute(param.getValue());
	}
	
	@Override
	public void execute(final DtObject object)
	{
		setCatalogItem(getCatalogItem(object));
		BasicCallback<String> checkCallback = new BasicCallback<String>()
		{
			@Override
			protected void handleSuccess(String state)
			{
				executeInt(object, state);
			}
		};
		eventBus.fireEvent(new EditServiceTimeEvent(getCatalogItem(), checkCallback));
	}
	
	/**
	 * сущность справочника
	 * 
	 * @return
	 */
	public DtObject getCatalogItem()
	{
		return catalogItem;
	}
	
	/**
	 * Установить сущность справочника
	 * 
	 * @param catalogItem - значение
	 */
	public void setCatalogItem(DtObject catalogItem)
	{
		this.catalogItem = catalogItem;
	}
	
	protected void executeInt(DtObject object, String state)
	{
		FormBasePresenter<FormDisplay> presenter = getPresenter(object, state);
		// A null presenter, which is the default, leaves the command with no visible effect.
		if(presenter != null)
		{
			presenter.bind();
			presenter.show();
		}
	}
	
	protected FormBasePresenter<FormDisplay> getPresenter(DtObject object, String state)
	{
		return null;
	}
	
	private DtObject getCatalogItem(DtObject object)
	{
		// When the object has no UUID, the service time is read from its serviceTime property; an
		// object with a UUID is used as the item directly.
		return object.getUUID() == null ? (DtObject)object.getProperty("serviceTime") : object; //$NON-NLS-1$
	}
}
