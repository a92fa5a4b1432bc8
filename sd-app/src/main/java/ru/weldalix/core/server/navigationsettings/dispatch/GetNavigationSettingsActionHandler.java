/*
 * Returns the current navigation settings without any check. It reads the stored settings from the
 * metainfo service and maps them onto a new shared NavigationSettings object. The menu-editing
 * handlers and the visibility handler dispatch this action to build their responses after each
 * change.
 */
package ru.weldalix.core.server.navigationsettings.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.navigationsettings.NavigationSettings;
import ru.weldalix.core.shared.navigationsettings.dispatch.GetNavigationSettingsAction;
import ru.weldalix.metainfo.server.MetainfoService;

/**
 * Обработчик получения настроек навигации
 */
@Component
public class GetNavigationSettingsActionHandler extends
    AbstractActionHandler<GetNavigationSettingsAction, SimpleResult<NavigationSettings>>
{

    @Inject
    private MetainfoService metainfoService;
    @Inject
    private MappingService mappingService;

    @Override
    public SimpleResult<NavigationSettings> execute(GetNavigationSettingsAction action, ExecutionContext context)
        throws DispatchException
    {
        // This is the same read-and-map step as GetNavigationActionHandler.execute, without the
        // validate hook.
        NavigationSettings settings = mappingService
            .transform(metainfoService.getNavigationSettings(), new NavigationSettings());
        return new SimpleResult<NavigationSettings>(settings);
    }

}
