package ru.weldalix.core.client.widgets;

import com.google.gwt.event.dom.client.DropEvent;
import com.google.gwt.event.dom.client.DropHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.user.client.Timer;

/**
 * Обработчик Drop события.
 */
public class NauDropHandler<T> implements DropHandler
{
    /**
     * Задержка перед рассылкой события смены значения.
     */
    private static final int DROP_UPDATE_TIME = 200; // ms

    /**
     * Виджет, о смене значения которого оповещает обработчик.
     */
    HasValueOrThrow<T> widget;

    /**
     * Таймер, рассылающий событие смены значения виджета после сброса.
     */
    Timer valueChanger = new Timer()
    {
        // Fires with the widget's value at that moment, after the browser has applied the dropped
        // content.
        @Override
        public void run()
        {
            ValueChangeEvent.fire(widget, widget.getValue());
        }
    };

    /**
     * @param w - виджет, поведение которого определяется
     *            данным хендлером.
     */
    public NauDropHandler(HasValueOrThrow<T> w)
    {
        widget = w;
    }

    /**
     * При сбросе содержимого планирует рассылку события смены значения.
     */
    @Override
    public void onDrop(DropEvent event)
    {
        // Scheduling again within 200 ms restarts the timer, so several drops fire a single change
        // event.
        valueChanger.schedule(DROP_UPDATE_TIME);
    }

}
