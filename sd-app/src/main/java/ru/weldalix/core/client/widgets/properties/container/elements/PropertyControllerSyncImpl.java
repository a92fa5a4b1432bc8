/*
 * Generic controller whose property is supplied ready-made by injection. Its bind adds the
 * property to the form when the parameters ask for display on bind, sets the property up, and then
 * defers to the bind delegate or reports success at once.
 */
package ru.weldalix.core.client.widgets.properties.container.elements;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;

public class PropertyControllerSyncImpl<T, P extends HasProperties.Property<T>> extends
		PropertyControllerImpl<T, P>
{
	@Inject
	public PropertyControllerSyncImpl(@Assisted String code, @Assisted PropertyContainerContext context,
			@Assisted PropertyParametersDescriptor propertyParams,
			@Assisted PropertyDelegateDescriptor<T, P> propertyDelegates)
	{
		super(code, context, propertyParams, propertyDelegates);
	}

	/**
	 * Runs as method injection after the constructor, so property is set before bind.
	 */
	@Inject
	public void setUpProperty(P property)
	{
		this.property = property;
	}

	@Override
	protected void doBind(AsyncCallback<Void> callback)
	{
		if (propertyParams.isDisplayedOnBind())
		{
			addProperty();
		}

		bindProperty();

		PropertyDelegateBind<T, P> bindDelegate = propertyDelegates.getBindDelegate();
		if (bindDelegate != null)
		{
			bindDelegate.bindProperty(context, property, callback);
		}
		else
		{
			callback.onSuccess(null);
		}
	}
}
