package ru.weldalix.metainfo.server.spi.store;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

/**
 * Field access: JAXB reads the title element and the attributes below directly. Code is the only
 * required attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StateSetting", propOrder = "title")
public class StateSetting implements HasCode
{

	/** Заданы локализованное название. */
	protected ArrayList<LocalizedString> title;

	/** Можно ли просматривать. */
	@XmlAttribute
	protected Boolean canView;

	/** Можно ли редактировать. */
	@XmlAttribute
	protected Boolean canEdit;

	/** Индекс заполнения до. */
	@XmlAttribute
	protected Integer preFill;

	/** Индекс заполнения после. */
	@XmlAttribute
	protected Integer postFill;

	/** Код атрибута. */
	@XmlAttribute(required = true)
	protected String code;

	/**
	 * Получение кода.
	 */
	@Override
	public String getCode()
	{
		return code;
	}

	/**
	 * Индекс заполнения после.
	 */
	public Integer getPostFill()
	{
		// preFill and postFill are boxed, so they are null when the XML omits them; no range is
		// checked here.
		return postFill;
	}

	/**
	 * Индекс заполнения до.
	 */
	public Integer getPreFill()
	{
		return preFill;
	}

	/**
	 * Локализованное название.
	 */
	public List<LocalizedString> getTitle()
	{
		if (title == null)
		{
			// Lazily created live list; it is never null for callers.
			title = new ArrayList<>();
		}
		return this.title;
	}

	/**
	 * Признак возможности редактирования.
	 */
	public Boolean isCanEdit()
	{
		// Null when the attribute was absent from the XML, so a caller that unboxes it may throw.
		return canEdit;
	}

	/**
	 * Признак наличия просмотра или нет.
	 */
	public Boolean isCanView()
	{
		return canView;
	}

	/**
	 * Установка признака модификации.
	 */
	public void setCanEdit(Boolean value)
	{
		this.canEdit = value;
	}

	/**
	 * Установка признака просмотра.
	 */
	public void setCanView(Boolean value)
	{
		this.canView = value;
	}

	/**
	 * Установка кода.
	 */
	public void setCode(String value)
	{
		this.code = value;
	}

	/**
	 * Индекс заполнения после.
	 */
	public void setPostFill(Integer value)
	{
		this.postFill = value;
	}

	/**
	 * Индекс заполнения до.
	 */
	public void setPreFill(Integer value)
	{
		this.preFill = value;
	}
}
