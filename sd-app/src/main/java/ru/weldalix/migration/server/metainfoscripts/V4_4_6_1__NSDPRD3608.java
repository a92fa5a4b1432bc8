/*
 * Loads every security domain and, in each one, changes the first marker coded editState. Its
 * title is reset from the hasState.editState message in each title's own language, and its lists
 * of added and removed attributes are emptied. Only domains where such a marker was found are
 * saved back, keyed by domain code.
 */
package ru.weldalix.migration.server.metainfoscripts;

import java.sql.Connection;
import java.util.Collection;
import java.util.Locale;

import javax.inject.Inject;

import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.server.spi.store.sec.Marker;
import ru.weldalix.metainfo.server.spi.store.sec.SecDomain;
import ru.weldalix.metainfo.shared.ui.LocalizedString;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * 
 * Переименование маркера editState в "редактировать состояние" и очистка его списков атрибутов
 *
 */
public class V4_4_6_1__NSDPRD3608 extends JavaMigrationScript
{                           
	
	@Inject
	private MetaStorageService metaStorageService;
	
	@Inject
	private MessageFacade messages;
	
	@Override
	public void migrate(Connection connection) throws Exception
	{	
		Collection<SecDomain> domains = metaStorageService.get(SecDomain.class.getSimpleName());
		for(SecDomain domain: domains)
		{
			boolean changed = false;
			for(Marker marker :domain .getMarkers())
			{
				if("editState".equals(marker.getCode()))
				{
					// Each existing language version keeps its language tag; no language is added
					// or removed.
					for(LocalizedString locTitle :marker.getTitle())
						locTitle.setValue(messages.getMessage("hasState.editState", new Locale(locTitle.getLang())));
					marker.getAddedAttributes().clear();
					marker.getRemovedAttributes().clear();
					changed = true;
					break;
				}
			}

			if(changed)
			{
				metaStorageService.save(domain, SecDomain.class.getSimpleName(), domain.getCode());
			}
		}		
	}
}
