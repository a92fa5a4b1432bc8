/*
 * Holds the XML-mapped settings of an object list: its caption, the class or subclasses whose
 * objects it shows, the attribute group, the presentation type, paging and the toolbar. The
 * caption, case and action element lists and the tool panel are created on first get, so their
 * getters never return null. The FQN helpers work out the target class. The clazz field takes
 * priority, and otherwise the first non-null entry of the case list is used. setPresentation keeps
 * pagingSettings in step with the presentation.
 */
package ru.weldalix.metainfo.shared.ui;

import com.google.common.base.Function;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Базовый класс списков объектов.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "ObjectListBase", propOrder =
	{ "caption"
	, "showCaption"
	, "clazz"
	, "case"
	, "attributeGroup"
	, "presentation"
	, "pagingSettings"
	, "toolPanel"
	, "actionElements"
	})
@XmlSeeAlso({ChildObjectList.class, ObjectList.class, CommentList.class, RelObjectList.class, EventList.class, FileList.class})
public class ObjectListBase extends FlowContent implements ShowCaptionOwner
{
    // Maps each presentation constant to the string code kept in the presentation field;
    // setPresentation compares the new value against ADVLIST's code.
    public enum PresentationType
    {
        DEFAULT("default"),
        ADVLIST("advlist");

        String code;

        PresentationType(String code)
        {
            this.code = code;
        }

        public String getCode()
        {
            return code;
        }
    }


	// Null-tolerant mapping from a list to its getFqnOfClass value, for use with Guava transforms;
	// a null list maps to null rather than throwing.
	public static final Function<ObjectListBase, ClassFqn> FQN_OF_CLASS_EXTRACTOR
		= new Function<ObjectListBase, ClassFqn>()
		{
			@Override
			public ClassFqn apply(final ObjectListBase input)
			{
				if (input == null)
				{
					return  null;
				}
				return input.getFqnOfClass();
			}
		};


	/**
	 * Элементы панели действий.
	 */
	@XmlElement(name = "actionElements")
	public List<ActionBarElement> getActionElements()
	{
		// There is no setter for this list, so callers and XML unmarshalling add elements to the
		// list this getter returns; creating it here keeps that list non-null.
		if (actionElements == null)
		{
			actionElements = new ArrayList<ActionBarElement>();
		}
		return actionElements;
	}

	/**
	 * Группа атрибутов.
	 */
	@XmlElement(name = "attributeGroup", required = true)
	public String getAttributeGroup()
	{
		return attributeGroup;
	}

	/**
	 * Структурный заголовок.
	 */
	@XmlElement(required = true)
	@Override
	public List<LocalizedString> getCaption()
	{
		if (caption == null)
		{
			caption = new ArrayList<LocalizedString>();
		}
		return caption;
	}

	/**
	 * Список подклассов, среди которых ищется объект.
	 */
	@XmlElement(name = "case")
	public List<ClassFqn> getCase()
	{
		// Created on first access like the other lists, because there is no setter and entries are
		// added through the returned list.
		if (_case == null)
		{
			_case = new ArrayList<ClassFqn>();
		}
		return _case;
	}

	/**
	 * Дочерние элементы.
	 */
	@XmlTransient
	@Override
	public Collection<Content> getChilds()
	{
		// Action elements come first with null entries dropped, then the tool panel last;
		// getToolPanel creates the panel if needed, so it is never null here.
		Collection<Content> result = Lists.newArrayList();
		result.addAll(Collections2.filter(getActionElements(), Predicates.notNull()));
		result.add(getToolPanel());
		return result;
	}

	/**
	 * Класс, среди объектов которого ищется объект.
	 */
	@CheckForNull
	@XmlElement(name = "class")
	public ClassFqn getClazz()
	{
		return clazz;
	}

