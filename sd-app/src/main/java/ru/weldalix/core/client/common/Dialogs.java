package ru.weldalix.core.client.common;

/**
 * Интерфейс, описывающий функции управлениями диалоговыми окнами.
 * Логика работы таких диалоговых окон прозрачна для вызывающих классов.
 */
public interface Dialogs
{
    /**
     * Типы кнопок.
     */
    enum Buttons
    {
        /**
         * Buttons that a dialog can show and report back in DialogResult.
         */
        OK, CANCEL, YES, NO;
    }

    /**
     * Отображает окно с ошибкой.
     *
     * @param message
     *            сообщение об ошибке
     * @param buttons
     *            набор кнопок
     * @return диалоговое окно
     */
    Dialog error(String message, Buttons... buttons);

    /**
     * Отображает диалоговое окно с ошибкой и указанным пользователем.<br>
     * Обработчик кнопок по умолчанию закрывает диалоговое окно.<br>
     *
     * @param message
     *            сообщение об ошибке
     * @param callback
     *            обработчик кнопок в диалоге
     * @return диалоговое окно
     */
    Dialog error(String message, DialogCallback callback);

    /**
     * Отображает диалоговое окно ошибки с кастомным заголовком
     *
     * @param title
     *            заголовок
     * @param message
     *            основное сообщение диалогового окна
     * @param buttons
     *            набор кнопок
     * @return диалоговое окно
     */
    Dialog error(String title, String message, Buttons... buttons);

    /**
     * Отображает диалоговое окно ошибки с кастомным заголовком
     *
     * @param title
     *            заголовок
     * @param message
     *            основное сообщение диалогового окна
     * @param callback
     *            обработчик кнопок в диалоге
     * @param buttons
     *            набор кнопок
     * @return диалоговое окно
     */
    Dialog error(String title, String message, DialogCallback callback, Buttons... buttons);

    /**
     * Отображает специфическое окно с текстом.
     * Предназначено для показа длинных списков, вроде полного набора полей для проверки при импорте запросов.
     *
     * @param title заголовок
     * @param message основное сообщение
     * @param buttons кнопки
     * @return диалоговое окно
     */
    Dialog errorWithDetails(String title, String message, Buttons... buttons);

    /**
     * Отображает информативное диалоговое окно.
     *
     * @param message
     *            информация
     * @return диалоговое окно
     */
    Dialog info(String message);

    /**
     * Отображает информативное диалоговое окно.
     *
     * @param title
     *            заголовок
     * @param message
     *            информация
     * @return диалоговое окно
     */
    Dialog info(String title, String message);

    /**
     * Отображает информативное диалог.
     *
     * @param title
     *            заголовок
     * @param message
     *            информация
     * @param callback
     *            обработчик кнопок в диалоге
     * @param buttons
     *            набор кнопок
     * @return диалоговое окно
     */
    Dialog info(String title, String message, DialogCallback callback, Buttons... buttons);

    /**
     * Отображает окно задающее вопрос
     *
     * @param title
     *            заголовок
     * @param message
     *            вопрос
     * @param callback
     *            обработчик кнопок в диалоге
     * @param buttons
     *            набор кнопок
     * @return диалоговое окно
     */
    Dialog question(String title, String message, DialogCallback callback, Buttons... buttons);

    /**
     * Отображает окно задающее вопрос с не обязательным набором деталей вопроса.
     *
     * @param title
     *            заголовок
     * @param message
     *            общее сообщение
     * @param details
     *            детали
     * @param callback
     *            обработчик кнопок в диалоге
     * @param buttons
     *            набор кнопок
     * @return диалоговое окно
     */
    Dialog question(String title, String message, String details, DialogCallback callback, Buttons... buttons);

    /**
     * Отображает окно предупреждения
     *
     * @param message
     *            сообщение
     * @param buttons
     *            набор кнопок
     * @return диалоговое окно
     */
    Dialog warning(String message, Buttons... buttons);

    /**
     * Отображает окно с предупреждением и заданным оператором сообщением
     *
     * @param message
     *            сообщение
     * @param buttons
     *            набор кнопок
     * @return диалоговое окно
     */
    Dialog warning(String title, String message, Buttons... buttons);

    /**
     * Отображает окно с предупреждением и заданным оператором сообщением.
     * Обработчик кнопок по умолчанию закрывает диалоговое окно.<br>
     *
     * @param title
     *            заголовок диалогового окна
     * @param message
     *            сообщение
     * @param callback
     *            обработчик кнопок в диалоге
     * @param buttons
     *            набор кнопок
     * @return диалоговое окно
     */
    Dialog warning(String title, String message, DialogCallback callback, Buttons... buttons);

    /**
     * Отображает окно с предупреждением и заданным оператором сообщением.
     *
     * @param title
     *            заголовок диалогового окна
     * @param message
     *            сообщение
     * @param details
     *            детали
     * @param callback
     *            обработчик кнопок в диалоге
     * @param buttons
     *            набор кнопок
     * @return диалоговое окно
     */
    Dialog warning(String title, String message, String details, DialogCallback callback, Buttons... buttons);

    /**
     * Результат выбора на диалоговом окне. Возвращаемый {@link DialogCallback}.
     */
    class DialogResult
    {
        /**
         * Both fields are fixed at construction: the pressed button and the dialog it came from.
         */
        private final Buttons buttons;

        private final Dialog widget;

        public DialogResult(Buttons buttons, Dialog widget)
        {
            this.buttons = buttons;
            this.widget = widget;
        }

        public Buttons getButtons()
        {
            return buttons;
        }

        public Dialog getWidget()
        {
            return widget;
        }

    }
}
