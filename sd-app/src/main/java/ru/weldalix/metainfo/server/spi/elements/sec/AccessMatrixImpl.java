package ru.weldalix.metainfo.server.spi.elements.sec;

import com.google.common.base.Predicate;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.cache.CacheNodeAdapter;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix;
import ru.weldalix.metainfo.shared.elements.sec.Marker;
import ru.weldalix.metainfo.shared.elements.sec.Profile;

/**
 * Реализация матрицы доступов.
 * 
 */
public class AccessMatrixImpl extends SecBaseElement<CacheNodeAdapter> implements AccessMatrix
{
    /**
     * Имя набора данных в кэше
     */
    private static final String DATA = "data";
    /**
     * Имя набора скриптов в кэше
     */
    private static final String SCRIPTS = "scripts";
    /**
     * Имя набора информации о скриптах в кэше
     */
    private static final String SCRIPT_INFOS = "scriptInfos";

    /**
     * Домен
     */
    private final SecDomainImpl domain;
    /**
     * Родительская матрица доступов.
     */
    private AccessMatrixImpl parent;
    /**
     * Флаг, что родительская матрица инициализирована.
     */
    private boolean parentInited;

    /**
     * Задает клиента кэша и родительское.
     * 
     * @param secService
     *            - Ссылка на бин SecurityService
     * @param domain
     *            - Домен
     */
    public AccessMatrixImpl(SecurityServiceBean secService, SecDomainImpl domain)
    {
        super(secService, domain.getCode());
        this.domain = domain;
    }

    /**
     * Создается
     * 
     * @param secService
     *            - Ссылка на бин SecurityService
     * @param domain
     *            - Домен
     * @param cacheService
     *            - Кэш адаптер
     */
    public AccessMatrixImpl(SecurityServiceBean secService, SecDomainImpl domain, CacheNodeAdapter cacheService)
    {
        super(secService, cacheService, domain.getCode());
        this.domain = domain;
    }

    /**
     * Очистить разрешения.
     */
    public void clearPermission()
    {
        getCacheNode().clearMultiProperty(DATA);
    }

    /**
     * Очистить информацию о скриптах.
     */
    public void clearScriptInfos()
    {
        getCacheNode().clearMultiProperty(SCRIPT_INFOS);
    }

    /**
     * Очистить скрипты.
     */
    public void clearScripts()
    {
        getCacheNode().clearMultiProperty(SCRIPTS);
    }

    @Override
    public boolean equals(Object obj)
    {
        // Two matrices are equal when they have the same concrete class and the same domain. Their
        // cached contents are not compared.
        if (obj == null || obj.getClass() != getClass())
        {
            return false;
        }

        return domain.equals(((AccessMatrixImpl)obj).domain);
    }

    public Boolean get(Key code)
    {
        // A null result means the key has no entry here, so the lookup climbs the domain chain
        // until it finds an entry or reaches the root.
        Boolean res = (Boolean)getCacheNode().getMultiProperty(DATA, code);

        if (res == null)
        {
            AccessMatrixImpl parent = getParent();

            res = parent != null ? parent.get(code) : null;
        }

        return res;
    }

    @Override
    public Boolean get(Profile profile, Marker marker)
    {
        return get(profile.getCode(), marker.getCode());
    }

    @Override
    public Boolean get(String profile, String marker)
    {
        return get(new AccessMatrix.Key(profile, marker));
    }

    public Map<AccessMatrix.Key, Boolean> getData()
    {
        // The parent's map is a new map at every level, so adding entries to it is fine. Declared
        // entries are added last, so a child's value replaces the inherited one for the same key.
        Map<AccessMatrix.Key, Boolean> res = getParentData();
        res.putAll(getDeclaredData());
        return res;
    }

    @Override
    public Map<AccessMatrix.Key, Boolean> getDeclaredData()
    {
        return getCacheNode().getMultiPropertyData(DATA);
    }

