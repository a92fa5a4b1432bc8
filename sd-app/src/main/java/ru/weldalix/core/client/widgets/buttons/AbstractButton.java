/*
 * Declares the button contract: a widget that is clickable, focusable, enableable, visible,
 * labelled and usable as a Display, plus style add and remove. The nested handler lets
 * implementations switch click delivery off without unregistering handlers.
 */
package ru.weldalix.core.client.widgets.buttons;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasBlurHandlers;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.dom.client.HasFocusHandlers;
import com.google.gwt.event.dom.client.HasKeyDownHandlers;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.HasVisibility;
import com.google.gwt.user.client.ui.IsWidget;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.mvp.Display;

/**
 * Базовый элемент интерфейса - кнопка.
 * 
 * @param <T> - тип команды, на основе которой строится кнопка
 */
public interface AbstractButton<T extends ClosureCommand<?>> extends HasClickHandlers, IsWidget, HasEnabled,
        HasVisibility, HasText, Display, HasBlurHandlers, HasFocusHandlers, HasKeyDownHandlers
{
    /**
     * Добавляет имя стиля отображения.
     * @param styleName - имя стиля.
     */
    void addStyleName(String styleName);
    
    /**
     * Удаляет имя стиля отображения.
     * @param styleName - имя стиля.
     */
    void removeStyleName(String styleName);
    
    /**
     * Wraps another ClickHandler and forwards clicks only while enabled, so a button can mute all
     * its handlers by flipping this flag on each wrapper.
     */
    class EnablableClickHandler implements ClickHandler, HasEnabled
    {
        /**
         * Protected so subclasses can read it in their own onClick; starts true when the
         * one-argument constructor is used.
         */
        protected boolean enabled = true;
        protected final ClickHandler handler;

        public EnablableClickHandler(ClickHandler handler)
        {
            this.handler = handler;
        }

        public EnablableClickHandler(ClickHandler handler, boolean active)
        {
            this.handler = handler;
            this.enabled = active;
        }

        @Override
        public boolean isEnabled()
        {
            return enabled;
        }

        @Override
        public void onClick(ClickEvent event)
        {
            // Clicks that arrive while disabled are dropped, not queued.
            if (enabled)
                this.handler.onClick(event);
        }

        @Override
        public void setEnabled(boolean enabled)
        {
            this.enabled = enabled;
        }
    }
}
