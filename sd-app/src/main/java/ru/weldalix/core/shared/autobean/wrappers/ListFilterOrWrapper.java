/*
 * Converts a ListFilterOrElement filter condition into a flat holder with one typed field per kind
 * of value, and back again. wrap inspects the element's value with instanceof checks and fills the
 * matching field, handing nested types to DtObjectWrapper, TreeDtObjectWrapper, BackTimerWrapper,
 * TimerWrapper and HyperlinkWrapper. Collections are classified by their first element. unwrap
 * reverses this by testing the getters in a fixed order and taking the first non-null one as the
 * value. The properties map travels alongside the value in both directions.
 */
package ru.weldalix.core.shared.autobean.wrappers;

import com.google.common.collect.Lists;
import com.google.web.bindery.autobean.shared.AutoBeanFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.common.shared.utils.Hyperlink;
import ru.weldalix.common.shared.utils.IDateTimeInterval;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.dto.SimpleTreeDtObject;
import ru.weldalix.core.shared.timer.BackTimerDto;
import ru.weldalix.core.shared.timer.TimerDto;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ui.ListFilterOrElement;

/**
 * Обёртка для {@link ListFilterOrElement} и унаследованных от него классов
 */
public class ListFilterOrWrapper implements IListFilterOrWrapper
{
    /**
     * Преобразование списка строк в список FQN классов
     */
    public static List<ClassFqn> getFqnList(List<String> classFqnList)
    {
        // Order is preserved. Each string goes through ClassFqn.parse, the reverse of the toString
        // form that setFqnList stores.
        ArrayList<ClassFqn> result = new ArrayList<ClassFqn>();
        for (String item : classFqnList)
        {
            result.add(ClassFqn.parse(item));
        }
        return result;
    }
    /**
     * Конвертация ListFilterOrWrapper в ListFilterOrElement
     *
     * @param or - обёртка ListFilterOrElement
     * @return - ListFilterOrElement
     */
    public static ListFilterOrElement<?> unwrap(IListFilterOrWrapper or)
    {
        //Инициализация объекта ListFilterOrElement
        ListFilterOrElement result = new ListFilterOrElement();
        //Проверка на пустоту HashMap свойств
        Map<String, String> props = or.getProperties();
        // A missing map is treated as empty, so the copy below and the emptiness check at the end
        // need no null branch.
        if (props == null)
        {
            props = new HashMap<String, String>();
        }
        // The element gets a new HashMap built from props, so it does not share the wrapper's map
        // instance.
        result.setProperties(new HashMap<String, String>(props));
        //Проверка обёрток на пустоту
        if (or.getDtObjectWrapper() != null)
        {
            // The checks run in a fixed order and the first non-null field wins. For example, a
            // wrapper with both a Boolean and a String set unwraps to the Boolean, because
            // getBoolean is tested before getString.
            result.setValue(DtObjectWrapper.unwrap(or.getDtObjectWrapper()));
            return result;
        }
        if (or.getDateList() != null)
        {
            // The dates are copied into a new list rather than handed over as the wrapper's own
            // list.
            result.setValue(Lists.newArrayList(or.getDateList()));
            return result;
        }
        if (or.getClassFqnList() != null)
        {
            // Each fqn string is parsed back into a ClassFqn, keeping list order.
            result.setValue(getFqnList(or.getClassFqnList()));
            return result;
        }
        if (or.getDtObjectWrapperList() != null)
        {
            result.setValue(DtObjectWrapper.unwrapList(or.getDtObjectWrapperList()));
            return result;
        }
        if (or.getBackTimer() != null)
        {
            result.setValue(BackTimerWrapper.unwrap(or.getBackTimer()));
            return result;
        }
        if (or.getBoolean() != null)
        {
            result.setValue(or.getBoolean());
            return result;
        }
        if (or.getClassFqn() != null)
        {
            result.setValue(ClassFqn.parse(or.getClassFqn()));
            return result;
        }
        if (or.getDouble() != null)
        {
            result.setValue(or.getDouble());
            return result;
        }
        if (or.getHyperlink() != null)
        {
            result.setValue(HyperlinkWrapper.unwrap(or.getHyperlink()));
            return result;
        }
        if (or.getLong() != null)
        {
            result.setValue(or.getLong());
            return result;
        }
        if (or.getString() != null)
        {
            result.setValue(or.getString());
            return result;
        }
        if (or.getTimer() != null)
        {
            result.setValue(TimerWrapper.unwrap(or.getTimer()));
            return result;
        }
        if (or.getDateTimeInterval() != null)
        {
            // The interval object is passed through as it is, without conversion.
            result.setValue(or.getDateTimeInterval());
            return result;
        }
        if (or.getTreeDtObjectWrapper() != null)
        {
            // Rebuilds the tree node together with its whole parent chain, recursively.
            result.setValue(TreeDtObjectWrapper.unwrap(or.getTreeDtObjectWrapper()));
            return result;
        }
        // With no value field set, the result depends on properties: empty properties give null,
        // while non-empty ones give an element with properties but no value.
        if (props.isEmpty())
        {
            return null;
        }
        return result;
    }
    /**
     * Обёртывает ListFilterOrElement
     *
     * @param orElement ListFilterOrElement, который будет обёрнут
     * @return обёртка для orElement либо null, если код атрибута не задан
     */
    @SuppressWarnings ({ "rawtypes", "unchecked" })
    public static ListFilterOrWrapper wrap(AutoBeanFactory factory, ListFilterOrElement<?> orElement)
    {
        //если код атрибута не задан, то не оборачиваем
        if (StringUtilities.isEmpty(orElement.getAttributeFqn()))
        {
            // Elements without an attribute fqn produce no wrapper, so callers must be ready for
            // null.
            return null;
        }
        ListFilterOrWrapper wrapped = new ListFilterOrWrapper();
        // Properties are set before the value checks, so they are carried even when the value
        // matches none of the handled types.
        wrapped.setProperties(orElement.getProperties());
        // The checks below are independent ifs, not else-ifs. A value that matches several types
        // fills several fields, and unwrap then chooses among them by its own order.
        if (orElement.getValue() instanceof SimpleDtObject)
        {
            SimpleDtObject object = (SimpleDtObject)orElement.getValue();
            wrapped.setDtObject(DtObjectWrapper.wrap(object));
        }
        if (orElement.getValue() instanceof SimpleTreeDtObject)
        {
            SimpleTreeDtObject treeObject = (SimpleTreeDtObject)orElement.getValue();
            wrapped.setTreeDtObject(TreeDtObjectWrapper.wrap(treeObject));
        }
        if (orElement.getValue() instanceof BackTimerDto)
        {
            BackTimerDto backTimerDto = (BackTimerDto)orElement.getValue();
            wrapped.setBackTimer(BackTimerWrapper.wrap(backTimerDto));
        }
        if (orElement.getValue() instanceof TimerDto)
        {
            TimerDto timerDto = (TimerDto)orElement.getValue();
            wrapped.setTimer(TimerWrapper.wrap(timerDto));
        }
        if (orElement.getValue() instanceof IDateTimeInterval)
        {
            IDateTimeInterval interval = (IDateTimeInterval)orElement.getValue();
            // Only the milliseconds are carried over; the interval is rebuilt as a new
            // DateTimeInterval from them.
            wrapped.setDateTimeInterval(new DateTimeInterval(interval.getMiliseconds()));
        }
        if (orElement.getValue() instanceof Boolean)
        {
            wrapped.setBoolean((Boolean)orElement.getValue());
        }
        if (orElement.getValue() instanceof ClassFqn)
        {
            wrapped.setFqn(((ClassFqn)orElement.getValue()).toString());
        }
        // A collection is classified by its first element only. An empty collection sets no field,
        // so unwrap later finds no list value for it.
        if (orElement.getValue() instanceof Collection)
        {
            Collection items = (Collection)orElement.getValue();
            if (!items.isEmpty())
            {
                // For example, a list whose first item is a ClassFqn becomes a list of strings
                // through setFqnList.
                if (items.iterator().next() instanceof ClassFqn)
                {
                    // setFqnList casts each element to ClassFqn while converting, so every item
                    // must be a ClassFqn, not only the first.
                    wrapped.setFqnList(new ArrayList(items));
                }
                if (items.iterator().next() instanceof SimpleDtObject)
                {
                    // Each SimpleDtObject is wrapped by DtObjectWrapper.wrapList, keeping order.
                    ArrayList<IDtObjectWrapper> dtObjectWrapperList
                            = (DtObjectWrapper.wrapList(items));
                    for (IDtObjectWrapper item : dtObjectWrapperList)
                    {
                        factory.create(IDtObjectWrapper.class, item);
                    }
                    wrapped.setDtObjectWrapperList(dtObjectWrapperList);
                }
                if (items.iterator().next() instanceof Date)
                {
                    // The dates are copied into a new ArrayList through a raw-typed constructor;
                    // every item must be a Date for later reads to succeed.
                    wrapped.setDateList(new ArrayList<Date>(items));
                }
            }
        }
        if (orElement.getValue() instanceof Double)
        {
            wrapped.setDoubleValue((Double)orElement.getValue());
        }
        if (orElement.getValue() instanceof Hyperlink)
        {
            Hyperlink link = (Hyperlink)orElement.getValue();
            IHyperlinkWrapper wrap = HyperlinkWrapper.wrap(link);
            wrapped.setHyperlinkWrapper(wrap);
        }
        if (orElement.getValue() instanceof Long)
        {
            wrapped.setLongValue((Long)orElement.getValue());
        }
        if (orElement.getValue() instanceof String)
        {
            wrapped.setStringValue((String)orElement.getValue());
        }
        // A value of a type not handled above leaves every value field null, so the wrapper
        // carries only properties.
        return wrapped;
    }
    //Оборачиваемые переменные
    private IDtObjectWrapper dtObject;
    private ITreeDtObjectWrapper treeDtObject;
    private ArrayList<IDtObjectWrapper> dtObjectWrapperList;
    /**
     * A free-form map; unwrap copies it into the element and treats null as empty.
     */
    private HashMap<String, String> properties;
    private IBackTimerWrapper backTimer;
    private Boolean booleanValue;
    private String fqn;
    private ArrayList<String> classFqnList;
    private Double doubleValue;
    private IHyperlinkWrapper hyperlinkWrapper;
    private Long longValue;
    private String stringValue;
    private ITimerWrapper timer;
    /**
     * Backs both getDateTimeInterval and getDtInterval.
     */
    private IDateTimeInterval dtInterval;
    private ArrayList<Date> dateList;

