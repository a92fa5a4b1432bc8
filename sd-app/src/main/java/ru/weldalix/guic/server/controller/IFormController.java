package ru.weldalix.guic.server.controller;

import ru.weldalix.guic.shared.components.Form;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

/**
 * Controller для формы
 */
public interface IFormController
{
    /**
     * Применяет значения формы
     * 
     * @param form
     *            форма GUIC
     * @param env
     *            окружение формы
     */
    public void onApply(Form form, IUIEnvironment env);

    /**
     * Заполняет форму данными
     * 
     * @param form
     *            форма GUIC
     * @param env
     *            окружение формы
     */
    public void onOpen(Form form, IUIEnvironment env);

    /**
     * Обновляет данные формы
     * 
     * @param form
     *            форма GUIC
     * @param env
     *            окружение формы
     */
    public void onRefresh(Form form, IUIEnvironment env);
}
