package ru.weldalix.core.server.license.conf;

import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Конфигурация лицензии
 */
@XmlRootElement(name = "weldalix-license", namespace = "http://weldalix.ru/license")
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(propOrder = {"client", "parameters", "groups", "modules"})
public class License implements Serializable
{
    /**
     * код параметра -- список ролей для нелицензированных пользователей 
     */
    public static final String UNLICENSED_ROLES_PARAM = "rolesForUnlicensedUsers";
    
    /**
     * код параметра -- максимальное число сессий для нелицензированных пользователей
     */
    public static final String UNLICENSED_MAX_SESSIONS = "maxSessionsForUnlicensedUsers";
    
    /**
     * код параметра -- id набора полномочий для нелицензированных пользователей
     */
    public static final String PERMISSION_SET_FOR_UNLICENSED_USERS = "permissionsSetForUnlicensedUsers";
    
    /**
     * код параметра -- наличие расширений для графа статусов
     */
    public static final String EXTENDED_WORKFLOW = "extendedWorkflow";
    
    /**
     * код набора полномочий, которому назначаются полномочия механизма лицензирования для суперпользователя
     */
    public static final String PERMISSION_SET_SYSTEM = "system";
    
    /**
     * безлимитное множество разрешенных классов -- все и всегда разрешено
     */
    public static final String UNLIMITED = "unlimited";
    
    /**
     * код параметра, список классов, разрешенных для работы представленной лицензией
     */
    public static final String ALLOWED_CLASSES = "allowedClasses";

    private String client;
    private List<AbstractLicenseGroup> groups;
    private List<Parameter> parameters;
    private List<Modules> modules;

    /**
     * Возвращает имя клиента, для которого действует лицензия
     */
    @XmlElement(name = "client", required = true)
    public String getClient()
    {
        return client;
    }

    /**
     * Возвращает список лицензионных групп в данной конфигурации
     */
    @XmlElements(
    {
            // The element name picks the subclass: concurrent, named or superuser each become
            // their own group type.
            @XmlElement(name = "concurrent", type = ConcurrentLicenseGroup.class, required = true),
            @XmlElement(name = "named", type = NamedLicenseGroup.class, required = true),
            @XmlElement(name = "superuser", type = SuperUserLicenseGroup.class, required = true), })
    public List<AbstractLicenseGroup> getGroups()
    {
        // The list is created lazily so callers and JAXB always receive a mutable, non-null list,
        // even when the document has no such elements.
        if (null == groups)
        {
            groups = Lists.newArrayList();
        }
    
        return groups;
    }

    /**
     * Возвращает набор модулей
     */
    @XmlElement(name = "modules")
    public List<Modules> getModules()
    {
        if (null == modules)
        {
            modules = Lists.newArrayList();
        }
    
        return modules;
    }

    /**
     * @return parameters
     */
    @XmlElement(name = "parameter")
    public List<Parameter> getParameters()
    {
        if (null == parameters)
        {
            parameters = Lists.newArrayList();
        }
    
        return parameters;
    }

    /**
     * Возвращает значение параметра
     * 
     * @param code -- код параметра
     * @return -- значение параметра или null, если параметр не найден в конфигурации
     */
    public String getParameterValue(String code)
    {
        for (Parameter p : getParameters())
        {
            // The first parameter with a matching name wins; duplicates later in the list are
            // never returned. A parameter with a null name causes a NullPointerException.
            if (p.getName().equals(code)) return p.getValue();
        }
    
        return null;
    }

    /**
     * Возвращает конфигурация лицензии для суперпользователей 
     * 
     * @return SuperUserLicenseGroup or null
     */
    public SuperUserLicenseGroup getSuperUserLicenseGroup()
    {
        for (AbstractLicenseGroup lg : getGroups())
        {
            // Only the first superuser group is returned even if the document declares several.
            if (lg instanceof SuperUserLicenseGroup) return (SuperUserLicenseGroup) lg;
        }
    
        return null;
    }

    /**
     * @param client
     *            the client to set
     */
    public void setClient(String client)
    {
        this.client = client;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // Modules are not included in the text.
        return "License [client=" + getClient() + ", parameters=" + getParameters() + ", groups=" + getGroups() + "]";
    }
}
