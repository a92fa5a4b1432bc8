/*
 * Supplies the shared behaviour of buttons whose subclasses build a FocusPanel and Label through
 * UiBinder and decide where clicks are listened for and how focus looks. Each added click handler
 * is wrapped in an enable-aware wrapper, kept in a list, and passed to the subclass's
 * addClickHandlerToWidget. setEnabled then updates the disabled style, the disabled attribute and
 * every kept wrapper together. startProcessing and stopProcessing disable and re-enable the button
 * around an action when it is blockable.
 */
package ru.weldalix.core.client.widgets.buttons;

import com.google.common.collect.Lists;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.Label;

import java.util.Collection;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.common.command.AbstractCommandClickHandler;
import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Базовая реализация класса - кнопки.
 * 
 * @param <T> - тип команды, на основе которой строится кнопка
 * @param <C> - тип обработчика вызовов на основе типа команды
 */
public abstract class AbstractButtonImpl<T extends ClosureCommand<?>, C extends AbstractCommandClickHandler<T>>
        extends Composite implements AbstractButton<T>
{
    /**
     * Null until the first click handler is added; always read through getHandlers, which creates
     * it.
     */
    protected Collection<AbstractButton.EnablableClickHandler> handlers;
    private boolean enabled = true;
    private boolean blockable = true;
    @UiField
    protected FocusPanel panel;
    
    @UiField
    protected Label label;
    
    public AbstractButtonImpl()
    {
        // Injects the shared button stylesheet so the style names used by setEnabled and the
        // subclasses resolve to loaded CSS.
        WidgetResources.INSTANCE.buttons().ensureInjected();

        addFocusHandlers();
    }
    
    @Override
    public HandlerRegistration addBlurHandler(BlurHandler handler)
    {
        return addDomHandler(handler, BlurEvent.getType());
    }

    @Override
    public HandlerRegistration addClickHandler(ClickHandler handler)
    {
        // The wrapper starts with the button's current state: a handler added after
        // setEnabled(false) stays silent until setEnabled(true).
        AbstractButton.EnablableClickHandler enablableClickHandler = new AbstractButton.EnablableClickHandler(handler,
                this.enabled);
        getHandlers().add(enablableClickHandler);
        return addClickHandlerToWidget(enablableClickHandler);
    }

    /**
     * Добавляет обработчик нажатий. Реализация в зависимости от типа считывания событий
     * @param handler - обработчик событий
     * @return дескриптор событий. Подробнее см. {@link HandlerRegistration}
     */
    abstract protected HandlerRegistration addClickHandlerToWidget(ClickHandler handler);
    
    @Override
    public HandlerRegistration addFocusHandler(FocusHandler handler)
    {
        return addDomHandler(handler, FocusEvent.getType());
    }

    /**
     * Добавляет стиль набора фокуса. Реализация в зависимости от типа считывания событий
     */
    abstract protected void addFocusStyle();

    @Override
    public void destroy()
    {
        removeFromParent();
    }

    @Override
    public boolean isEnabled()
    {
        return this.enabled;
    }

    /**
     * Устанавливает может ли блокироваться кнопка после нажатия.
     */
    public void setBlockable(boolean blockable)
    {
        this.blockable = blockable;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        // Adds the disabled style for false and removes it for true.
        setStyleName(WidgetResources.INSTANCE.buttons().gButtonDisabled(), !enabled);
        if (enabled)
        {
            getElement().removeAttribute("disabled");
        } else
        {
            // Reached only when enabled is false, so the attribute value is always "true".
            getElement().setAttribute("disabled", String.valueOf(!enabled));
        }

        if (!CollectionUtils.isEmpty(handlers))
        {
            for (AbstractButton.EnablableClickHandler handler : handlers)
            {
                handler.setEnabled(this.enabled);
            }
        }
    }

    @Override
    public void startProcessing()
    {
        // With setBlockable(false) the button stays clickable while its action runs.
        if (this.blockable)
            setEnabled(false);
    }
    
    @Override
    public void stopProcessing()
    {
        // Re-enables unconditionally, even for a non-blockable button or one that was disabled
        // before startProcessing.
        setEnabled(true);
    }
    
    protected Collection<AbstractButton.EnablableClickHandler> getHandlers()
    {
        if (this.handlers == null)
            this.handlers = Lists.newArrayList();
        return this.handlers;
    }
    
    /**
     * Убирает стиль набора фокуса. Реализация в зависимости от типа считывания событий
     */
    abstract protected void removeFocusStyle();
    
    private void addFocusHandlers()
    {   
        // Focus and blur are registered here for every button, so subclasses only define what the
        // focus style is.
        addFocusHandler(new FocusHandler()
        {

            @Override
            public void onFocus(FocusEvent event)
            {
                addFocusStyle();
            }

        });
        
        addBlurHandler(new BlurHandler()
        {

            @Override
            public void onBlur(BlurEvent event)
            {
                removeFocusStyle();
            }
        });
    }

}
