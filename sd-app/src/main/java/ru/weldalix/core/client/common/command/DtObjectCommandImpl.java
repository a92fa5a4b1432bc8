package ru.weldalix.core.client.common.command;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.shared.ITitled;

public abstract class DtObjectCommandImpl<T extends ITitled & IProperties, C> extends ObjectCommandImpl<T, C>
        implements DtObjectCommand<T, C>
{
    /**
     * Package-private; subclasses use it for the type title and folder checks.
     */
    ObjectCommandUtils utils;

    public DtObjectCommandImpl(CommandParam<T, C> param, ObjectCommandUtils utils, Dialogs dialogs)
    {
        super(param, dialogs);
        this.utils = utils;
    }

    /**
     * Предоставляет текст подтверждения диалогового окна.
     * 
     * @param type
     *            тип объекта
     * @param title
     *            название объекта
     * @return текст диалога
     */
    protected abstract String getDialogMessage(String type, String title, T value);

    /**
     * Формирует текст подтверждения для диалогового окна.
     * 
     * @param value
     *            объект, с которым выполняется действие
     * @return сообщение, которое выведется пользователю
     */
    @Override
    protected String getDialogMessage(T value)
    {
        // The type title and the title both come from value, so value must not be null here.
        String type = utils.getObjectTypeTitle(value);
        String title = value.getTitle();

        return getDialogMessage(type, title, value);
    }
}
