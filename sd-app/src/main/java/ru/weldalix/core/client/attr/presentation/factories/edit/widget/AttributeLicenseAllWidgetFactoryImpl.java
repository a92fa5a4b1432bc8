/*
 * Singleton license-group select factory for the LicenseSelect presentation; it passes false to
 * the superclass constructor.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget;

import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;

/**
 * Реализация для лицензионных групп с учётом отсутствия лицензий
 */
@Singleton
public class AttributeLicenseAllWidgetFactoryImpl
        extends
        AttributeLicenseWidgetFactoryImpl<AttributePrsGinModule.LicenseSelect>
{
	public AttributeLicenseAllWidgetFactoryImpl()
	{
		super(false);
	}
}
