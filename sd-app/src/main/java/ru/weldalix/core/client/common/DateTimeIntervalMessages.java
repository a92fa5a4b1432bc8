package ru.weldalix.core.client.common;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;
import com.google.gwt.i18n.client.impl.plurals.DefaultRule_ru;
import com.google.inject.Singleton;

import ru.weldalix.metainfo.shared.Constants;

/**
 * Сообщения, связанные с атрибутом "интервал даты и времени"
 *
 */

@LocalizableResource.DefaultLocale("ru")
@Singleton
public interface DateTimeIntervalMessages extends Messages
{
    /**
     * Окончание-суффикс типа интервала, например: дня, час, мес.
     *
     * @param count - число, с которым будет использоваться окончание
     * @param interval - тип интервала
     * @return возвращает локализованное окончание
     */
    String suffix(
        @PluralCount(DefaultRule_ru.class) @Optional int count,
        @Select Constants.DateTimeIntervalAttributeType.Interval interval);
}
