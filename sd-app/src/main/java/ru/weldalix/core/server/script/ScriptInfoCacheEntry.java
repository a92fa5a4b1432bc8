/*
 * Serializable cache record that describes one script: its number, description, used modules,
 * holder classes, location, holder type, category and body. The ScriptInfo constructor fills the
 * first three fields, and the setters fill the rest. getClassFqns derives a deduplicated set from
 * the stored holder classes.
 */
package ru.weldalix.core.server.script;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.annotation.Nullable;

import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.core.shared.script.places.ScriptCategory;
import ru.weldalix.core.shared.script.places.ScriptHolders;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Data кэша для скриптов.
 */
public class ScriptInfoCacheEntry implements Serializable
{
    /** Версия сериализации */
    private static final long serialVersionUID = 6332606725457204010L;
    /** Номер скрипта */
    private Integer number;
    /** Описание скрипта */
    private String description;
    /** Используемые модули */
    private List<String> usedModule;
    /** Классы, с которыми связан скрипт */
    private Collection<ClassFqn> scriptHolderObjects;
    /** Расположение скрипта */
    private String location;
    /** Тип владельца скрипта */
    private ScriptHolders holderType;
    /** Категория скрипта */
    private ScriptCategory category;
    /** Тело скрипта */
    private String body;

    /** Конструктор */
    public ScriptInfoCacheEntry()
    {
    }

    /**
     * Конструктор, заполняющий параметры из экземпляра {@link ScriptInfo}
     *
     * @param scriptInfo
     *            - данные информации о скрипте
     */
    public ScriptInfoCacheEntry(ScriptInfo scriptInfo)
    {
        // Only number, description and used modules are copied; holder data, location, category
        // and body stay null until their setters run. The module list is stored as returned, with
        // no copy made here.
        number = scriptInfo.getNumber();
        description = scriptInfo.getDescription();
        usedModule = scriptInfo.getUsedModules();
    }

    public String getBody()
    {
        return body;
    }

    public ScriptCategory getCategory()
    {
        return category;
    }

    /**
     * Builds a new HashSet on each call: a null collection gives an empty set, null entries are
     * skipped, and each entry is replaced by fqnOfClass(), so entries sharing that value collapse
     * into one.
     */
    public Collection<ClassFqn> getClassFqns()
    {
        Collection<ClassFqn> result = new HashSet<ClassFqn>();
        if(scriptHolderObjects != null)
            for(ClassFqn classFqn : scriptHolderObjects)
            {
                if(classFqn != null)
                    result.add(classFqn.fqnOfClass());
            }
        return result;
    }

    public String getDescription()
    {
        return description;
    }

    public ScriptHolders getHolderType()
    {
        return holderType;
    }

    public String getLocation()
    {
        return location;
    }

    public Integer getNumber()
    {
        return number;
    }

    public Collection<ClassFqn> getScriptHolderObjects()
    {
        // Returns the stored collection itself, which may be null, unlike getClassFqns.
        return scriptHolderObjects;
    }

    public List<String> getUsedModule()
    {
        return usedModule;
    }

    public void setBody(String body)
    {
        this.body = body;
    }

    public void setCategory(ScriptCategory category)
    {
        this.category = category;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setHolderType(ScriptHolders holderType)
    {
        this.holderType = holderType;
    }

    public void setLocation(@Nullable String location)
    {
        this.location = location;
    }

    public void setNumber(Integer number)
    {
        this.number = number;
    }

    public void setScriptHolderObjects(Collection<ClassFqn> scriptHolderObject)
    {
        this.scriptHolderObjects = scriptHolderObject;
    }

    public void setUsedModule(List<String> usedModule)
    {
        this.usedModule = usedModule;
    }

    @Override
    public String toString()
    {
        // Includes the full script body, so the string can be as long as the script.
        return "ScriptInfoCacheEntry [number=" + number + ", description=" + description + ", usedModule="
                + usedModule + ", scriptHolderObjects=" + scriptHolderObjects + ", location=" + location
                + ", holderType=" + holderType + ", category=" + category + ", body=" + body + "]";
    }

}
