package ru.weldalix.core.client.widgets.properties.container.elements;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;

/**
 * Делегат, создающий валидатор свойства вместе с кодом обработчика валидации
 * 
 * @param <T>
 *            - тип значения свойства
 */
public interface PropertyDelegateValidator<T>
{
	/**
	 * The right part of the pair is the processor code looked up in the context's validation map.
	 */
	Pair<? extends Validator<T>, String> create(PropertyContainerContext context);

	/**
	 * When true, async validation starts right after the validator is bound.
	 */
	boolean useValidateAsync();
}
