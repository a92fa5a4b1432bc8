/*
 * At metadata service start-up, loads the stored navigation settings or starts from an empty value
 * when none exist, validates them, writes them back to storage and hands them to the metadata
 * service.
 */
package ru.weldalix.core.server.navigationsettings;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.IServiceInitializer;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;

/**
 * Процедура инициализации настроек навигации - заранее созданной структуры в метахранилище.
 */
@Component
public class DbNavigationSettingsInitializer implements IServiceInitializer<MetainfoServiceBean>
{
	@Inject
	MetainfoService metainfoService;

	@Inject
	NavigationSettingsStorageService nsService;

	@Override
	public void initialize(MetainfoServiceBean myService)
	{
		NavigationSettingsValue ns = nsService.getSettings();
		if (ns == null)			
		{
			ns = new NavigationSettingsValue();		
		}
		// Validation runs before both saves so the stored and the published settings are the
		// validated ones.
		nsService.validate(ns);	
		nsService.saveSettings(ns);
		metainfoService.saveNavigationSettings(ns);
	}
}
