/*
 * Holds one workflow action's data as properties of a cache node rather than in fields: its code,
 * pre flag, type and script info, plus the multi-valued title and properties groups. Setters write
 * straight into the node and getters cast what they read back, so a node must be supplied by the
 * two-argument constructor or by initCacheNode before any of them is used. The owning workflow is
 * consulted only to report the declaring metaclass. Localized titles are kept per language under
 * the title group and are read through CachePropertiesAdapter views.
 */
package ru.weldalix.metainfo.server.spi.elements.wf;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.server.cache.CacheNodeAdapter;
import ru.weldalix.core.server.cache.CachePropertiesAdapter;
import ru.weldalix.core.server.cache.HasCacheNodeAdapter;
import ru.weldalix.core.shared.HasLocalizedTitleAsPropterties;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.metainfo.server.spi.elements.ElementHelper;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.wf.Action;

/**
 * Действие, исполняемое при изменении состояния статуса деятельности для конкретного метакласса.
 * 
 */
public class ActionImpl implements Action, HasCacheNodeAdapter<CacheNodeAdapter>, HasLocalizedTitleAsPropterties
{
    /**
     * Keys for values stored in the cache node; TITLE and PROPERTIES name the multi-valued groups
     * that initCacheNode prepares.
     */
    private static final String TITLE = "title";
    private static final String PROPERTIES = "properties";
    private static final String CODE_KEY = "code";
    private static final String IS_PRE_ACTION_KEY = "preAction";
    private static final String TYPE_KEY = "type";
    private static final String SCRIPT_INFO_KEY = "scriptInfo";

    /**
     * Fixed at construction and read only by getDeclaredMetaClass.
     */
    private final WorkflowImpl workflow;

    /**
     * Sole store of the action's data; it stays null after the one-argument constructor until
     * initCacheNode is called.
     */
    private CacheNodeAdapter cacheNode;

    /**
     * Leaves the node unset, so any getter or setter that touches it would throw a
     * NullPointerException until initCacheNode runs.
     */
    protected ActionImpl(WorkflowImpl workflow)
    {
        this.workflow = workflow;
    }

    protected ActionImpl(WorkflowImpl workflow, CacheNodeAdapter cacheNode)
    {
        // Unlike initCacheNode, this path does not call initMultiProperties on the node it is
        // given.
        this(workflow);
        this.cacheNode = cacheNode;
    }

    /**
     * Добавление значения локализованного наименования
     * 
     * @param lang - код локали
     * @param title - локализованное наименование
     */
    public void addTitle(String lang, String title)
    {
        // The value goes into the TITLE group keyed by language, which is where getTitle and
        // getTitle(lang) read it from.
        ElementHelper.addLocalizedValue(cacheNode, TITLE, lang, title);
    }

    @Override
    public CacheNodeAdapter getCacheNode()
    {
        return cacheNode;
    }

    @Override
    public String getCode()
    {
        // Returns null when setCode was never called for this node.
        return (String)cacheNode.getProperty(CODE_KEY);
    }

    @Override
    public ClassFqn getDeclaredMetaClass()
    {
        // Derived from the owning workflow on each call, not stored in the node.
        return workflow.getMetaClass().getFqn();
    }

    @Override
    public IProperties getProperties()
    {
        // Builds a new adapter over the PROPERTIES group of the node on each call.
        return new CachePropertiesAdapter(cacheNode, PROPERTIES);
    }

    @Override
    public ScriptInfo getScriptInfo()
    {
        return (ScriptInfo)cacheNode.getProperty(SCRIPT_INFO_KEY);
    }

    @Override
    public String getTitle()
    {
        // Resolves the current language from the same title view that getTitle(lang) uses; the
        // choice of language is made by ElementHelper.
        return ElementHelper.getLocalizedValue(getTitleAsProperties());
    }

    /**
     * Получить локализованное наименование
     * 
     * @param lang код языка
     * @return локализованное наименование
     */
    public String getTitle(String lang)
    {
        return ElementHelper.getLocalizedValue(getTitleAsProperties(), lang);
    }

    /**
     * Получить локализованные наименования
     * 
     * @return локализованные наименования
     */
    public IProperties getTitleAsProperties()
    {
        return new CachePropertiesAdapter(this.cacheNode, TITLE);
    }

    @Override
    public ActionType getType()
    {
        // The cast expects the value that setType stored; this returns null if nothing was stored.
        return (ActionType)cacheNode.getProperty(TYPE_KEY);
    }

    @Override
    public void initCacheNode(CacheNodeAdapter cacheNode)
    {
        this.cacheNode = cacheNode;
        // Prepares the title and properties groups that getTitleAsProperties and getProperties
        // later wrap.
        cacheNode.initMultiProperties(TITLE, PROPERTIES);
    }

    @Override
    public Boolean isPre()
    {
        // Boxed result, so it is null rather than false when setPreAction was never called.
        return (Boolean)cacheNode.getProperty(IS_PRE_ACTION_KEY);
    }

    public void setCode(String code)
    {
        cacheNode.putProperty(CODE_KEY, code);
    }

    /**
     * Признак действия - предварительное
     */
    public void setPreAction(boolean preAction)
    {
        // The primitive is autoboxed, so after this call isPre never returns null.
        cacheNode.putProperty(IS_PRE_ACTION_KEY, preAction);
    }

    /**
     * Информация о скрипте, ресурсе изображения или расширении, организующем взаимодействие с пользователем.
     * 
     * @param scriptInfo информация о скрипте.
     */
    public void setScriptInfo(ScriptInfo scriptInfo)
    {
        cacheNode.putProperty(SCRIPT_INFO_KEY, scriptInfo);
    }

    /**
     * Тип действия
     */
    public void setType(ActionType type)
    {
        cacheNode.putProperty(TYPE_KEY, type);
    }

}
