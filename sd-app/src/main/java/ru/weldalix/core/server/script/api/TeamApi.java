/*
 * Turns team UUIDs into the script objects of their members. getTeamMembers collects member UUIDs
 * through TeamDao, first failing if any team is unknown, and then hands them to
 * ScriptDtOHelper.wrapLazy.
 */
package ru.weldalix.core.server.script.api;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.bo.team.TeamDao;
import ru.weldalix.core.server.script.spi.IScriptDtObject;
import ru.weldalix.core.server.script.spi.ScriptDtOHelper;
import ru.weldalix.core.server.util.MessageFacade;

/**
 *
 * Api для групп мастеров
 *
 */
@Component
public class TeamApi implements ITeamApi
{
    @Inject
    private TeamDao teamDao;
    
    @Inject
    private ScriptDtOHelper dtoHelper;
    
    @Inject
    private MessageFacade messages;

    @Override
    public String code()
    {
        return "team";
    }

    @Override
    public Collection<IScriptDtObject> getTeamMembers(Collection<String> teamUUIDs, boolean removed)
    {
        // The raw cast adapts whatever wrapLazy returns to the declared collection type.
        return (Collection)dtoHelper.wrapLazy(getTeamMemberUUIDs(teamUUIDs, removed));
    }

    /**
     * Возвращает UUID-ы мастеров по UUID-ам команд
     * @param teamUUIDs -  UUID-ы команд
     * @param removed - возвращать в том числе мастеров, помеченных на удаление
     * @return уникальное множество UUID-ов
     */
    private Collection<String> getTeamMemberUUIDs(Collection<String> teamUUIDs, boolean removed)
    {
        Collection<String> exists = teamDao.getExists(teamUUIDs);
        // A size mismatch means some UUIDs were not found; the missing ones are found by set
        // difference and listed in the FxException message.
        if(exists.size() != teamUUIDs.size())
        {
            Collection<String> notExists = Sets.newHashSet(teamUUIDs);
            notExists.removeAll(exists);
            throw new FxException(messages.getMessage("TeamApi.UUIDsNotExists", notExists.toString()), true);
        }

        // A Set, so someone who belongs to several teams is returned once.
        Set<String> employees = Sets.newHashSet();
        for(String teamUUID: teamUUIDs)
        {
            employees.addAll(teamDao.getTeamMembers(teamUUID, removed));
        }
        return employees;
    }
}
