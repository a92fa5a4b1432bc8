package ru.weldalix.core.client.common;

import ru.weldalix.core.client.common.Dialogs.Buttons;
import ru.weldalix.core.client.common.Dialogs.DialogResult;
import ru.weldalix.core.client.mvp.BasicCallback;

/**
 * Набор коллбеков для Dialogs. Вы можете создавать свой коллбек наследуясь от этого и переопределяя необходимые методы,
 * Если не переопределить методы, то диалог просто закроется, в соответствии с нажатой кнопкой
 *
 */
public class DialogCallback extends BasicCallback<DialogResult>
{

    /**
     * Sends the result to one handler for the pressed button. By default each handler just closes
     * the dialog.
     */
    @Override
    protected void handleSuccess(DialogResult result)
    {
        // Processing starts on the dialog before any handler runs. A subclass that overrides a
        // handler decides what happens to the dialog next.
        result.getWidget().startProcessing();
        if(Buttons.OK.equals(result.getButtons()))
        {
            onOK(result.getWidget());
        }
        else if(Buttons.CANCEL.equals(result.getButtons()))
        {
            onCancel(result.getWidget());
        }
        else if(Buttons.YES.equals(result.getButtons()))
        {
            onYes(result.getWidget());
        }
        else if(Buttons.NO.equals(result.getButtons()))
        {
            // Any other button value calls no handler.
            onNo(result.getWidget());
        }

    }

    /**
     * Действие для кнопки "Отмена"
     */
    protected void onCancel(Dialog widget)
    {
        widget.hide();
    }

    /**
     * Действие для кнопки "Нет"
     */
    protected void onNo(Dialog widget)
    {
        widget.hide();
    }

    /**
     * Действие для кнопки "ОК"
     */
    protected void onOK(Dialog widget)
    {
        widget.hide();
    }

    /**
     * Действие для кнопки "Да"
     */
    protected void onYes(Dialog widget)
    {
        widget.hide();
    }

}
