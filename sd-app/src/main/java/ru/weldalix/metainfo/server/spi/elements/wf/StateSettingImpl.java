package ru.weldalix.metainfo.server.spi.elements.wf;

import com.google.common.base.Function;

import javax.annotation.Nullable;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.cache.CacheNodeAdapter;
import ru.weldalix.core.server.cache.CachePropertiesAdapter;
import ru.weldalix.core.server.cache.HasCacheNodeAdapter;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.spi.elements.ElementHelper;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.wf.StateSetting;

/**
 * Реализация настроек состояния
 */
public class StateSettingImpl implements StateSetting, HasCacheNodeAdapter<CacheNodeAdapter>
{

    private final static String TITLE = "title";
    private final static String CAN_EDIT = "canEdit";
    private final static String CAN_VIEW = "canView";
    private final static String PRE_FILL = "preFill";
    private final static String POST_FILL = "postFill";

    private final static String CODE_KEY = "code";
    private final static String STATE_CODE_KEY = "stateCode";

    /**
     * Бизнес процесс к которому относятся настройки
     */
    private final WorkflowImpl workflow;

    /**
     * Parent lookup runs once; after that parentSettings, possibly still null, is reused, so a
     * parent workflow gaining this setting later is not noticed.
     */
    private boolean parentSettingsInitialized = false;
    private StateSettingImpl parentSettings;

    private CacheNodeAdapter cacheNode;

    /**
     * Codes given to the first constructor are held here until initCacheNode, because cacheNode is
     * still null at construction time.
     */
    private String tmpSettingCode = null;

    private String tmpStateCode = null;

    /**
     * Конструктор
     * @param stateCode id состояния
     * @param settingCode код настройки
     * @param workflow бизнес-процесс
     */
    public StateSettingImpl(String stateCode, String settingCode, WorkflowImpl workflow)
    {
        this.workflow = workflow;
        this.tmpSettingCode = settingCode;
        this.tmpStateCode = stateCode;
        
    }

    /**
     * Конструктор
     * @param workflow бизнес-процесс
     * @param node узел
     */
    public StateSettingImpl(WorkflowImpl workflow, CacheNodeAdapter node)
    {
        this.workflow = workflow;
        this.cacheNode = node;
    }

    public void addTitle(String lang, @Nullable String title)
    {
        ElementHelper.addLocalizedValue(cacheNode, TITLE, lang, title);
    }


    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
        {
            return true;
        }
        if(null == obj || !getClass().equals(obj.getClass()))
        {
            return false;
        }