    /**
     * @see IListFilterOrWrapper#getBackTimer()
     */
    public IBackTimerWrapper getBackTimer()
    {
        return backTimer;
    }

    /**
     * @see IListFilterOrWrapper#getBoolean()
     */
    public Boolean getBoolean()
    {
        return booleanValue;
    }

    /**
     * @see IListFilterOrWrapper#getClassFqn()
     */
    public String getClassFqn()
    {
        return fqn;
    }

    /**
     * @see IListFilterOrWrapper#getClassFqnList()
     */
    public List<String> getClassFqnList()
    {
        return classFqnList;
    }

    /**
     * @see IListFilterOrWrapper#getDateList()
     */
    public List<Date> getDateList()
    {
        return dateList;
    }

    /**
     * @see IListFilterOrWrapper#getDateTimeInterval()
     */
    public IDateTimeInterval getDateTimeInterval()
    {
        return dtInterval;
    }

    /**
     * @see IListFilterOrWrapper#getDouble()
     */
    public Double getDouble()
    {
        return doubleValue;
    }

    /**
     * Reads the same field as getDateTimeInterval under another name.
     */
    public IDateTimeInterval getDtInterval()
    {
        return dtInterval;
    }

    /**
     * @see IListFilterOrWrapper#getDtObjectWrapper()
     */
    public IDtObjectWrapper getDtObjectWrapper()
    {
        return dtObject;
    }

