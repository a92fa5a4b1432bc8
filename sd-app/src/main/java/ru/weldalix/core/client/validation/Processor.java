/*
 * Collects validators for form values and runs them together. Each value maps to a list of
 * ValidationUnits, and each unit holds its own validators. Each value also gets one
 * HasValidationCallback, created lazily by the display factory and reused for every run. A run
 * first resets the value's callback and then lets every unit report into it. unvalidate and
 * unregister remove values or units, reset their callback and drop it from the cache.
 */
package ru.weldalix.core.client.validation;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.HasValueOrThrow;

/**
 * Процессор валидации формы: хранит пары "значение - валидатор" и проверяет их все разом
 */
public class Processor implements HasValidate
{
    /**
     * Единица валидации: значение и проверяющие его валидаторы
     */
    public static class ValidationUnit<T>
    {
        /**
         * Back-reference used only by unregister, so a unit can remove itself without the caller
         * holding the processor.
         */
        private final Processor processor;
        private final HasValueOrThrow<? extends T> value;
        /**
         * Validators run in the order they were added. Adding the same validator twice makes it
         * run twice.
         */
        private final List<Validator<? extends T>> validators = Lists.newArrayList();

        ValidationUnit(Processor processor, HasValueOrThrow<? extends T> value)
        {
            this.processor = processor;
            this.value = value;
        }

        /**
         * Снимает валидацию значения валидаторами этой единицы
         */
        public void unregister()
        {
            processor.unregister(this);
        }

        /**
         * Добавляет валидатор значения
         *
         * @return эта же единица
         */
        public ValidationUnit<T> with(Validator<? extends T> validator)
        {
            // Returns this for chaining, e.g. validate(field).with(a).with(b).
            validators.add(validator);
            return this;
        }

        HasValueOrThrow<? extends T> getValue()
        {
            return value;
        }

        @SuppressWarnings({ "rawtypes", "unchecked" })
        boolean validate(HasValidationCallback callback)
        {
            boolean result = true;
            for (Validator validator : validators)
            {
                // Uses &= rather than &&, so every validator runs even after one fails and all
                // messages appear at once. Raw types are needed because the value and each
                // validator carry separate wildcards that the compiler cannot match.
                result &= validator.validate((HasValueOrThrow)value, callback);
            }
            return result;
        }

        @SuppressWarnings({ "rawtypes", "unchecked" })
        void validateAsync(HasValidationCallback callback)
        {
            for (Validator validator : validators)
            {
                // No result is collected here; each validator reports only through the callback,
                // possibly after this method returns.
                validator.validateAsync((HasValueOrThrow)value, callback);
            }
        }
    }

    private final ValidationDisplayFactory displayFactory;
    /**
     * LinkedHashMap keeps registration order, so validate() checks values and shows their messages
     * in the order the values were first registered.
     */
    private final LinkedHashMap<HasValueOrThrow<?>, List<ValidationUnit<?>>> units = Maps.newLinkedHashMap();
    /**
     * One callback per value, cached so that every message for a value goes to the same display
     * until the value is unvalidated or its last unit is unregistered.
     */
    private final Map<Object, HasValidationCallback> callbacks = Maps.newHashMap();

    @Inject
    public Processor(ValidationDisplayFactory displayFactory)
    {
        this.displayFactory = displayFactory;
    }

    /**
     * Регистрирует валидацию значения; валидаторы добавляются через {@link ValidationUnit#with}
     */
    public <T> ValidationUnit<T> validate(HasValueOrThrow<? extends T> value)
    {
        ValidationUnit<T> unit = new ValidationUnit<T>(this, value);
        // Keyed by the value object itself, so lookups depend on its equals and hashCode.
        // Registering the same value again appends a second unit to the existing list.
        List<ValidationUnit<?>> list = units.get(value);
        if (null == list)
        {
            list = Lists.newArrayList();
            units.put(value, list);
        }
        list.add(unit);
        return unit;
    }

    /**
     * Регистрирует валидацию значения валидатором
     */
    public <T> ValidationUnit<T> validate(HasValueOrThrow<? extends T> value, Validator<? extends T> validator)
    {
        return this.<T> validate(value).with(validator);
    }

    /**
     * Проверяет все зарегистрированные значения
     *
     * @return true, если все значения корректны
     */
    @Override
    public boolean validate()
    {
        boolean result = true;
        for (Map.Entry<HasValueOrThrow<?>, List<ValidationUnit<?>>> e : units.entrySet())
        {
            // Each value's callback is reset once before any of its units run, so messages from
            // the previous run are cleared and those of all its units accumulate.
            HasValidationCallback callback = getCallback(e.getKey());
            callback.initValidation();
            for (ValidationUnit<?> unit : e.getValue())
            {
                // Checking continues after a failure: with three values where only the second is
                // invalid, the third is still checked and the result is false.
                result &= unit.validate(callback);
            }
        }
        return result;
    }

    /**
     * Асинхронно проверяет одно значение всеми его валидаторами
     */
    public void validateAsync(Object value)
    {
        // Values that were never registered return here, so the cast below only sees registered
        // keys, which are HasValueOrThrow.
        List<ValidationUnit<?>> list = units.get(value);
        if (null == list)
        {
            return;
        }
        HasValidationCallback callback = getCallback((HasValueOrThrow<?>)value);
        callback.initValidation();
        for (ValidationUnit<?> unit : list)
        {
            unit.validateAsync(callback);
        }
    }

    /**
     * Снимает всю валидацию значения
     */
    public void unvalidate(Object value)
    {
        // The callback is reset before it is dropped, so its display is cleared before the
        // processor loses track of it. Unknown values change nothing.
        if (null != units.remove(value))
        {
            getCallback((HasValueOrThrow<?>)value).initValidation();
            callbacks.remove(value);
        }
    }

    /**
     * Снимает одну единицу валидации
     */
    public void unregister(ValidationUnit<?> unit)
    {
        if (null == unit)
        {
            return;
        }
        List<ValidationUnit<?>> list = units.get(unit.getValue());
        // remove returns false for a unit that is not in the list, such as one already
        // unregistered, so a repeated unregister does nothing. The value's callback is reset and
        // dropped only when its last unit goes.
        if (null != list && list.remove(unit) && list.isEmpty())
        {
            units.remove(unit.getValue());
            getCallback(unit.getValue()).initValidation();
            callbacks.remove(unit.getValue());
        }
    }

    private HasValidationCallback getCallback(HasValueOrThrow<?> value)
    {
        HasValidationCallback callback = callbacks.get(value);
        if (null == callback)
        {
            // The factory is asked once per value. After unvalidate or a final unregister removes
            // the cached callback, the next request creates a new one.
            callback = displayFactory.getValidationBox(value);
            callbacks.put(value, callback);
        }
        return callback;
    }
}
