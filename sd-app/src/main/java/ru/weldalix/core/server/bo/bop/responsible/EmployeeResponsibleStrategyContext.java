/*
 * Holds the inputs a responsible-assignment strategy works from: the authorization context, the
 * team previously responsible, the responsibility type and the metaclass of the business object.
 * All four values are set once in the constructor and are only read afterwards through getters,
 * since the class has no setters.
 */
package ru.weldalix.core.server.bo.bop.responsible;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.core.server.autorize.AuthorizationContext;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.State;

/**
 * Контекст стратегии назначения ответственного
 *
 */
public class EmployeeResponsibleStrategyContext
{
    private AuthorizationContext authContext;
    
    /**
     * May be null when no team was responsible before, and getOldTeam carries the same nullability
     * marker, so callers must check the returned team.
     */
    @CheckForNull
    private Team oldTeam;
    
    private State.ResponsibleType responsibleType;
    
    /**
     * Nullable like oldTeam, and stored and returned exactly as passed, with no lookup.
     */
    @CheckForNull
    private MetaClass metaClass;

    /**
     * Конструктор
     * 
     * @param authContext - текущий контекст
     * @param oldTeam - бригада
     * @param responsibleType - тип ответственности
     * @param metaClass - метакласс бо
     */
    public EmployeeResponsibleStrategyContext(AuthorizationContext authContext, @Nullable Team oldTeam,
            State.ResponsibleType responsibleType, @Nullable MetaClass metaClass)
    {
        this.authContext = authContext;
        this.oldTeam = oldTeam;
        this.responsibleType = responsibleType;
        this.metaClass = metaClass;
    }

    /**
     * @return the authContext
     */
    public AuthorizationContext getAuthContext()
    {
        return authContext;
    }

    /**
     * @return the metaClass
     */
    @CheckForNull
    public MetaClass getMetaClass()
    {
        return metaClass;
    }

    /**
     * @return the oldTeam
     */
    @CheckForNull
    public Team getOldTeam()
    {
        return oldTeam;
    }

    /**
     * @return the responsibleType
     */
    public State.ResponsibleType getResponsibleType()
    {
        return responsibleType;
    }
    
}
