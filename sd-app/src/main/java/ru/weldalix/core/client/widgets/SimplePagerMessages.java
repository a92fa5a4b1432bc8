package ru.weldalix.core.client.widgets;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;
import com.google.inject.Singleton;

/**
 * Класс для формирования сообщений пейджера
 */
@LocalizableResource.DefaultLocale("ru")
@Singleton
public interface SimplePagerMessages extends Messages
{
    /**
     * Счётчик
     */
    String count();

    /**
     * Перейти на следующую страницу.
     */
    @Description("Ссылка для перехода на следующую страницу в адвлисте")
    String nextPage();

    /**
     * Перейти на предыдущую страницу.
     */
    @Description("Ссылка для перехода на предыдущую страницу в адвлисте")
    String prevPage();

    /**
     * Строка для комментариев.
     */
    @Description("Первая часть строки в списке для отображения количества строк (для списка комментариев)")
    String totalComments();

    /**
     * Первая часть строки, перед числом.
     */
    @Description("Первая часть строки в списке для отображения количества строк в списке")
    String totalRowsPart1();

    /**
     * Вторая часть строки, после числа.
     */
    @Description("Вторая часть строки в списке для отображения количества строк в списке")
    String totalRowsPart2();
}
