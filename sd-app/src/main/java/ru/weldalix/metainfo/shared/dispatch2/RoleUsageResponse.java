package ru.weldalix.metainfo.shared.dispatch2;

import java.util.ArrayList;
import java.util.List;

import net.customware.gwt.dispatch.shared.Result;

/**
 * Ответ на запрос  {@link GetRoleUsageAction}
 */
public class RoleUsageResponse implements Result
{

    /**
     * Both lists stay null until their setters are called, so readers must handle null.
     */
    private ArrayList<String> accessScriptProfiles;
    private ArrayList<String> ownersScriptNotifications;

    /**Конструктор*/
    public RoleUsageResponse()
    {
    }

    /**
     * Список "название класса-профиля", в которых используется в действии по сценарию доступа
     */
    public List<String> getAccessScriptProfiles()
    {
        // Returns the stored list itself; null if never set.
        return accessScriptProfiles;
    }

    /**
     * Список уведомлений, в которых используется в действии по сценарию определения получателей
     */
    public List<String> getOwnersScriptNotifications()
    {
        return ownersScriptNotifications;
    }

    /**Установить "название класса-профиля", в которых используется в сценарии доступа*/
    public void setAccessScriptProfilesUsage(ArrayList<String> profiles)
    {
        // The setter name differs from the field name; the list is stored without copying.
        accessScriptProfiles = profiles;
    }

    /**Установить сообщение для действия по сценарию определениея получени*/
    public void setOwnersScriptUsageMsg(ArrayList<String> msg)
    {
        // Stores the list of notifications as given, despite the msg parameter name.
        ownersScriptNotifications = msg;
    }

}
