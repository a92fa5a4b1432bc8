/*
 * Bundles what a Formatter needs: the attribute being shown, its owning object, a set of metaclass
 * FQNs, and the chosen presentation code and properties, on top of MapProperties for extra keyed
 * values. Building the context from an attribute copies the code of the attribute's view
 * presentation into presentationCode and adds the attribute's metaclass FQN to types. Setters
 * return the context for chaining. cast and setObject return it typed as a subclass the caller
 * chooses, through an unchecked cast.
 */
package ru.weldalix.core.shared.attr;

import com.google.common.collect.Sets;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;

@edu.umd.cs.findbugs.annotations.SuppressWarnings(justification = "No bug", value = "SE_BAD_FIELD")
public class FormatterContext extends MapProperties
{
	private static final long serialVersionUID = -6419735321301518798L;
	/**
	 * Shared instance built without an attribute, so it has no presentation code, an empty types
	 * set and a null object.
	 */
	public final static FormatterContext EMPTY_CONTEXT = new FormatterContext();
	@CheckForNull private Attribute attribute;
	private HashSet<ClassFqn> types = Sets.newHashSet();
	@CheckForNull private Object object;
	private String presentationCode;
	private IProperties presentation;

	public FormatterContext(@Nullable Attribute attribute)
	{
		this.attribute = attribute;
		if (null != attribute)
		{
			setPresentationCode(attribute.getViewPresentation().getCode());
			types.add(attribute.getMetaClassLite().getFqn());
		}
	}

	public FormatterContext(@Nullable Attribute attribute, @Nullable Object object)
	{
		this(attribute);
		this.object = object;
	}

	protected FormatterContext()
	{
	}

	/**
	 * The cast is unchecked, so a ClassCastException appears only where the result is assigned to
	 * a subclass the instance is not.
	 */
	@SuppressWarnings("unchecked")
	public <T extends FormatterContext> T cast()
	{
		return (T)this;
	}

	@CheckForNull
	public Attribute getAttribute()
	{
		return attribute;
	}

	@CheckForNull
	public <T> T getObject()
	{
		return (T)object;
	}

	public IProperties getPresentation()
	{
		return presentation;
	}

	public String getPresentationCode()
	{
		return presentationCode;
	}

	public Set<ClassFqn> getTypes()
	{
		return types;
	}

	public FormatterContext setAttribute(Attribute attribute)
	{
		this.attribute = attribute;
		return this;
	}

	public <T extends FormatterContext> T setObject(@Nullable Object object)
	{
		this.object = object;
		return cast();
	}

	public FormatterContext setPresentation(IProperties presentation)
	{
		this.presentation = presentation;
		return this;
	}

	public FormatterContext setPresentationCode(String presentationCode)
	{
		this.presentationCode = presentationCode;
		return this;
	}
}
