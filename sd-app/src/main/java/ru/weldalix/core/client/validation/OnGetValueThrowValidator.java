package ru.weldalix.core.client.validation;

import java.text.ParseException;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.HasValueOrThrow;

/**
 * <p>
 * Базовый класс валидаторов для полей ввода, которые могут породить исключение при парсинге, например если пользователь
 * ввел недопустимые символы.
 * </p>
 * 
 * @see HasValueOrThrow
 * 
 */
public class OnGetValueThrowValidator<T> implements Validator<T>
{
    @Inject
    ValidationMessages messages;

    String message;

    public OnGetValueThrowValidator()
    {
    }

    /**
     * <p>
     * Позволяет указать конкретное сообщение об ошибке.
     * 
     * @param message
     *            - сообщение об ошибке.
     */
    public OnGetValueThrowValidator(String message)
    {
        this.message = message;
    }

    /**
     * <p>
     * Проверяет, что значение поля ввода получается без исключения.
     * <p>
     * 
     * @param hasValue
     *            - поле ввода, значение которого парсится.
     * @return <code>false</code> - если значение не валидно и <code>true</code> - если валидно.
     */
    @Override
    public boolean validate(HasValueOrThrow<T> hasValue, HasValidationCallback callback)
    {
        try
        {
            // A ParseException from the field is turned into the parse message. Any other
            // exception gets the generic message.
            T value = hasValue.getValueOrThrow();
            // Null means the field is empty and counts as valid. Subclasses that require a value
            // check for null themselves.
            if (value == null)
                return true;
            // This is false only for types whose equals rejects itself. Double.NaN still equals
            // itself as a boxed value, so DoubleValidator checks NaN separately.
            if (value.equals(value))
                return true;
            else
            {
                callback.addValidationMessage(getErrorMessage());
                return false;
            }
        }
        catch (ParseException e)
        {
            callback.addValidationMessage(getParseErrorMessage());
            return false;
        }
        catch (Exception e)
        {
            callback.addValidationMessage(getErrorMessage());
            return false;
        }
    }

    @Override
    public void validateAsync(HasValueOrThrow<T> hasValue, HasValidationCallback callback)
    {
        validate(hasValue, callback);
    }

    protected String getErrorMessage()
    {
        // This is null when the no-argument constructor is used. Subclasses override it to supply
        // their text.
        return message;
    }

    protected String getParseErrorMessage()
    {
        return getErrorMessage();
    }

}
