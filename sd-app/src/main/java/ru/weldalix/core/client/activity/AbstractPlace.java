package ru.weldalix.core.client.activity;

import com.google.gwt.json.client.JSONNumber;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONString;
import com.google.gwt.json.client.JSONValue;

import java.util.Arrays;
import java.util.Iterator;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Абстрактная ГВТ-ая Place, позволяющая настраивать функциональность.
 */
@SuppressWarnings("javadoc")
public abstract class AbstractPlace extends AbstractTreePlace
{
    /**
     * Параметры Place'а, содержацие дополнительную, факультативную информацию.
     */
    @CheckForNull
    private JSONObject parameters;


    /**
     * Создание клона текущего Place'а вместе с параметрами.
     *
     * @param <T>
     *            Желаемый тип Place'а, реализуемая заготовкой.
     * @return Готовый Place.
     */
    public abstract <T extends AbstractPlace> T cloneIt();


    /**
     * Клонирование параметров.
     *
     * @return Клон параметров.
     */
    public JSONObject cloneParameters()
    {
        // A place with no parameters clones to null, not to an empty object.
        if (null == parameters)
            return null;

        final JSONObject clone = new JSONObject();
        // The copy is shallow: the keys are new, but the value objects are shared with the
        // original.
        for (final String key : parameters.keySet())
        {
            clone.put(key, parameters.get(key));
        }

        return clone;
    }


    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof AbstractPlace))
            return false;

        // Equality needs both the same token parts and equal parameters, but hashCode covers only
        // the token parts. Equal places therefore always share a hash code.
        return isSomePlace(obj) && ObjectUtils.equals(parameters, ((AbstractPlace)obj).parameters);
    }


    /**
     * Получение параметра.
     *
     * @param key
     *            Ключ, по которому распознается искомый параметр.
     * @return Значение искомого параметра.
     *         <code>null</code> в случае, если такого параметра не существует.
     */
    @CheckForNull
    public JSONValue get(String key)
    {
        if (null == parameters)
            return null;

        return parameters.get(key);
    }


    /**
     * Получение параметра-числа.
     *
     * @param key
     *            Ключ, по которому распознается искомый параметр.
     * @return Значение искомого параметра.
     *         <code>null</code> в случае, если такого параметра не существует или он не представляет по типу число.
     */
    public Number getNumber(String key)
    {
        final JSONValue jsonValue = get(key);
        if (null == jsonValue)
            return null;

        if (!(jsonValue instanceof JSONNumber))
            return null;

        // Every number is returned as a Double, so an int stored through put comes back as a
        // double, e.g. 5 becomes 5.0.
        return ((JSONNumber)jsonValue).doubleValue();
    }


    /**
     * Получение параметров.
     *
     * @return Параметры или только <code>null</code>, если параметров не был.
     */
    @CheckForNull
    public JSONObject getParameters()
    {
        return parameters;
    }


    /**
     * Получение параметра-строки.
     *
     * @param key
     *            Ключ, по которому распознается искомый параметр.
     * @return Значение искомого параметра.
     *         <code>null</code> в случае, если такого параметра не существует или он не представляет по типу строку.
     */
    public String getString(String key)
    {
        final JSONValue jsonValue = get(key);
        if (null == jsonValue)
            return null;

        if (!(jsonValue instanceof JSONString))
            return null;

        return ((JSONString)jsonValue).stringValue();
    }


    @Override
    public int hashCode()
    {
        int result = 31;
        for (Object part : getTokenParts())
        {
            // Each part contributes its deep hash, so arrays equal by content hash alike.
            result = result * 17 + Arrays.deepHashCode(new Object[] { part });
        }

        return result;
    }


    /**
     * Есть ли параметры Place'а.
     *
     * @return <code>true</code> - если параметры есть.
     *         <code>false</code> - в другом случае.
     */
    public boolean hasParameters()
    {
        return null != parameters;
    }


    /**
     * Равен ли текущий Place другому Place'у того же класса по всем компонентам токена.
     * <p>
     * Нюанс: параметры не учитываются.
     *
     * @param obj
     *            Другой ГВТ-ий Place.
     * @return Все ли компоненты текущего Place'а соответствуют компонентам сравниваемого Place'а.
     */
    public boolean isSomePlace(Object obj)
    {
        if (obj == this)
            return true;

        if (null == obj)
            return false;

        // The classes must match exactly, so a subclass never matches its parent even when the
        // token parts are identical.
        if (!getClass().equals(obj.getClass()))
            return false;

        final AbstractPlace other = (AbstractPlace)obj;

        final Iterable<Object> thisParts = getTokenParts();
        final Iterable<Object> otherParts = other.getTokenParts();
        final Iterator<Object> otherIt = otherParts.iterator();
        for (final Object thisItem : thisParts)
        {
            if (!otherIt.hasNext())
                return false;

            if (!ObjectUtils.equalsDeep(thisItem, otherIt.next()))
                return false;
        }

        // Any leftover parts in the other place mean the lengths differ, so the places are not
        // equal.
        return !otherIt.hasNext();
    }


    /**
     * Установление параметра.
     *
     * @param key
     *            Ключ, по которому распознается искомый параметр.
     * @param value
     *            Устанавливаемое значение искомого параметра.
     */
    public void put(String key, JSONValue value)
    {
        if (null == parameters)
        {
            parameters = new JSONObject();
        }
        parameters.put(key, value);
    }


    /**
     * Установление параметра-числа.
     *
     * @param key
     *            Ключ, по которому распознается искомый параметр.
     * @param value
     *            Устанавливаемое значение искомого параметра.
     */
    public void put(String key, Number value)
    {
        if (null == value)
        {
            // A null number is passed on as a null JSON value under the key; the key is not
            // removed.
            put(key, (JSONValue)null);
        }
        else
        {
            final JSONNumber jsonValue = new JSONNumber(value.doubleValue());
            put(key, jsonValue);
        }
    }


    /**
     * Установление параметра-строки.
     *
     * @param key
     *            Ключ, по которому распознается искомый параметр.
     * @param value
     *            Устанавливаемое значение искомого параметра.
     * @return Только текущий Place.
     */
    public AbstractPlace put(String key, String value)
    {
        final JSONString jsonValue = new JSONString(value);
        put(key, jsonValue);
        return this;
    }


    /**
     * Установка параметров.
     *
     * @param parameters
     *            Устанавливаемые параметры (могут быть <code>null</code>-ом, если параметров не будет).
     * @return Только текущий Place.
     */
    public AbstractPlace setParameters(@Nullable JSONObject parameters)
    {
        this.parameters = parameters;
        return this;
    }


    /**
     * Отражение Place'а и его параметров в виде строки (для отладки).
     */
    @Override
    public String toString()
    {
        return super.toString() + " " + (null == parameters ? " no params" : parameters.toString());
    }


    /**
     * Получение кусков-заготовок, по которым формируется результирующий placeToken.
     *
     * @return Куски-заготовкы, по которым формируется результирующий placeToken.
     */
    protected abstract Iterable<Object> getTokenParts();
}
