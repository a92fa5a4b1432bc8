/*
 * Returns the interface themes held by the metainfo service, wrapped in the response; nothing is
 * read from the action.
 */
package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.dispatch.GetAllPersonalSettingsAction;
import ru.weldalix.core.shared.dispatch.GetAllPersonalSettingsResponse;
import ru.weldalix.metainfo.server.MetainfoService;

/**
 * Получение всех настроечных пользовательских параметров {@link GetAllPersonalSettingsAction}
 *
 */
@Component
public class GetAllPersonalSettingsActionHandler
        extends AbstractActionHandler<GetAllPersonalSettingsAction, GetAllPersonalSettingsResponse>
{
    @Inject
    MetainfoService metainfoService;
    
    @Override
    public GetAllPersonalSettingsResponse execute(GetAllPersonalSettingsAction action, ExecutionContext context)
            throws DispatchException
    {
        // The theme collection is passed on exactly as metainfo returns it.
        return new GetAllPersonalSettingsResponse(metainfoService.getThemes());
    }
}
