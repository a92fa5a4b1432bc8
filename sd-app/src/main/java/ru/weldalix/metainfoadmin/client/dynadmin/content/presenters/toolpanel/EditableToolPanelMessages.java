package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

import javax.inject.Singleton;

/**
 * Локализация для редактируемой панели инструментов
 */
@LocalizableResource.DefaultLocale("ru")
@Singleton
public interface EditableToolPanelMessages extends Messages
{
    /**
     * хинт для удаляемого инструмента
     */
    @Description("Убрать с панели действий")
    String deleteFromToolBarContent();

    /**
     * cообщение при окончании редактирования
     */
    @Description("Завершить настройку панели действий")
    String endEditToolBar();

    /**
     * Вариант внешнего вида "Ссылка"
     */
    @Description("Ссылка")
    String link();

    /**
     * текст-название для привязанной к кнопке настроек вида
     */
    @Description("Внешний вид")
    String presentation();

    /**
     * Вариант внешнего вида "С фиксацией"
     */
    @Description("С фиксацией")
    String pushable();

    /**
     * сообщение при сбросе
     */
    @Description("Вы действительно хотите восстановить системную настройку панели действий?")
    String resetSettings();

    /**
     * заголовок на форме
     */
    @Description("Выберите вид")
    String selectView();

    /**
     * Название разделителя
     */
    @Description("Разделитель групп")
    String separator();

    /**
     * хинт на кнопке при редактировании
     */
    @Description("Перейти к настройке панели действий")
    String startEditToolBar();

    /**
     * подсказка по настройке панели действий
     */
    @Description("Настраивайте панель действий, перетаскивая элементы между областями")
    String toolPanelSetupTip();

    /**
     * Вариант внешнего вида "Кнопка с иконкой и подписью"
     */
    @Description("Кнопка с иконкой и подписью")
    String withIconAndText();

    /**
     * Вариант внешнего вида "Кнопка с подписью"
     */
    @Description("Кнопка с подписью")
    String withoutIcon();

    /**
     * Вариант внешнего вида "Кнопка с иконкой"
     */
    @Description("Кнопка с иконкой")
    String withoutText();

}
