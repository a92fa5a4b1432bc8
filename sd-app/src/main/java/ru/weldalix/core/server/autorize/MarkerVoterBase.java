/*
 * Decides on a marker from a configured flag and an optional script. A flag that is not true gives
 * DENY. A true flag with no script body gives CONSIDER. Otherwise the script's result decides. The
 * script runs inside AuthorizationRunnerService.callWithAllPermission, with the caller's bindings
 * passed through unchanged.
 */
package ru.weldalix.core.server.autorize;

import java.util.Map;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.shared.Script;
import ru.weldalix.metainfo.server.spi.elements.sec.ISecMarkerVoter;
import ru.weldalix.metainfo.shared.elements.sec.Marker;
import ru.weldalix.metainfo.shared.elements.sec.Profile;

@Component(MarkerVoterBase.NAME)
public class MarkerVoterBase implements ISecMarkerVoter
{
    public final static String NAME = "markerVoterBase";
    @Inject
    SpringContext springContext;
    @Inject
    ScriptService scriptService;
    @Inject
    AuthorizationRunnerService authorizationService;

    @Override
    public Decision decide(Employee user, Profile profile, final Marker marker, Boolean configValue,
            final Script script, final AuthorizationContext context, final Map<String, Object> scriptBindings)
    {
        boolean res = false;
        // A null or false configValue skips the script and ends in DENY.
        if(Boolean.TRUE.equals(configValue))
        {
            // если логическая константа установлена в true - смотрим скрипт
            boolean withScript = script != null && !script.getBody().isEmpty();
            // With no script or an empty body, res is true and the result is CONSIDER; with a
            // script, res starts false until the script says otherwise.
            res = !withScript;
            if (withScript)
            {
                Object obj = authorizationService.callWithAllPermission(new Callable<Object>()
                {
                    @Override
                    public Object call() throws Exception
                    {
                        return scriptService.execute(script, scriptBindings);
                    }
                });

                // Only Boolean true, or a String that parseBoolean accepts (case-insensitive
                // "true"), counts; null, numbers and other types leave res false.
                if (obj instanceof Boolean)
                {
                    res = Boolean.TRUE.equals(obj);
                }
                else if (obj instanceof String)
                {
                    res = Boolean.parseBoolean((String)obj);
                }
            }
        }
        // Passing yields CONSIDER, not an outright allow.
        return res ? Decision.CONSIDER : Decision.DENY;
    }
}
