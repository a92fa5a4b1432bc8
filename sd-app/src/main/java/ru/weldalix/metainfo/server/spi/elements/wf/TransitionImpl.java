/*
 * Keeps a workflow transition between two state codes as properties of a cache node: the begin and
 * end state codes, an enabled flag and a title stored per language. Every getter and setter reads
 * or writes that node, so an instance built with the one-argument constructor needs initCacheNode
 * before any other call, or it dereferences a null node. The owning metaclass only supplies the
 * declared class fqn.
 */
package ru.weldalix.metainfo.server.spi.elements.wf;

import com.google.common.base.Preconditions;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.server.cache.CacheNodeAdapter;
import ru.weldalix.core.server.cache.CachePropertiesAdapter;
import ru.weldalix.core.server.cache.HasCacheNodeAdapter;
import ru.weldalix.metainfo.server.spi.elements.ElementHelper;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.wf.Transition;

/**
 * Переход между состояниями
 */
public class TransitionImpl implements Transition, HasCacheNodeAdapter<CacheNodeAdapter>
{
    private final static String TITLE = "title";
    private final static String FROM_KEY = "from";
    private final static String TO_KEY = "to";
    private final static String ENABLED_KEY = "enabled";

    private final MetaClassImpl metaClass;
    private CacheNodeAdapter cacheNode;

    /**
     * Конструктор
     * 
     * @param metaClass класс, в котором определен переход
     */
    public TransitionImpl(MetaClassImpl metaClass)
    {
        this.metaClass = metaClass;
    }

    /**
     * Конструктор
     * 
     * @param metaClass класс, в котором определен переход
     * @param node узел
     */
    public TransitionImpl(MetaClassImpl metaClass, CacheNodeAdapter node)
    {
        this(metaClass);
        // Runs after the chained constructor has set the metaclass, so both constructors share
        // that assignment.
        this.cacheNode = node;
    }

    public void addTitle(String lang, String value)
    {
        ElementHelper.addLocalizedValue(cacheNode, TITLE, lang, value);
    }

    /**
     * Вернуть начальное состояние
     * 
     * @return код начального состояния
     */
    @Override
    public String getBeginState()
    {
        return cacheNode.getProperty(FROM_KEY);
    }

    @Override
    public CacheNodeAdapter getCacheNode()
    {
		return cacheNode;
	}

    @Override
    public ClassFqn getDeclaredMetaClass()
    {
        return metaClass.getFqn();
    }

    /**
     * Вернуть конечное состояние
     * 
     * @return код конечного состояния
     */
    @Override
    public String getEndState()
    {
        return cacheNode.getProperty(TO_KEY);
    }

    /**
     * Вернуть локализованное название
     * 
     * @return название
     */
    @Override
    public String getTitle()
    {
        // A disabled transition reports no title even when titles are stored, so callers get null
        // rather than a name.
        if(!isEnabled())
        {
            return null;
        }
        return ElementHelper.getLocalizedValue(getTitleAsProperties());
    }

    public IProperties getTitleAsProperties()
    {
        // Wraps the node's title multi-property as a per-language properties view, which getTitle
        // hands to ElementHelper to pick the localized value.
        return new CachePropertiesAdapter(cacheNode, TITLE);
    }

    @Override
    public void initCacheNode(CacheNodeAdapter cacheNode)
    {
        this.cacheNode = cacheNode;
        // Sets up the title multi-property that addTitle, removeTitle and getTitleAsProperties
        // work on.
        this.cacheNode.initMultiProperties(TITLE);
    }

    /**
     * Вернуть признак, доступен переход или нет
     * 
     * @return признак, доступен переход или нет
     */
    @Override
    public boolean isEnabled()
    {
        // Comparing against Boolean.TRUE makes a missing or null flag count as disabled, so a new
        // transition stays disabled until setEnabled(true) is called.
        return Boolean.TRUE.equals(cacheNode.getProperty(ENABLED_KEY));
    }

    public void removeTitle(String lang)
    {
        cacheNode.removeFromMultiProperty(TITLE, lang);
    }

    /**
     * Установить начальное состояние
     * 
     * @param state код начального состояния
     */
    public void setBeginState(String state)
    {
        // A null code fails here before the node is written, so a null is never stored as the
        // begin state.
        Preconditions.checkNotNull(state);
        cacheNode.putProperty(FROM_KEY, state);
    }

    public void setEnabled(boolean enabled)
    {
        cacheNode.putProperty(ENABLED_KEY, enabled);
    }

    /**
     * Установить конечное состояние
     * 
     * @param state код конечного состояния
     */
    public void setEndState(String state)
    {
        Preconditions.checkNotNull(state);
        cacheNode.putProperty(TO_KEY, state);
    }

    @Override
    public String toString()
    {
        // For example, a disabled transition from open to closed prints Transition [open->closed,
        // disabled].
        return "Transition [" + getBeginState() + "->" + getEndState() + (isEnabled() ? "]" : ", disabled]");
    }
}
