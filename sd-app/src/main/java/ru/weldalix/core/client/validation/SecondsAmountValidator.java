package ru.weldalix.core.client.validation;

import com.google.inject.Singleton;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.core.client.widgets.HasValueOrThrow;

/**
 * Валидатор интервала периодического запуска: интервал должен быть больше нуля, а его длительность
 * в миллисекундах должна помещаться в int (так интервал передается планировщику)
 */
@Singleton
public class SecondsAmountValidator implements Validator<DateTimeInterval>
{
    @Inject
    ValidationMessages messages;

    @Override
    public boolean validate(HasValueOrThrow<DateTimeInterval> hasValue, HasValidationCallback c)
    {
        DateTimeInterval interval = hasValue.getValue();
        // Пустое значение проверяется отдельным валидатором
        if (interval == null)
        {
            return true;
        }
        // The interval is compared in milliseconds as a long, so large intervals cannot overflow
        // before the range check.
        long miliseconds = interval.toMiliseconds();
        // The upper bound is Integer.MAX_VALUE ms, which is 2147483647 ms or about 24.8 days; a
        // zero interval is rejected as well as a negative one.
        if (miliseconds <= 0 || miliseconds > Integer.MAX_VALUE)
        {
            c.addValidationMessage(messages.secondsAmountValidationError());
            return false;
        }
        return true;
    }

    @Override
    public void validateAsync(HasValueOrThrow<DateTimeInterval> hasValue, HasValidationCallback c)
    {
        // The check is purely local, so the async path reuses the synchronous one.
        validate(hasValue, c);
    }
}
