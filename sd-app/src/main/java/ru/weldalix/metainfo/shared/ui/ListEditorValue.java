package ru.weldalix.metainfo.shared.ui;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Element of a list editor. It has no child contents and keeps its payload in a free-form property
 * map that is serialized along with the first/last flags.
 */
@XmlType(name = "ListEditorValue")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ListEditorValue extends Content
{
	
	/** Признак, того, что данный элемент является первым в списке */
	public boolean first = false;
	/** Признак, того, что данный элемент является последним в списке */
	public boolean last = false;
	
	/**
	 * Дополнительные свойства для произвольной нагрузки элемента.
	 */
	public HashMap<String,Object> properties;
	
	public ListEditorValue()
	{
		// The map is created here so that setProperty and getProperty work on a fresh instance.
		// After setProperties(null) both would throw NullPointerException.
		properties = new HashMap<String, Object>();
	}	
	
	/**
	 * Возвращает список всех дочерних элементов проходя все уровни вложенности
	 * @see ru.weldalix.metainfo.shared.ui.Content#getChilds()
	 */
	@Override
	public Collection<Content> getChilds()
	{
		// A leaf element, so it always returns an empty list even though the javadoc above says it
		// collects all nested levels.
		return Collections.emptyList();
	}

	@XmlElement
	public HashMap<String, Object> getProperties()
	{
		return properties;
	}

	@SuppressWarnings("unchecked")
	public <T> T getProperty(String code)
	{
		// Unchecked cast: a wrong T at the call site fails only when the caller uses the value,
		// not here. An unknown code gives null.
		return (T)properties.get(code);
	}

	@XmlElement
	public boolean isFirst()
	{
		return first;
	}

	@XmlElement
	public boolean isLast()
	{
		return last;
	}

	public void setFirst(boolean first)
	{
		this.first = first;
	}

	public void setLast(boolean last)
	{
		this.last = last;
	}

	public void setProperties(HashMap<String, Object> properties)
	{
		this.properties = properties;
	}

	/**
	 * Добавляет/заменяет значения дополнительного свойства элемента.
	 * @param <T> тип свойства
	 * @param code код свойства
	 * @param value значение свойства
	 */
	public <T> void setProperty(String code, T value)
	{
		// Putting an existing code replaces the old value; null values are stored as they are.
		properties.put(code, value);
	}
	
}