    /** 
     * @see IListFilterOrWrapper#getDtObjectWrapperList()
     */
    public List<IDtObjectWrapper> getDtObjectWrapperList()
    {
        return dtObjectWrapperList;
    }

    /**
     * @see IListFilterOrWrapper#getHyperlink()
     */
    public IHyperlinkWrapper getHyperlink()
    {
        return hyperlinkWrapper;
    }

    /**
     * @see IListFilterOrWrapper#getLong()
     */
    public Long getLong()
    {
        return longValue;
    }

    /**
     * @see IListFilterOrWrapper#getProperties()
     */
    public Map<String, String> getProperties()
    {
        return properties;
    }

    /**
     * @see IListFilterOrWrapper#getString()
     */
    public String getString()
    {
        return stringValue;
    }

    /**
     * @see ru.weldalix.core.shared.autobean.wrappers.IListFilterOrWrapper#getTimer()
     */
    public ITimerWrapper getTimer()
    {
        return timer;
    }

    public ITreeDtObjectWrapper getTreeDtObject()
    {
        return treeDtObject;
    }

    /**
     * @see IListFilterOrWrapper#getTreeDtObjectWrapper()
     */
    public ITreeDtObjectWrapper getTreeDtObjectWrapper()
    {
        // Delegates to getTreeDtObject, so both names read the same field.
        return getTreeDtObject();
    }

