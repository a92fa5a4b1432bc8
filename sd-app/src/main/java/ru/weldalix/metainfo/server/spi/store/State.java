package ru.weldalix.metainfo.server.spi.store;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.shared.elements.wf.StateResponsible;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

/**
 * Состояние бизнес-процесса.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "State", propOrder = {
    "title",
    "description",
    "responsible",
    "stateSetting",
    "preAction",
    "postAction",
    "preActionsOrder",
    "postActionsOrder",
    "preCondition",
    "postCondition"
})
public class State implements HasCode
{

	/** Задано локализованное наименование. */
	protected ArrayList<LocalizedString> title;

	/** Задано локализованное описание. */
	protected ArrayList<LocalizedString> description;

	/** Задана логика определения ответственного. */
	@XmlElement
	protected StateResponsible responsible;

	/**  действия при входе в это состояние. */
	protected ArrayList<WfAction> preAction;

	/** действия при выходе из этого состояния. */
	protected ArrayList<WfAction> postAction;

	/**
	 * Порядок вызова pre action.
	 */
	protected ArrayList<String> preActionsOrder;

	/**
	 * Порядок вызова post action.
	 */
	protected ArrayList<String> postActionsOrder;

	/** условия при входе в это состояние. */
	protected ArrayList<WfCondition> preCondition;

	/** условия при выходе из этого состояния. */
	protected ArrayList<WfCondition> postCondition;

	/** заданы параметры редактирования атрибутов, когда бизнес-объект в данном состоянии. */
	protected ArrayList<StateSetting> stateSetting;

	/** Код. */
	@XmlAttribute(required = true)
	protected String code;

	/** Включено ли. */
	@XmlAttribute
	protected Boolean enabled;

	/** Признак системного состояния. */
	@XmlAttribute
	protected Boolean hardcoded;

	/**
	 * Цвет для отображения состояния.
	 */
	@XmlAttribute
	protected String color;

	/** Тип поиска ответственного. */
	@XmlAttribute
	protected String responsibleType;

	/**
	 * Получение кода.
	 */
	@Override
	public String getCode()
	{
		// Code is the required XML attribute of a state.
		return code;
	}

	/**
	 * Получение цвета.
	 */
	public String getColor()
	{
		return color;
	}

	/**
	 * Gets the value of the description property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the description property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getDescription().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link LocalizedString }
	 *
	 *
	 */
	public List<LocalizedString> getDescription()
	{
		if (description == null)
		{
			// Every list getter creates its list on first access and returns the live list. An
			// element missing from the XML therefore reads as empty, never null, and additions go
			// straight into the object.
			description = new ArrayList<>();
		}
		return this.description;
	}

	/**
	 * Gets the value of the postAction property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the postAction property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getPostAction().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link WfAction }
	 */
	public List<WfAction> getPostAction()
	{
		if (postAction == null)
		{
			postAction = new ArrayList<>();
		}
		return this.postAction;
	}

	/**
	 * Возвращает порядок вызова post action.
	 */
	public List<String> getPostActionsOrder()
	{
		// This holds codes that give the call order of the pre/post actions. Nothing here checks
		// them against the action lists, so a code may be duplicated or refer to no existing
		// action.
		if (postActionsOrder == null)
		{
			postActionsOrder = new ArrayList<>();
		}
		return this.postActionsOrder;
	}

	/**
	 * Gets the value of the postCondition property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the postCondition property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getPostCondition().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link WfCondition }
	 */
	public List<WfCondition> getPostCondition()
	{
		if (postCondition == null)
		{
			postCondition = new ArrayList<>();
		}
		return this.postCondition;
	}

	/**
	 * Gets the value of the preAction property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the preAction property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getPreAction().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link WfAction }
	 */
	public List<WfAction> getPreAction()
	{
		if (preAction == null)
		{
			preAction = new ArrayList<>();
		}
		return this.preAction;
	}

	/**
	 * Возвращает порядок вызова pre action.
	 */
	public List<String> getPreActionsOrder()
	{
		if (preActionsOrder == null)
		{
			preActionsOrder = new ArrayList<>();
		}
		return this.preActionsOrder;
	}

	/**
	 * Gets the value of the preCondition property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the preCondition property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getPreCondition().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link WfCondition }
	 */
	public List<WfCondition> getPreCondition()
	{
		if (preCondition == null)
		{
			preCondition = new ArrayList<>();
		}
		return this.preCondition;
	}

	/**
	 * Получение информации по логике определения текущего ответственного бизнес-объекта.
	 */
	public StateResponsible getResponsible()
	{
		return responsible;
	}

	/**
	 * Получение типа ответственного.
	 */
	public String getResponsibleType()
	{
		return responsibleType;
	}

	/**
	 * Gets the value of the stateSetting property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the stateSetting property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getStateSetting().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link StateSetting }
	 */
	public List<StateSetting> getStateSetting()
	{
		if (stateSetting == null)
		{
			stateSetting = new ArrayList<>();
		}
		return this.stateSetting;
	}

	/**
	 * Gets the value of the title property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the title property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getTitle().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link LocalizedString }
	 */
	public List<LocalizedString> getTitle()
	{
		if (title == null)
		{
			title = new ArrayList<>();
		}
		return this.title;
	}

	/**
	 * Признак включения состояния.
	 */
	public Boolean isEnabled()
	{
		// Boxed and unset by default, so the result is null when the XML omits the attribute;
		// callers must handle null before unboxing.
		return enabled;
	}

	/**
	 * Признак системного состояния.
	 */
	public Boolean isHardcoded()
	{
		return hardcoded;
	}

	/**
	 * Установка кода.
	 */
	public void setCode(String value)
	{
		this.code = value;
	}

	/**
	 * Установка цвета.
	 */
	public void setColor(String value)
	{
		this.color = value;
	}

	/**
	 * Признак включения состояния.
	 */
	public void setEnabled(Boolean value)
	{
		this.enabled = value;
	}


	/**
	 * Признак системного состояния.
	 */
	public void setHardcoded(Boolean value)
	{
		this.hardcoded = value;
	}

	/**
	 * Установка логики поиска ответственного состояния бизнес-объекта.
	 *
	 * @param value
	 *            параметр инициализации логики.
	 */
	public void setResponsible(StateResponsible value)
	{
		this.responsible = value;
	}

	/**
	 * Установка типа ответственного.
	 */
	public void setResponsibleType(String value)
	{
		this.responsibleType = value;
	}

}