	/**
	 * Возвращает FQN подклассов или родительский.
	 */
	@XmlTransient
	public ClassFqn getEnvelopingFqn()
	{
		// для списка с единственным подклассом возвращается FQN этого подкласса,
		// иначе - FQN класса
		if (getCase().size() == 1)
		{
			// With exactly one subclass in case, that subclass is returned even when clazz is set;
			// with zero or two or more entries the class-level FQN is used instead.
			return getCase().get(0);
		}
		return getFqnOfClass();
	}

	/**
	 * Возвращает FQN-класса, к которому относится (или первого в списке)
	 */
	@XmlTransient
	public ClassFqn getFqnOfClass()
	{
		if (null != getClazz())
		{
			// A set clazz wins over the case list; its fqnOfClass value is returned.
			return getClazz().fqnOfClass();
		}
		// Null entries in case are skipped; an empty or all-null case list gives null.
		Collection<ClassFqn> filtered = Collections2.filter(getCase(), Predicates.<ClassFqn>notNull());
		if (filtered.isEmpty())
		{
			return null;
		}
		return Iterables.get(filtered, 0).fqnOfClass();
	}

	/**
	 * Возвращает список FQN объектов, среди которых ищется (класс или приводится к классу).
	 */
	@XmlTransient
	public List<ClassFqn> getFqns()
	{
		if (null == getClazz())
		{
			// Returns a new copy of the case list, so changes to the result do not touch this
			// list.
			return Lists.newArrayList(getCase());
		}
		// With clazz set, the case list is ignored and a one-element immutable list is returned.
		return Collections.singletonList(getClazz());
	}

	/**
	 * Настройка постраничной навигации.
	 */
	@XmlElement(name = "pagingSettings")
	public PagingSettings getPagingSettings()
	{
		return pagingSettings;
	}

	/**
	 * Тип представления (advlist, default и т.п.)
	 */
	@XmlElement(name = "presentation")
	public String getPresentation()
	{
		return presentation;
	}

	/**
	 * Панель тулов для тулов с иконками
	 */
	@XmlElement
	public ToolPanel getToolPanel()
	{
		if (null == toolPanel)
		{
			toolPanel = new ToolPanel(this);
		}
		return toolPanel;
	}

	/**
	 * Показывать заголовок? По умолчанию - да.
	 */
	@XmlElement
	@Override
	public boolean isShowCaption()
	{
		return showCaption;
	}

	public void setAttributeGroup(final String attributeGroup)
	{
		this.attributeGroup = attributeGroup;
	}

	public void setClazz(@Nullable final ClassFqn value)
	{
		this.clazz = value;
	}

	public void setPagingSettings(final PagingSettings settings)
	{
		this.pagingSettings = settings;
	}

	public void setPresentation(final String presentation)
	{
		this.presentation = presentation;
		// Example: setPresentation("advlist") with no paging assigns getDefaultSettings (pager at
		// BOTTOM), and existing paging is kept. Any other value, including null, clears paging.
		if (PresentationType.ADVLIST.getCode().equals(presentation))
		{
			if (null == getPagingSettings())
			{
				setPagingSettings(PagingSettings.getDefaultSettings());
			}
		}
		else
		{
			setPagingSettings(null);
		}
	}

	@Override
	public void setShowCaption(final boolean showCaption)
	{
		this.showCaption = showCaption;
	}

	public void setToolPanel(final ToolPanel toolPanel)
	{
		this.toolPanel = toolPanel;
	}

	protected ArrayList<LocalizedString> caption;
	protected ToolPanel toolPanel;
	@CheckForNull
	protected ClassFqn clazz;
	// Subclasses to search among; may hold nulls, which getFqnOfClass filters out.
	protected ArrayList<ClassFqn> _case;
	protected String attributeGroup;
	protected ArrayList<ActionBarElement> actionElements;
	protected String presentation = PresentationType.DEFAULT.getCode();
	protected boolean showCaption = true /* по умолчанию */;
	// Non-null only while the presentation is advlist, unless setPagingSettings is called
	// directly.
	@CheckForNull
	protected PagingSettings pagingSettings = null;
}
