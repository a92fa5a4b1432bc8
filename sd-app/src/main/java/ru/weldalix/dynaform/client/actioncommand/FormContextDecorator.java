/*
 * Wraps a FormContext so that the DynaContextDecorator base can supply its own behaviour while
 * every form-specific call is forwarded to the wrapped context. The base receives the delegate,
 * the delegate's own ready state and an error handler, and keeps the delegate as adaptee, which
 * getDelegate casts back on each call. Apart from forwarding, only isSameContext adds logic of its
 * own.
 */
package ru.weldalix.dynaform.client.actioncommand;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import ru.weldalix.core.client.content.ErrorAndAttentionMessageHandler;
import ru.weldalix.dynaform.client.DynaContextDecorator;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.ui.Form;

public class FormContextDecorator extends DynaContextDecorator implements FormContext
{
	public FormContextDecorator(FormContext delegate, ErrorAndAttentionMessageHandler errorMessageHandler)
	{
		// The delegate's ready state is passed on rather than a new one, so the decorator and the
		// delegate share one ready state.
		super(delegate, delegate.getReadyState(), errorMessageHandler);
	}

	@Override
	public Collection<Attribute> getAttributes()
	{
		return getDelegate().getAttributes();
	}

	@Override
	public Set<Attribute> getChangedAttributes()
	{
		return getDelegate().getChangedAttributes();
	}

	@Override
	public Form getForm()
	{
		return getDelegate().getForm();
	}

	@Override
	public List<MetaClassLite> getPossibleClasses()
	{
		return getDelegate().getPossibleClasses();
	}

	@Override
	public boolean isAttributeChanged(Attribute attribute)
	{
		return getDelegate().isAttributeChanged(attribute);
	}

	@Override
	public boolean isSameContext(FormContext context)
	{
		// Answers true for this decorator itself before asking the delegate, so a caller holding
		// the wrapper is recognised as the same context.
		return this == context || getDelegate().isSameContext(context);
	}

	@Override
	public void registerAttribute(Attribute... attrs)
	{
		getDelegate().registerAttribute(attrs);
	}

	@Override
	public void registerAttribute(Collection<Attribute> attr)
	{
		getDelegate().registerAttribute(attr);
	}

	@Override
	public void setAttributeAndNotify(String attributeCode, Object value)
	{
		getDelegate().setAttributeAndNotify(attributeCode, value);
	}

	@Override
	public void setAttributeChanged(Attribute attribute)
	{
		getDelegate().setAttributeChanged(attribute);
	}

	@Override
	public void unregisterAttribute(Attribute attr)
	{
		getDelegate().unregisterAttribute(attr);
	}

	private FormContext getDelegate()
	{
		// The cast holds because the only constructor accepts a FormContext and hands it to the
		// base as the adaptee.
		return (FormContext)adaptee;
	}

}
