/*
 * Returns the interface settings held by the metainfo service, wrapped unchanged in a
 * GetInterfaceSettingsResult, without a transaction.
 */
package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.dispatch.GetInterfaceSettingsAction;
import ru.weldalix.core.shared.dispatch.GetInterfaceSettingsResult;
import ru.weldalix.core.shared.interfacesettings.InterfaceSettings;
import ru.weldalix.metainfo.server.MetainfoService;

/**
 * {@link ActionHandler} для {@link GetInterfaceSettingsAction}
 * 
 *
 */
@Component
public class GetInterfaceSettingsActionHandler extends AbstractActionHandler<GetInterfaceSettingsAction, GetInterfaceSettingsResult>
{
    @Inject
    MetainfoService metainfoService;

    @Override
    public GetInterfaceSettingsResult execute(GetInterfaceSettingsAction action, ExecutionContext context)
            throws DispatchException
    {
        // No filtering or copying happens here; the result holds exactly what the service returns.
        InterfaceSettings interfaceSettings = metainfoService.getInterfaceSettings();
        return new GetInterfaceSettingsResult(interfaceSettings);
    }

}
