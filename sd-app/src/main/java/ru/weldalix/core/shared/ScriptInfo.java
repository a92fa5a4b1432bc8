package ru.weldalix.core.shared;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Информация о скрипте: номер скрипта, описание и используемые скриптом модули
 */
public class ScriptInfo implements Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Номер скрипта
     */
    private Integer number;

    /**
     * Описание скрипта
     */
    private String description;

    /**
     * Коды модулей, используемых скриптом
     */
    private ArrayList<String> usedModules = new ArrayList<String>();

    /**
     * No-argument constructor for GWT RPC and Java deserialization. There is no setter for
     * description here, so it stays null after this constructor.
     */
    public ScriptInfo()
    {
    }

    public String getDescription()
    {
        return description;
    }

    public Integer getNumber()
    {
        return number;
    }

    /**
     * Returns the live list rather than a copy, and it is never null. There is no setter, so
     * callers add module codes through this list.
     */
    public List<String> getUsedModules()
    {
        return usedModules;
    }

    public void setNumber(Integer number)
    {
        this.number = number;
    }
}
