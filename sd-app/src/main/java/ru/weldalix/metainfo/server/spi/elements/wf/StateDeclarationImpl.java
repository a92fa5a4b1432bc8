package ru.weldalix.metainfo.server.spi.elements.wf;

import com.google.common.collect.Lists;

import java.util.List;

import javax.annotation.Nullable;

import org.infinispan.tree.Node;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.server.cache.CacheNodeAdapter;
import ru.weldalix.core.server.cache.CachePropertiesAdapter;
import ru.weldalix.core.server.cache.HasCacheNodeAdapter;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.HasLocalizedTitleAsPropterties;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.server.spi.elements.ElementHelper;
import ru.weldalix.metainfo.shared.elements.HasDescription;
import ru.weldalix.metainfo.shared.elements.HasEnabled;
import ru.weldalix.metainfo.shared.elements.HasHardcoded;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.StateResponsible;

/**
 * Кэш объявления состояния статуса деятельности.
 * 
 */
public class StateDeclarationImpl
        implements
            HasEnabled,
            HasCode,
            ITitled,
            HasDescription,
            HasHardcoded,
            HasCacheNodeAdapter<CacheNodeAdapter>,
            HasLocalizedTitleAsPropterties
{
    private static final String DESCRIPTION = "description";
    private static final String TITLE = "title";
    private static final String CODE_KEY = "code";
    private static final String COLOR_KEY = "color";
    private static final String ENABLED_KEY = "enabled";
    private static final String HARDCODED_KEY = "hardcoded";
    private static final String RESPONSIBLE_KEY = "responsible";
    private static final String RESPONSIBLE_TYPE_KEY = "responsibleType";
    private static final String PRE_ACTIONS_ORDER_KEY = "preActionsOrder";
    private static final String POST_ACTIONS_ORDER_KEY = "postActionsOrder";

    private final WorkflowImpl workflow;

    /**
     * Null until initCacheNode when built with the one-argument constructor; all accessors depend
     * on it.
     */
    private CacheNodeAdapter cacheNode;

    protected StateDeclarationImpl(WorkflowImpl workflow)
    {
        this.workflow = workflow;
    }

    protected StateDeclarationImpl(WorkflowImpl workflow, CacheNodeAdapter cacheNode)
    {
        this(workflow);
        this.cacheNode = cacheNode;
    }

    /**
     * Добавление значения описания
     * 
     * @param lang - код локали
     * @param value - описание
     */
    public void addDescription(String lang, String value)
    {
        ElementHelper.addLocalizedValue(cacheNode, DESCRIPTION, lang, value);
    }

    /**
     * Добавить описание как локализованное значение переопределения
     *
     * @param lang код языка
     * @param value описание
     */
    public void addDescriptionOverride(String lang, String value)
    {
        // Writes into the override layer of the description, separate from the plain localized
        // value added by addDescription.
        ElementHelper.addLocalizedValueOverride(cacheNode, DESCRIPTION, lang, value);
    }

    /**
     * Добавление значения локализованного наименования
     * 
     * @param lang - код локали
     * @param value - локализованное наименование
     */
    public void addTitle(String lang, String value)
    {
        ElementHelper.addLocalizedValue(cacheNode, TITLE, lang, value);
    }

    /**
     * Добавить наименование как локализованное значение переопределения
     *
     * @param lang - код локали
     * @param value - локализованное наименование
     */
    public void addTitleOverride(String lang, String value)
    {
        // Writes the title into the override layer, kept apart from values added by addTitle.
        ElementHelper.addLocalizedValueOverride(cacheNode, TITLE, lang, value);
    }

    @Override
    public CacheNodeAdapter getCacheNode()
    {
        return cacheNode;
    }

    @Override
    public String getCode()
    {
        return (String)cacheNode.getProperty(CODE_KEY);
    }

    /**
     * Цвет, который переопределяет цвет статуса, если он связан с данной категорией
     */
    public Color getColor()
    {
        return (Color)cacheNode.getProperty(COLOR_KEY);
    }

    @Override
    public String getDescription()
    {
        return ElementHelper.getLocalizedValue(getDescriptionAsProperties());
    }

    /**
     * Дополнительное названия категории для разных языков
     * 
     * @return {@link IProperties} описаний с указанием языка
     */
    public IProperties getDescriptionAsProperties()
    {
        return new CachePropertiesAdapter(cacheNode, DESCRIPTION);
    }

    /**
     * Получить список кодов пост-действий в установленном вручную порядке
     * 
     * @return cписок кодов действий в установленном вручную порядке
     */
    @SuppressWarnings("unchecked")
    public List<String> getPostActionsOrder()
    {
        // When nothing is stored, a new empty list is returned that is not put into the cache, so
        // adding to it has no lasting effect; use setPostActionsOrder to persist.
        List<String> order = (List<String>)cacheNode.getProperty(POST_ACTIONS_ORDER_KEY);
        if (null == order)
        {
            order = Lists.newArrayList();
        }
        return order;
    }

    /**
     * Получить список кодов пред-действий в установленном вручную порядке
     *
     * @return cписок кодов действий в установленном вручную порядке
     */
    @SuppressWarnings("unchecked")
    public List<String> getPreActionsOrder()
    {
        // Same as the post-actions getter: an absent order yields a fresh, unstored empty list.
        List<String> order = (List<String>)cacheNode.getProperty(PRE_ACTIONS_ORDER_KEY);
        if (null == order)
        {
            order = Lists.newArrayList();
        }
        return order;
    }

    /**
     * Получить информацию об ответственном
     * 
     * @return информация об ответственном
     */
    public StateResponsible getResponsible()
    {
        return (StateResponsible)cacheNode.getProperty(RESPONSIBLE_KEY);
    }

    /**
     * Получить тип получателей уведомлений, создаваемых при переходе по маршруту в статус данной категории.
     */
    public State.ResponsibleType getResponsibleType()
    {
        return (State.ResponsibleType)cacheNode.getProperty(RESPONSIBLE_TYPE_KEY);
    }

    @Override
    public String getTitle()
    {
        return ElementHelper.getLocalizedValue(getTitleAsProperties());
    }

    public String getTitle(String lang)
    {
        return ElementHelper.getLocalizedValue(getTitleAsProperties(), lang);
    }

    public IProperties getTitleAsProperties()
    {
        return new CachePropertiesAdapter(this.cacheNode, TITLE);
    }

    /**
     * @return the workflow
     */
    public WorkflowImpl getWorkflow()
    {
        return workflow;
    }

    /**
     * Возвращает признак того, что цвет напрямую установлен в самом состоянии.
     */
    public boolean hasColor()
    {
        // Checks key presence on the underlying Infinispan tree node, so a color explicitly stored
        // as null still counts as set, while getColor would return null for both cases.
        return ((Node<?, ?>)cacheNode.getNode()).getKeys().contains(COLOR_KEY);
    }

    @Override
    public void initCacheNode(CacheNodeAdapter cacheNode)
    {
        this.cacheNode = cacheNode;
        // TITLE and DESCRIPTION must be multi-valued before the add and get methods for them run
        // on a fresh node.
        cacheNode.initMultiProperties(TITLE, DESCRIPTION);
    }

    @Override
    public boolean isEnabled()
    {
        // Absent or null means enabled; only an explicit FALSE disables the state.
        return !Boolean.FALSE.equals(cacheNode.getProperty(ENABLED_KEY));
    }

    public boolean isHardcoded()
    {
        // Absent or null means not hardcoded; only an explicit TRUE counts.
        return Boolean.TRUE.equals(cacheNode.getProperty(HARDCODED_KEY));
    }

    /**
     * Удаление из кеша заданного состояния собственного цвета
     */
    public void removeOwnColor()
    {
        // Removes the key entirely so hasColor becomes false, unlike setColor(null), which leaves
        // the key present.
        cacheNode.removeProperty(COLOR_KEY);
    }

    /**
     * Код состояния
     * 
     * @param code - код состояния
     */
    public void setCode(String code)
    {
        cacheNode.putProperty(CODE_KEY, code);
    }

    /**
     * Указать цвет, который переопределяет цвет статуса, если он связан с данной категорией, null - если не нужно переопределять
     */
    public void setColor(@Nullable Color color)
    {
        // Passing null keeps the key present, so hasColor still returns true afterwards.
        cacheNode.putProperty(COLOR_KEY, color);
    }

    /**
     * Признак "Активно"
     */
    public void setEnabled(@Nullable Boolean enabled)
    {
        this.cacheNode.putProperty(ENABLED_KEY, enabled);
    }

    /**
     * @param hardcoded признак неизменяемого объявления состояния.
     */
    public void setHardcoded(boolean hardcoded)
    {
        this.cacheNode.putProperty(HARDCODED_KEY, hardcoded);
    }

    /**
     * Установить список кодов пост-действий, определяющий их исполнение вручную
     * 
     * @param order
     *            cписок кодов действий
     */
    public void setPostActionsOrder(List<String> order)
    {
        cacheNode.putProperty(POST_ACTIONS_ORDER_KEY, order);
    }

    /**
     * Установить список кодов пред-действий, определяющий их исполнение вручную
     *
     * @param order
     *            cписок кодов действий
     */
    public void setPreActionsOrder(List<String> order)
    {
        cacheNode.putProperty(PRE_ACTIONS_ORDER_KEY, order);
    }

    /**
     * Установить информацию об ответственном, можно указать null, если не ответственного не надо
     * 
     * @param responsible
     *            - информация об ответственном
     */
    public void setResponsible(@Nullable StateResponsible responsible)
    {
        cacheNode.putProperty(RESPONSIBLE_KEY, responsible);
    }

    /**
     * Задать тип получателей уведомлений, создаваемых при переходе по маршруту в статус данной категории.
     * 
     * @param type - тип получателей уведомлений
     */
    public void setResponsibleType(@Nullable State.ResponsibleType type)
    {
        cacheNode.putProperty(RESPONSIBLE_TYPE_KEY, type);
    }

    @Override
    public String toString()
    {
        return "StateDeclaration [" + getCode() + "]";
    }
}
