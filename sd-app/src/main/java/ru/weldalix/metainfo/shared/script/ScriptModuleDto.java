/*
 * Plain bean that carries one script module to the client as a gwt-dispatch Result; each field has
 * a getter and a setter with no checks, so any value, including null, is stored as given.
 */
package ru.weldalix.metainfo.shared.script;

import net.customware.gwt.dispatch.shared.Result;

/**
 * Описание модуля скриптов для клиента: код, описание, версия, текст модуля и права
 * суперпользователя. Заполняется на сервере копированием одноименных свойств конфигурации модуля.
 */
public class ScriptModuleDto implements Result
{
    private String code;
    private String author;
    private String description;
    private String moduleVersion;
    private String script;
    /**
     * Boolean wrappers rather than primitives, so the two superuser flags can be null when unset,
     * and code that unboxes them has to allow for that.
     */
    private Boolean superUserReadable;
    private Boolean superUserWritable;

    /**
     * Public no-arg constructor for serialization; every field starts as null.
     */
    public ScriptModuleDto()
    {
    }

    public String getAuthor()
    {
        return author;
    }

    public String getCode()
    {
        return code;
    }

    public String getDescription()
    {
        return description;
    }

    public String getModuleVersion()
    {
        return moduleVersion;
    }

    public String getScript()
    {
        return script;
    }

    public Boolean getSuperUserReadable()
    {
        return superUserReadable;
    }

    public Boolean getSuperUserWritable()
    {
        return superUserWritable;
    }

    public void setAuthor(String author)
    {
        this.author = author;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setModuleVersion(String moduleVersion)
    {
        this.moduleVersion = moduleVersion;
    }

    public void setScript(String script)
    {
        this.script = script;
    }

    public void setSuperUserReadable(Boolean superUserReadable)
    {
        this.superUserReadable = superUserReadable;
    }

    public void setSuperUserWritable(Boolean superUserWritable)
    {
        this.superUserWritable = superUserWritable;
    }
}
