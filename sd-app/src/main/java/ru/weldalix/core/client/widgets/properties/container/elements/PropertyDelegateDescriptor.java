/*
 * Mutable holder of the optional delegates and validators that a property controller consults;
 * each setter returns the descriptor, so a set can be built in one chained expression. Any field
 * may stay null: the controller then completes bind at once without a bind delegate and shows the
 * property without a refresh delegate. It binds no validators when both validator collections are
 * null.
 */
package ru.weldalix.core.client.widgets.properties.container.elements;

import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;

import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.core.client.widgets.HasProperties;

/**
 * Набор делегатов для <code>PropertyController</code>, в соответствии с которыми работает свойство
 */
public class PropertyDelegateDescriptor<T, P extends HasProperties.Property<T>>
{
	@CheckForNull
	private PropertyDelegateVCH vchDelegate;
	@CheckForNull
	private PropertyDelegateBind<T, P> bindDelegate;
	/**
	 * Maps each validator to the code of a validation processor in the container context; an
	 * unknown code makes the controller throw when it binds validators.
	 */
	@CheckForNull
	private Map<Validator<T>, String> validators;
	@CheckForNull
	private PropertyDelegateRefresh<T, P> refreshDelegate;
	@CheckForNull
	private Set<PropertyDelegateValidator<T>> validatorDelegates;

	@CheckForNull
	public PropertyDelegateBind<T, P> getBindDelegate()
	{
		return bindDelegate;
	}

	@CheckForNull
	public PropertyDelegateRefresh<T, P> getRefreshDelegate()
	{
		return refreshDelegate;
	}

	@CheckForNull
	public Set<PropertyDelegateValidator<T>> getValidatorDelegates()
	{
		return validatorDelegates;
	}

	@CheckForNull
	public Map<Validator<T>, String> getValidators()
	{
		return validators;
	}

	public PropertyDelegateVCH getVchDelegate()
	{
		return vchDelegate;
	}

	/**
	 * Returns the same field as getVchDelegate; the controller reads the delegate through this
	 * getter.
	 */
	@CheckForNull
	public PropertyDelegateVCH getVCHDelegate()
	{
		return vchDelegate;
	}

	public PropertyDelegateDescriptor<T, P> setBindDelegate(PropertyDelegateBind<T, P> bindDelegate)
	{
		this.bindDelegate = bindDelegate;
		return this;
	}

	public PropertyDelegateDescriptor<T, P> setRefreshDelegate(PropertyDelegateRefresh<T, P> refreshDelegate)
	{
		this.refreshDelegate = refreshDelegate;
		return this;
	}

	public PropertyDelegateDescriptor<T, P> setValidatorDelegates(
			Set<PropertyDelegateValidator<T>> validatorDelegates)
	{
		this.validatorDelegates = validatorDelegates;
		return this;
	}

	public PropertyDelegateDescriptor<T, P> setValidators(Map<Validator<T>, String> validators)
	{
		this.validators = validators;
		return this;
	}

	public PropertyDelegateDescriptor<T, P> setVchDelegate(PropertyDelegateVCH vchDelegate)
	{
		this.vchDelegate = vchDelegate;
		return this;
	}
}