    public void setBackTimer(IBackTimerWrapper backTimer)
    {
        this.backTimer = backTimer;
    }

    public void setBoolean(Boolean value)
    {
        booleanValue = value;
    }

    public void setDateList(ArrayList<Date> dateList)
    {
        this.dateList = dateList;
    }

    public void setDateTimeInterval(IDateTimeInterval dtInterval)
    {
        this.dtInterval = dtInterval;
    }

    public void setDoubleValue(Double value)
    {
        doubleValue = value;
    }

    /**
     * Takes the concrete DtObjectWrapper type, while the field and the getter use the interface.
     */
    public void setDtObject(DtObjectWrapper dtObject)
    {
        this.dtObject = dtObject;
    }

    public void setDtObjectWrapperList(ArrayList<IDtObjectWrapper> list)
    {
        this.dtObjectWrapperList = list;
    }

    public void setFqn(String value)
    {
        fqn = value;
    }

    /**
     * Unlike the other setters, this one builds a new list of toString forms rather than storing
     * its argument. Each element must be a ClassFqn.
     */
    public void setFqnList(ArrayList<ClassFqn> arrayList)
    {
        classFqnList = new ArrayList<String>();
        for (ClassFqn item : arrayList)
        {
            classFqnList.add(item.toString());
        }
    }
    /**
     * Сеттер установки обёртки IHyperlinkWrapper
     *
     * @param wrap - новое значение IHyperlinkWrapper
     */
    public void setHyperlinkWrapper(IHyperlinkWrapper wrap)
    {
        this.hyperlinkWrapper = wrap;
    }
    /**
     * Сеттер установки значения longValue
     *
     * @param value - новое значение longValue
     */
    public void setLongValue(Long value)
    {
        longValue = value;
    }
    /**
     * Сеттер установки значения свойств
     *
     * @param properties - новый HashMap свойств
     */
    public void setProperties(HashMap<String, String> properties)
    {
        this.properties = properties;
    }
    /**
     * Сеттер установки значения stringValue
     *
     * @param value - новое значение stringValue
     */
    public void setStringValue(String value)
    {
        stringValue = value;
    }
    /**
     * @param timer the timer to set
     */
    public void setTimer(ITimerWrapper timer)
    {
        this.timer = timer;
    }
    public void setTreeDtObject(ITreeDtObjectWrapper treeDtObject)
    {
        this.treeDtObject = treeDtObject;
    }
}