    @Override
    public Map<Key, ScriptInfo> getDeclaredScriptInfos()
    {
        return getCacheNode().getMultiPropertyData(SCRIPT_INFOS);
    }

    @Override
    public Map<Key, Script> getDeclaredScripts()
    {
        return getCacheNode().getMultiPropertyData(SCRIPTS);
    }

    public SecDomainImpl getDomain()
    {
        return domain;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Collection<? extends Marker> getMarkers()
    {
        // Only enabled markers are included.
        return CollectionUtils.select(domain.getMarkers(), new Predicate<Marker>()
        {
            @Override
            public boolean apply(Marker input)
            {
                return input.isEnabled();
            }
        });
    }

    @Override
    public Map<AccessMatrix.Key, Boolean> getParentData()
    {
        AccessMatrixImpl parent = getParent();
        // An empty map is returned at the root so that callers can add to it without a null check.
        return parent != null ? parent.getData() : new HashMap<Key, Boolean>();
    }

    @Override
    public Map<Key, ScriptInfo> getParentScriptInfos()
    {
        AccessMatrixImpl parent = getParent();
        return parent != null ? parent.getScriptInfos() : new HashMap<Key, ScriptInfo>();
    }

    @Override
    public Map<Key, Script> getParentScripts()
    {
        AccessMatrixImpl parent = getParent();
        return parent != null ? parent.getScripts() : new HashMap<Key, Script>();
    }

    @Override
    public Collection<ProfileImpl> getProfiles()
    {
        return service.getProfilesForDomain(domain);
    }

    public Script getScript(Key code)
    {
        Script res = (Script)getCacheNode().getMultiProperty(SCRIPTS, code);

        if (res == null)
        {
            AccessMatrixImpl parent = getParent();

            res = parent != null ? parent.getScript(code) : null;
        }

        return res;
    }

    @Override
    public Script getScript(Profile profile, Marker marker)
    {
        return getScript(profile.getCode(), marker.getCode());
    }

    public Script getScript(String profile, String marker)
    {
        return getScript(new AccessMatrix.Key(profile, marker));
    }

    public String getScriptBody(Key key)
    {
        Script script = getScript(key);
        // A missing script or a missing body both come out as a non-null string.
        final String scriptBody = script == null ? null : script.getBody();
        return StringUtilities.toNonNullString(scriptBody);
    }

    @Override
    public ScriptInfo getScriptInfo(Key code)
    {
        ScriptInfo res = (ScriptInfo)getCacheNode().getMultiProperty(SCRIPT_INFOS, code);

        if (res == null)
        {
            AccessMatrixImpl parent = getParent();

            res = parent != null ? parent.getScriptInfo(code) : null;
        }

        return res;
    }

    @Override
    public ScriptInfo getScriptInfo(String profile, String marker)
    {
        return getScriptInfo(new AccessMatrix.Key(profile, marker));
    }

    @Override
    public Map<Key, ScriptInfo> getScriptInfos()
    {
        Map<Key, ScriptInfo> res = getParentScriptInfos();
        res.putAll(getDeclaredScriptInfos());
        return res;
    }

    public Map<Key, Script> getScripts()
    {
        Map<Key, Script> res = getParentScripts();
        res.putAll(getDeclaredScripts());
        return res;
    }

    public boolean hasDeclared(Profile profile, Marker marker)
    {
        Key key = new Key(profile.getCode(), marker.getCode());
        // Only this matrix's own entries are checked, never the parent's.
        return getCacheNode().getMultiProperty(DATA, key) != null;
    }

    @Override
    public int hashCode()
    {
        return domain.hashCode();
    }

    @Override
    public void initCacheNode(CacheNodeAdapter cacheAdapter)
    {
        super.initCacheNode(cacheAdapter);
        // The base node is set up first, and then the three tables this class reads and writes are
        // created.
        cacheAdapter.initMultiProperties(DATA, SCRIPTS, SCRIPT_INFOS);
    }

    /**
     * Разместить разрешения, заданные с помощью Map&lt;Key, Boolean&gt;, в матрицу.
     * 
     * @param permissionData
     *            Массив разрешений
     */
    public void putPermissions(Map<Key, Boolean> permissionData)
    {
        // для запрещенных доступов скрипты удаляются
        for (Map.Entry<Key, Boolean> permission : permissionData.entrySet())
        {
            // A false value is a denial, so the local script for that key is cleared before the
            // permissions are stored. This fails on a null value because of unboxing.
            if (!permission.getValue())
            {
                setScript(permission.getKey(), null);
            }
        }

        getCacheNode().putAllToMultiProperty(DATA, permissionData);
    }

    /**
     * Разместить информацию о скриптах.
     * 
     * @param scriptInfos
     *            Map&lt;Key, ScriptInfo&gt;
     */
    public void putScriptInfos(Map<Key, ScriptInfo> scriptInfos)
    {
        getCacheNode().putAllToMultiProperty(SCRIPT_INFOS, scriptInfos);
    }

    /**
     * Разместить скрипты.
     * 
     * @param scripts
     *            Map&lt;Key, Script&gt;
     */
    public void putScripts(Map<Key, Script> scripts)
    {
        getCacheNode().putAllToMultiProperty(SCRIPTS, scripts);
    }

    public Boolean remove(Key code)
    {
        // Only this level's entry is removed, so the key can still resolve to the parent's value
        // afterwards.
        return (Boolean)getCacheNode().removeFromMultiProperty(DATA, code);
    }

    /**
     * Удалить объявленный скрипт.
     * 
     * @param code
     *            Ключ в таблице
     * 
     * @return Удаленный скрипт
     */
    public Script removeDeclaredScript(Key code)
    {
        return (Script)getCacheNode().removeFromMultiProperty(SCRIPTS, code);
    }

    /**
     * Удалить информацию о скрипте.
     * 
     * @param code
     *            Ключ в таблице
     * 
     * @return Информация о скрипте
     */
    public ScriptInfo removeScriptInfo(Key code)
    {
        return (ScriptInfo)getCacheNode().removeFromMultiProperty(SCRIPT_INFOS, code);
    }

    public Boolean set(Key code, Boolean value)
    {
        return getCacheNode().putMultiProperty(DATA, code, value);
    }

    /**
     * Задать существование заданного доступа для заданного маркера и профиля.
     * 
     * @param profile
     *            Профиль
     * @param marker
     *            Маркер
     * @param value
     *            Наличие доступа или нет
     * 
     * @return Старое значение
     */
    public Boolean set(Profile profile, Marker marker, Boolean value)
    {
        return set(profile.getCode(), marker.getCode(), value);
    }

    /**
     * Задать существование заданного доступа для заданного маркера и профиля.
     * 
     * @param profile
     *            Профиль
     * @param marker
     *            Маркер
     * @param value
     *            Наличие доступа или нет
     * 
     * @return Старое значение
     */
    public Boolean set(String profile, String marker, Boolean value)
    {
        return set(new Key(profile, marker), value);
    }

    /**
     * Задать скрипт.
     * 
     * @param code
     *            Ключ в матрице доступов для маркера (и профиля)
     * @param script
     *            скрипт
     * 
     * @return Бывший скрипт
     */
    public Script setScript(Key code, @Nullable Script script)
    {
        return getCacheNode().putMultiProperty(SCRIPTS, code, script);
    }

    /**
     * Задать скрипт.
     * 
     * @param profile
     *            Профиль
     * @param marker
     *            Маркер
     * @param script
     *            скрипт
     * 
     * @return Бывший скрипт
     */
    public Script setScript(Profile profile, Marker marker, Script script)
    {
        return setScript(profile.getCode(), marker.getCode(), script);
    }

    /**
     * Задать скрипт.
     * 
     * @param profile
     *            Профиль
     * @param marker
     *            Маркер
     * @param script
     *            скрипт
     * 
     * @return Бывший скрипт
     */
    public Script setScript(String profile, String marker, Script script)
    {
        return setScript(new Key(profile, marker), script);
    }

    /**
     * Задать информацию о скрипте.
     * 
     * @param code
     *            Ключ в матрице доступов для маркера (и профиля)
     * @param scriptInfo
     *            Информация о скрипте
     * 
     * @return Бывшая информация о скрипте
     */
    public ScriptInfo setScriptInfo(Key code, ScriptInfo scriptInfo)
    {
        return getCacheNode().putMultiProperty(SCRIPT_INFOS, code, scriptInfo);
    }

    /**
     * Задать информацию о скрипте.
     * 
     * @param profile
     *            Профиль
     * @param marker
     *            Маркер
     * @param scriptInfo
     *            Информация о скрипте
     * 
     * @return Бывшая информация о скрипте
     */
    public ScriptInfo setScriptInfo(Profile profile, Marker marker, ScriptInfo scriptInfo)
    {
        return setScriptInfo(profile.getCode(), marker.getCode(), scriptInfo);
    }

    /**
     * Задать информацию о скрипте.
     * 
     * @param profile
     *            Профиль
     * @param marker
     *            Маркер
     * @param scriptInfo
     *            Информация о скрипте
     * 
     * @return Бывшая информация о скрипте
     */
    public ScriptInfo setScriptInfo(String profile, String marker, ScriptInfo scriptInfo)
    {
        return setScriptInfo(new Key(profile, marker), scriptInfo);
    }

    public Map<String, Boolean> withMarker(String marker)
    {
        Collection<? extends Profile> profiles = getProfiles();
        // A profile with no value at this level or any ancestor is left out of the result, not
        // mapped to null.
        Map<String, Boolean> res = new HashMap<>(profiles.size());
        for (Profile p : profiles)
        {
            Boolean value = get(p.getCode(), marker);
            if (value != null)
            {
                res.put(p.getCode(), value);
            }
        }
        return res;
    }

    public Map<String, Boolean> withProfile(String profile)
    {
        Collection<? extends Marker> markers = getMarkers();
        Map<String, Boolean> res = new HashMap<>(markers.size());
        for (Marker m : markers)
        {
            Boolean value = get(profile, m.getCode());
            if (value != null)
            {
                res.put(m.getCode(), value);
            }
        }
        return res;
    }

    /**
     * Копирует маркер доступа.
     * 
     * @param srcMarkerCode
     *            Исходный
     * @param dstMarkerCode
     *            Целевой
     */
    void copyMarker(String srcMarkerCode, String dstMarkerCode)
    {
        // The effective value is copied, including inherited ones, into the destination as an
        // entry declared here. The script is copied only when a value exists.
        Collection<? extends Profile> profiles = getProfiles();
        for (Profile profile : profiles)
        {
            Key srcKey = new Key(profile.getCode(), srcMarkerCode);
            Key dstKey = new Key(profile.getCode(), dstMarkerCode);
            Boolean value = get(srcKey);
            if (value != null)
            {
                set(dstKey, value);
                // The script is copied only when it is not null, so an existing destination script
                // is never cleared.
                Script script = getScript(srcKey);
                if (script != null)
                {
                    setScript(dstKey, script);
                }
            }
        }
    }

    /**
     * Возвращает родительскую матрицу доступов.
     * 
     * @return Родительская матрица доступов
     */
    private AccessMatrixImpl getParent()
    {
        // The parent is looked up once and then cached, including a null parent. Later changes to
        // the domain's parent are not seen.
        if (!parentInited)
        {
            initParent();
            parentInited = true;
        }
        return parent;
    }

    /**
     * Инициализирует родительскую матрицу доступов.
     */
    private void initParent()
    {
        SecDomainImpl parentDomain = domain.getParent();
        parent = parentDomain != null ? parentDomain.getAccessMatrix() : null;
    }

}
