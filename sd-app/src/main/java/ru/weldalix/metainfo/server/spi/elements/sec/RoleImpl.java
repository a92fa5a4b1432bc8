/*
 * Represents a security role whose whole state, apart from its domain, lives in a cache node. The
 * type, the disabled and unlicensed flags and the three script infos are single properties under
 * the key constants. Titles, properties and transient properties are multi-valued entries read
 * through CachePropertiesAdapter views. Getters read the node on every call and setters write
 * straight into it, so nothing is cached on the object. A role built without a node has none until
 * initCacheNode attaches one, and every accessor needs that node.
 */
package ru.weldalix.metainfo.server.spi.elements.sec;

import javax.annotation.Nullable;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.server.cache.CacheNodeAdapter;
import ru.weldalix.core.server.cache.CachePropertiesAdapter;
import ru.weldalix.core.shared.HasLocalizedTitleAsPropterties;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.elements.ElementHelper;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.sec.HasScriptedAccessAdapter;
import ru.weldalix.metainfo.shared.elements.sec.HasScriptedListFilterAdapter;
import ru.weldalix.metainfo.shared.elements.sec.HasScriptedOwnersAdapter;
import ru.weldalix.metainfo.shared.elements.sec.Role;

/**
 * Метаинформация - роль.
 */
public class RoleImpl extends SecBaseElement<CacheNodeAdapter> implements Role, HasLocalizedTitleAsPropterties{
    /**
     * Наименование
     */
    private static final String TITLE = "title";
    /**
     * Свойства
     */
    private static final String PROPERTIES = "properties";
    /**
     * Временные свойства
     */
    private static final String TRANSIENT_PROPERTIES = "transient";
    /**
     * Ключ для хранения типа роли
     */
    private static final String TYPE_KEY = "type";
    /**
     * Ключ для хранения признака отключения роли.
     */
    private static final String DISABLED_KEY = "disabled";
    /**
     * Значение для хранения разрешено ли нелицензированным.
     */
    private static final String UNLIC_ALLOWED_KEY = "unlicensedAllowed";
    /**
     * Ключ для данных скрпита доступа
     */
    private static final String ACCESS_SCRIPT_INFO_KEY = "accessScriptInfo";
    /**
     * Ключ для данных о скрипте владельцев
     */
    private static final String OWNERS_SCRIPT_INFO = "ownersScriptInfo";
    /**
     * Ключ для хранения скрипта списка охвата объектов
     */
    private static final String LIST_FILTER_SCRIPT_INFO = "listFilterScriptInfo";

    /**
     * Domain the role belongs to; getDomainCode reads its code, so it must not be null when that
     * is called.
     */
    private final SecDomainImpl domain;

    /**
     * Создает роль с заданным кодом
     *
     * @param code Код
     * @param domain Домен безопастности
     * @param node кеш-нода
     */
    public RoleImpl(SecurityServiceBean service, SecDomainImpl domain, CacheNodeAdapter node, String code)
    {
        // The base constructor stores the node and at once writes the code into it under the code
        // key if the stored value differs.
        super(service, node, code);
        this.domain = domain;
    }

    /**
     * Создает "пустую" роль с заданным кодом
     *
     * @param code Код
     * @param domain Домен безопастности
     */
    public RoleImpl(SecurityServiceBean service, SecDomainImpl domain, String code)
    {
        // No node is attached here; getCacheNode stays null until initCacheNode is called, so any
        // accessor called before that fails.
        super(service, code);
        this.domain = domain;
    }

    public void addTitle(String lang, String title)
    {
        ElementHelper.addLocalizedValue(getCacheNode(), TITLE, lang, title);
    }

    @Override
    public ScriptInfo getAccessScriptInfo()
    {
        return getCacheNode().getProperty(ACCESS_SCRIPT_INFO_KEY);
    }

    public SecDomainImpl getDomain()
    {
        return domain;
    }

    @Override
    public String getDomainCode()
    {
        return getDomain().getCode();
    }

    @Override
    public ScriptInfo getListFilterScriptInfo()
    {
        return getCacheNode().getProperty(LIST_FILTER_SCRIPT_INFO);
    }

    @Override
    public ScriptInfo getOwnersScriptInfo()
    {
        return getCacheNode().getProperty(OWNERS_SCRIPT_INFO);
    }

    /**
     * Возвращает свойства.
     */
    @Override
    public IProperties getProperties()
    {
        // A new adapter over the node's properties entry is built on every call; no view is kept
        // on the role.
        return new CachePropertiesAdapter(getCacheNode(), PROPERTIES);
    }

    private String getRawTitle(String lang)
    {
        return ElementHelper.getLocalizedValue(getTitleAsProperties(), lang);
    }

    public String getRawTitle()
    {
        return ElementHelper.getLocalizedValue(getTitleAsProperties());
    }

