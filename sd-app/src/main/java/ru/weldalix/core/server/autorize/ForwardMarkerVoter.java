/*
 * Redirects a marker vote to another class. The subclass names the forward class and object, and
 * decide reads that class's access matrix for the same profile and marker. It attaches the script
 * info to the matrix script and hands the matrix value, script and a new context to the base
 * decide. The incoming configValue, script and context are ignored.
 */
package ru.weldalix.core.server.autorize;

import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.metainfo.server.SecurityService;
import ru.weldalix.metainfo.server.spi.elements.sec.ISecMarkerVoter;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix;
import ru.weldalix.metainfo.shared.elements.sec.Marker;
import ru.weldalix.metainfo.shared.elements.sec.Profile;

/**
 * Обрезает контекст до указанного сервисом {@link #getForwardClassFqn(AuthorizationContext)}
 */
public abstract class ForwardMarkerVoter extends MarkerVoterBase
{
    @Inject
    SecurityService securityService;

    @Override
    public ISecMarkerVoter.Decision decide(Employee user, Profile profile, Marker marker, Boolean configValue,
            Script script, AuthorizationContext context, Map<String, Object> scriptBindings)
    {

        ClassFqn forwardFqn = getForwardClassFqn(context);
        AccessMatrix am = securityService.getDomain(forwardFqn).getAccessMatrix();
        AuthorizationContext newContext = new SimpleAuthorizationContext(getForwardObject(context), forwardFqn);

        Script amScript = am.getScript(profile, marker);
        ScriptInfo amScriptInfo = am.getScriptInfo(new AccessMatrix.Key(profile.getCode(), marker.getCode()));
        // setInfo is called on the script straight away, so the matrix must hold a script for this
        // profile and marker.
        amScript.setInfo(amScriptInfo);

        return super.decide(user, profile, marker, am.get(profile, marker), amScript, newContext, scriptBindings);
    }

    protected abstract ClassFqn getForwardClassFqn(AuthorizationContext context);

    protected abstract Object getForwardObject(AuthorizationContext context);
}
