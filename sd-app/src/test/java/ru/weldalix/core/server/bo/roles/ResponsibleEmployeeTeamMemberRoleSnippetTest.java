/*
 * Checks getEmployees of the role snippet on the old state of an object: with only a responsible
 * team it must give an empty result, and once a responsible employee is also present it must give
 * the team DAO's answer. The old subject is an anonymous subclass reading properties from a map
 * that the test fills in between the two calls. The DAO proxy answers every call with
 * ["employee$2"], so the result shows whether the DAO was consulted.
 */
package ru.weldalix.core.server.bo.roles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import ru.weldalix.core.server.bo.team.TeamDao;
import ru.weldalix.core.server.eventaction.EventActionOldSubjectDtObject;
import ru.weldalix.core.server.script.spi.ScriptDtObject;

/**
 * Роль "участник команды ответственного сотрудника" для прежнего состояния объекта
 */
public class ResponsibleEmployeeTeamMemberRoleSnippetTest
{
    /**
     * Each subject reads the live map, and a new subject is built for each call, so values put
     * later are seen by the next call.
     */
    private static EventActionOldSubjectDtObject oldSubject(final Map<String, Object> values)
    {
        return new EventActionOldSubjectDtObject(null, null, null)
        {
            @Override
            public Object get(Object property)
            {
                return values.get(property);
            }
        };
    }

    /**
     * The DTO is only used for its UUID; both constructor arguments are null.
     */
    private static ScriptDtObject dto(final String uuid)
    {
        return new ScriptDtObject(null, null)
        {
            @Override
            public String getUUID()
            {
                return uuid;
            }
        };
    }

    /**
     * Участники команды выдаются, только если в прежнем состоянии был и ответственный сотрудник
     */
    @Test
    public void oldSubjectRequiresResponsibleEmployee()
    {
        ResponsibleEmployeeTeamMemberRoleSnippet snippet = new ResponsibleEmployeeTeamMemberRoleSnippet();
        // Any DAO method returns ["employee$2"] whatever its arguments, which differs from the
        // responsible employee "employee$1", so the second assertion proves the result came from
        // the DAO.
        snippet.dao = (TeamDao)Proxy.newProxyInstance(TeamDao.class.getClassLoader(), new Class<?>[] {TeamDao.class},
                new InvocationHandler()
                {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args)
                    {
                        return Collections.singletonList("employee$2");
                    }
                });
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("responsibleTeam", dto("team$1"));

        // Team alone gives nothing, even though the DAO would have returned a member.
        assertTrue(snippet.getEmployees(oldSubject(values)).isEmpty());

        values.put("responsibleEmployee", dto("employee$1"));
        // With both team and employee set, the DAO's list is returned as it is.
        assertEquals(Collections.singletonList("employee$2"), snippet.getEmployees(oldSubject(values)));
    }
}