    @Override
    public String getTitle()
    {
        // The raw localized title goes through the service's SpEL variable resolution before it is
        // returned; getRawTitle gives the unresolved text.
        return service.resolveMetaClassSPELVariables(getRawTitle());
    }

    public String getTitle(String lang)
    {
        return service.resolveMetaClassSPELVariables(getRawTitle(lang));
    }

    public IProperties getTitleAsProperties()
    {
        return new CachePropertiesAdapter(getCacheNode(), TITLE);
    }

    /**
     * Возвращает временные свойства.
     */
    @Override
    public IProperties getTransientProperties()
    {
        return new CachePropertiesAdapter(getCacheNode(), TRANSIENT_PROPERTIES);
    }

    @Override
    public Type getType()
    {
        return getCacheNode().getProperty(TYPE_KEY);
    }

    @Override
    public boolean hasScriptedAccess()
    {
        return HasScriptedAccessAdapter.process(this);
    }

    @Override
    public boolean hasScriptedListFilter()
    {
        return HasScriptedListFilterAdapter.process(this);
    }

    @Override
    public boolean hasScriptedOwners()
    {
        return HasScriptedOwnersAdapter.process(this);
    }

    @Override
    public void initCacheNode(CacheNodeAdapter cacheAdapter)
    {
        super.initCacheNode(cacheAdapter);
        // Declares the three keys that the title, properties and transient-properties views wrap
        // as multi-valued entries; this runs after the base class has stored the node and
        // synchronized the code.
        cacheAdapter.initMultiProperties(TRANSIENT_PROPERTIES, PROPERTIES, TITLE);
        initCacheProperties();
    }

    /**
     * Возвращает признак включенности роли.
     * @return true, если роль не отключена.
     */
    public boolean isEnabled()
    {
        // The node stores a disabled flag, so the sense is inverted: a missing or false value
        // means enabled, and only an explicit true disables the role. For example,
        // setEnabled(false) stores true, and this then returns false.
        return !Boolean.TRUE.equals(getCacheNode().<Boolean>getProperty(DISABLED_KEY));
    }

    /**
     * Определяет, что для указанной роли возможно ограничение охвата списков
     * @see Role#isHasListFilter()
     */
    @Override
    public boolean isHasListFilter()
    {
        // System roles decide by their snippet property: a snippet in the constant set of snippets
        // without a rights filter means no list filter. For example, a system role with such a
        // snippet returns false even when a list filter script is set.
        if(Role.Type.SYSTEM.equals(getType()))
        {
            String snippetName = getProperties().<String>getProperty("snippet");
            return !Constants.Role.SNIPPERS_WITHOUT_RIGHTS_FILTER.contains(snippetName);
        }

        // Any other type, including a null type, has a list filter only as hasScriptedListFilter
        // reports it.
        return hasScriptedListFilter();
    }

    /**
     * Возвращает признак разрешено ли нелицензированым пользователям.
     * @return признак разрешено ли нелицензированым пользователям.
     */
    public boolean isUnlicensedAllowed()
    {
        // Unlike the enabled flag, a missing value here means not allowed; only an explicit true
        // permits unlicensed users.
        return Boolean.TRUE.equals(getCacheNode().<Boolean>getProperty(UNLIC_ALLOWED_KEY));
    }

    /**
     * Устанавливает признак включенности роли; null сбрасывает признак.
     *
     * @param enabled Признак.
     */
    public void setEnabled(final Boolean enabled)
    {
        // Stores the negation that isEnabled reads back; null stays null, which isEnabled treats
        // as enabled.
        final Boolean disabled = enabled == null ? null : !enabled;
        getCacheNode().putProperty(DISABLED_KEY, disabled);
    }

    public void setAccessScriptInfo(ScriptInfo scriptInfo)
    {
        getCacheNode().putProperty(ACCESS_SCRIPT_INFO_KEY, scriptInfo);
    }

    public void setListFilterScriptInfo(ScriptInfo scriptInfo)
    {
        getCacheNode().putProperty(LIST_FILTER_SCRIPT_INFO, scriptInfo);
    }

    public void setOwnersScriptInfo(ScriptInfo scriptInfo)
    {
        getCacheNode().putProperty(OWNERS_SCRIPT_INFO, scriptInfo);
    }

    /**
     * Устанавливает тип роли.
     *
     * @param type Тип роли.
     */
    public void setType(Type type)
    {
        getCacheNode().putProperty(TYPE_KEY, type);
    }

    /**
     * A null argument is written as is, and isUnlicensedAllowed reads it as not allowed.
     */
    public void setUnlicensedAllowed(@Nullable Boolean unlicensedAllowed)
    {
        getCacheNode().putProperty(UNLIC_ALLOWED_KEY, unlicensedAllowed);
    }

    @Override
    public String toString()
    {
        return "Role [code=" + getCode() + ", title=" + getTitle() + "]";
    }
}
