/*
 * Holds one workflow condition's data, meaning a pre- or post-condition on a state change, as
 * properties of a cache node: its code, pre flag, type and script info, plus the multi-valued
 * title and properties groups. Setters write into the node and getters cast the stored values
 * back, so a node has to be set by the two-argument constructor or by initCacheNode before these
 * methods are called. The owning workflow is used only to answer getDeclaredMetaClass. Localized
 * titles are stored per language and read through CachePropertiesAdapter views over the title
 * group.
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
import ru.weldalix.metainfo.shared.elements.wf.Condition;

/**
 * Предварительное или пост-условие, выполняемое при изменении состояния статуса деятельности для конкретного метакласса.
 * 
 * 
 */
public class ConditionImpl implements Condition, HasCacheNodeAdapter<CacheNodeAdapter>, HasLocalizedTitleAsPropterties
{
    /**
     * Node keys; TITLE and PROPERTIES are the multi-valued groups that initCacheNode initialises.
     */
    private static final String TITLE = "title";
    private static final String PROPERTIES = "properties";
    private static final String CODE_KEY = "code";
    private static final String IS_PRE_CONDITION_KEY = "preCondition";
    private static final String TYPE_KEY = "type";
    private static final String SCRIPT_INFO_KEY = "scriptInfo";

    /**
     * Owning workflow, set once; it supplies the declaring metaclass.
     */
    private final WorkflowImpl workflow;

    /**
     * Backing store for every stored value, null until a constructor or initCacheNode provides it.
     */
    private CacheNodeAdapter cacheNode;

    /**
     * The node is left null here, so initCacheNode must run before any property access.
     */
    protected ConditionImpl(WorkflowImpl workflow)
    {
        this.workflow = workflow;
    }

    protected ConditionImpl(WorkflowImpl workflow, CacheNodeAdapter cacheNode)
    {
        // Assigns the node directly and skips the initMultiProperties call that initCacheNode
        // performs.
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
        // Adds the title for one language into the TITLE group, the group that both getTitle
        // variants read.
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
        // Null when no code has been put on the node.
        return (String)cacheNode.getProperty(CODE_KEY);
    }

    @Override
    public ClassFqn getDeclaredMetaClass()
    {
        // Computed from the workflow on every call rather than kept in the node.
        return workflow.getMetaClass().getFqn();
    }

    @Override
    public IProperties getProperties()
    {
        // A fresh view over the PROPERTIES group is created on every call.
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
        // Uses the same title view as getTitle(lang); ElementHelper decides which language is
        // returned.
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
    public ConditionType getType()
    {
        // Cast to ConditionType as written by setType; null if it was never set.
        return (ConditionType)cacheNode.getProperty(TYPE_KEY);
    }

    @Override
    public void initCacheNode(CacheNodeAdapter cacheNode)
    {
        this.cacheNode = cacheNode;
        // Sets up the two multi-valued groups before getProperties or getTitleAsProperties wrap
        // them.
        cacheNode.initMultiProperties(PROPERTIES, TITLE);
    }

    @Override
    public Boolean isPre()
    {
        // Returns a Boolean object, so callers must handle null when setPreCondition was never
        // called.
        return (Boolean)cacheNode.getProperty(IS_PRE_CONDITION_KEY);
    }

    public void setCode(String code)
    {
        cacheNode.putProperty(CODE_KEY, code);
    }

    /**
     * Признак условия - предварительное
     */
    public void setPreCondition(boolean preAction)
    {
        // The boolean is autoboxed before storing, and isPre reads it back.
        cacheNode.putProperty(IS_PRE_CONDITION_KEY, preAction);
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
     * Тип условия
     */
    public void setType(ConditionType type)
    {
        cacheNode.putProperty(TYPE_KEY, type);
    }

}