        // Equality and hashCode use workflow, state code and setting code read from cacheNode, so
        // both fail with NullPointerException before initCacheNode runs, or if either code is
        // null.
        StateSettingImpl other = (StateSettingImpl)obj;
        return workflow.equals(other.workflow)
                && getStateCode().equals(other.getStateCode())
                && getCode().equals(other.getCode());
    }

    /**
     * @return узел
     */
    @Override
    public CacheNodeAdapter getCacheNode()
    {
        return cacheNode;
    }

    @Override
    public String getCode()
    {
        return cacheNode.getProperty(CODE_KEY);
    }

    @Override
    public ClassFqn getDeclaredMetaClass()
    {
        return workflow.getMetaClass().getFqn();
    }

    /**
     * Вернуть время для заполнения
     * 
     * @return время
     */
    @Override
    public int getPostFill()
    {
        Integer value = cacheNode.getProperty(POST_FILL);
        // A missing value reads as 0, which cannot be told apart from an explicit 0.
        return null != value ? value.intValue() : 0;
    }

    /**
     * Вернуть время для ожидания заполнения
     * 
     * @return время
     */
    @Override
    public int getPreFill()
    {
        Integer value = cacheNode.getProperty(PRE_FILL);
        return null != value ? value.intValue() : 0;
    }

    /**
     * Вернуть код состояния
     * 
     * @return код состояния
     */
    @Override
    public String getStateCode()
    {
        return cacheNode.getProperty(STATE_CODE_KEY);
    }

    @Override
    public String getTitle()
    {
        // The function reads the title of the setting it is given, so a parent's title is used
        // when this setting's localized value comes back null.
        return getOverridedValue(new Function<StateSettingImpl, String>()
        {
            @Override
            public String apply(StateSettingImpl st)
            {
                return ElementHelper.getLocalizedValue(st.getTitleAsProperties());
            }
        }, "");
    }

    public IProperties getTitleAsProperties()
    {
        return new CachePropertiesAdapter(cacheNode, TITLE);
    }

    @Override
    public int hashCode()
    {
        return ObjectUtils.hashCode(workflow, getStateCode(), getCode());
    }

    @Override
    public void initCacheNode(CacheNodeAdapter cacheNode)
    {
        this.cacheNode = cacheNode;
        this.cacheNode.initMultiProperties(TITLE);
        // Codes are written only when non-empty and different from what the node holds, so a node
        // built from stored data keeps its values and an empty pending code never clears one.
        if(!StringUtilities.isEmpty(tmpSettingCode) && !tmpSettingCode.equals(getCode()))
        {
            setCode(tmpSettingCode);
        }
        if(!StringUtilities.isEmpty(tmpStateCode) && !tmpStateCode.equals(getStateCode()))
        {
            setStateCode(tmpStateCode);
        }
    }

    /**
     * Вернуть признак, редактировать объект в данном состоянии
     * 
     * @return признак, можно ли редактировать объект
     */
    @Override
    public boolean isCanEdit()
    {
        Boolean value = cacheNode.getProperty(CAN_EDIT);
        // A missing flag means editing is allowed; only an explicit false forbids it.
        return null != value ? value.booleanValue() : true;
    }

    /**
     * Вернуть признак, просматривать объект в данном состоянии
     * 
     * @return признак, можно ли просматривать объект
     */
    @Override
    public boolean isCanView()
    {
        Boolean value = cacheNode.getProperty(CAN_VIEW);
        // A missing flag means viewing is allowed; only an explicit false forbids it.
        return null != value ? value.booleanValue() : true;
    }

    /**
     * @param isCanEdit признак, редактировать объект в данном состоянии
     */
    public void setCanEdit(Boolean isCanEdit)
    {
        cacheNode.putProperty(CAN_EDIT, isCanEdit);
    }

    /**
     * @param isCanView признак, просматривать объект в данном состоянии
     */
    public void setCanView(Boolean isCanView)
    {
        cacheNode.putProperty(CAN_VIEW, isCanView);
    }

    /**
     * @param code код настройки
     */
    public void setCode(String code)
    {
        cacheNode.putProperty(CODE_KEY, code);
    }

    /**
     * Установить время для заполнения в postfill-состоянии
     * 
     * @param postFill время
     */
    public void setPostFill(Integer postFill)
    {
        cacheNode.putProperty(POST_FILL, postFill);
    }

    /**
     * Установить время для ожидания заполнения в prefill-состоянии
     * 
     * @param preFill время
     */
    public void setPreFill(Integer preFill)
    {
        cacheNode.putProperty(PRE_FILL, preFill);
    }

    /**
     * Установить код состояния
     * 
     * @param stateCode код состояния
     */
    public void setStateCode(String stateCode)
    {
        cacheNode.putProperty(STATE_CODE_KEY, stateCode);
    }

    @Override
    public String toString()
    {
        return "StateSetting [" + getDeclaredMetaClass() + ":" + getStateCode() + ":" + getCode() + ", title=" + getTitle() + ", canView=" + isCanView()
                + ", canEdit=" + isCanEdit() + ", preFill=" + getPreFill() + ", postFill=" + getPostFill() + "]";
    }

    /**
     * Поиск значения на родительской метаинформации
     * 
     * @param func делегат получения значения
     * @param defValue значение по умолчанию
     * @return найденное значение или значение по умолчанию
     */
    protected <F, T>T getOverridedValue(Function<F, T> func, T defValue)
    {        
        String stateCode = getStateCode();
        String settingsCode = getCode();

        // The value is first taken from this setting; only a null result sends the lookup to the
        // parent.
        @SuppressWarnings("unchecked")
        T result = func.apply((F)this);
        if(null != result)
        {
            return result;
        }

        if(!parentSettingsInitialized)
        {
            // The nearest ancestor workflow with a setting for the same state and setting code
            // wins; farther ancestors are reached only through that parent's own recursive lookup.
            for(WorkflowImpl wf = workflow.getParentWorkflow(); null != wf; wf = wf.getParentWorkflow())
            {
                StateSettingImpl settings = wf.getStateSetting(stateCode, settingsCode);
                if(null != settings)
                {
                    parentSettings = settings;
                    break;
                }
            }
            parentSettingsInitialized = true;
        }

        if(null != parentSettings)
        {
            // Recursion goes on up the chain, so each level caches its own parent link on first
            // use.
            return parentSettings.getOverridedValue(func, defValue);
        }

        return defValue;
    }
}
