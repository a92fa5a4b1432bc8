package ru.weldalix.core.shared.autobean.wrappers;

import java.util.Date;
import java.util.List;
import java.util.Map;

import ru.weldalix.common.shared.utils.IDateTimeInterval;

/**
 * Интерфейс простого AutoBean'а для {@link ListFilterOrElement}
 *
 */
public interface IListFilterOrWrapper
{
    /**
     * @return обратный таймер
     */
    public IBackTimerWrapper getBackTimer();

    /**
     * @return поле значения, если и только если оно Boolean
     */
    public Boolean getBoolean();

    /**
     * @return поле значения, если и только если оно FQN метакласса
     */
    public String getClassFqn();

    /**
     * @return поле значения, если и только если оно лист фков классов
     */
    public List<String> getClassFqnList();

    /**
     * @return поле значения, если и только если оно List{@link Date}
     */
    public List<Date> getDateList();

    /**
     * @return поле значения, если и только если оно IDateTimeInterval
     */
    public IDateTimeInterval getDateTimeInterval();

    /**
     * @return поле значения, если и только если оно Double
     */
    public Double getDouble();

    /**
     * @return поле значения, если и только если оно {@link DtObject}
     */
    public IDtObjectWrapper getDtObjectWrapper();

    /**
     * @return поле значения, если и только если оно List<{@link DtObject}>
     */
    public List<IDtObjectWrapper> getDtObjectWrapperList();

    /**
     * @return поле значения, если и только если оно {@link Hyperlink}
     */
    public IHyperlinkWrapper getHyperlink();

    /**
     * @return - поле значения, если и только если оно Long
     */
    public Long getLong();

    /**
     * @return свободный набор свойств
     */
    public Map<String, String> getProperties();

    /**
     * @return - поле значения, если и только если оно String
     */
    public String getString();

    /**
     * @return  таймер
     */
    public ITimerWrapper getTimer();

    /**
     * @return - поле значения, если и только если оно {@link TreeDtObject}
     */
    public ITreeDtObjectWrapper getTreeDtObjectWrapper();
}
