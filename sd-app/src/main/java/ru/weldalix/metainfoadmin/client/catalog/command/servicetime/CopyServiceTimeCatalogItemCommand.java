/*
 * Copies a service time catalog item by creating a new object of the catalog's item metaclass from
 * the values the copy form produced. It uses the object service inherited from the general copy
 * command.
 */
package ru.weldalix.metainfoadmin.client.catalog.command.servicetime;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.command.CatalogItemCommandParam;
import ru.weldalix.metainfoadmin.client.catalog.command.CopyCatalogItemCommand;

/**
 * Команда копирования элемента справочника
 */

public class CopyServiceTimeCatalogItemCommand extends CopyCatalogItemCommand
{
	
	@Inject
	public CopyServiceTimeCatalogItemCommand(@Assisted CatalogItemCommandParam<DtObject> param)
	{
		super(param);
	}
	
	@Override
	public void onExecute(IProperties result, CallbackDecorator<DtObject, DtObject> callback)
	{
		MapProperties mProperties = new MapProperties(result);
		// The copy is always created as an item, never as a folder, whatever the form returned.
		mProperties.setProperty("folder", false); //$NON-NLS-1$
		objectService.addObjectWithoutPrepare(getCatalog().getItemMetaClass().getFqn(), mProperties, callback);
	}
	
}
