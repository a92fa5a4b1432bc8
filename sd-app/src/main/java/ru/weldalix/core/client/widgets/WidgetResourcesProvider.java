/*
 * Guice provider that returns the shared WidgetResources.INSTANCE on every get call.
 */
package ru.weldalix.core.client.widgets;

import com.google.inject.Provider;

public class WidgetResourcesProvider implements Provider<WidgetResources>
{
	
	@Override
	public WidgetResources get()
	{
		return WidgetResources.INSTANCE;
	}
}
