/*
 * Drives one AbstractButton display, which is taken from an injected provider and handed to the
 * base presenter along with the event bus. The constructor sets the title, and onBind adds the
 * configured style names and, when a command exists, a click handler built by the factory around
 * that command. refreshDisplay(param) sets visibility: the command's isPossible check runs first,
 * then each added filter in the order it was added. The first rejection hides the button and
 * stops. If nothing rejects, the button is shown. Click handlers added from outside go straight to
 * the display, and fired events go to the event bus.
 */
package ru.weldalix.core.client.content.toolbar.display.buttons;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;

import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.command.AbstractCommandClickHandler;
import ru.weldalix.core.client.common.command.CommandGinjector;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.buttons.AbstractButton;

/**
 * Презентер кнопки.
 */
public class ButtonPresenterImpl extends BasicPresenter<AbstractButton<ClosureCommand<Object>>>
        implements
            ButtonPresenter<Object>
{
    /**
     * May be null. In that case onBind attaches no click handler and refreshDisplay skips the
     * isPossible check, so only the filters decide visibility.
     */
    @CheckForNull
    private final ClosureCommand<Object> command;
    private final String[] styles;
    private final CommandGinjector.CommandClickHandlerFactory<AbstractCommandClickHandler<ClosureCommand<Object>>, ClosureCommand<Object>> clickHandlerFactory;
    /**
     * Created on the first addPossibleFilter call and null until then. refreshDisplay treats null
     * the same as an empty list.
     */
    private List<Predicate<Object>> filters;

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Inject
    public ButtonPresenterImpl(@Assisted String title, @Nullable @Assisted ClosureCommand command,
            @Assisted Provider displayProvider, @Assisted String[] styles,
            @Assisted CommandGinjector.CommandClickHandlerFactory clickHandlerFactory, EventBus eventBus)
    {
        // The provider is raw, so its result is cast. The display is created here, before setTitle
        // below uses getDisplay.
        super((AbstractButton)displayProvider.get(), eventBus);
        
        this.command = command;
        this.styles = styles;
        this.clickHandlerFactory = clickHandlerFactory;

        setTitle(title);
    }

    @Override
    public HandlerRegistration addClickHandler(ClickHandler handler)
    {
        return getDisplay().addClickHandler(handler);
    }

    @Override
    public void addPossibleFilter(Predicate<Object> predicate)
    {
        if (null == this.filters)
        {
            this.filters = Lists.newArrayList();
        }

        this.filters.add(predicate);
    }

    @Override
    public void fireEvent(GwtEvent<?> event)
    {
        this.eventBus.fireEvent(event);
    }

    @Override
    public void refreshDisplay()
    {
    }

    @Override
    public void refreshDisplay(Object param)
    {
        // The command check comes before the filters. For example, if isPossible returns false,
        // the button is hidden even when every filter would accept the parameter.
        if (null != command)
        {
            boolean possible = command.isPossible(param);
            if (!possible)
            {
                getDisplay().setVisible(false);
                return;
            }
        }
        if (null != filters)
        {
            for (Predicate<Object> f : filters)
            {
                // One rejecting filter is enough. With two filters where the second returns false,
                // the button is hidden after both have run.
                if (!f.apply(param))
                {
                    getDisplay().setVisible(false);
                    return;
                }
            }
        }
        // Reached only when nothing rejected the parameter. This also re-shows a button that an
        // earlier refresh had hidden.
        getDisplay().setVisible(true);
    }

    @Override
    public void setTitle(String html)
    {
        getDisplay().setText(html);
    }

    @Override
    protected void onBind()
    {
        // A null styles array is allowed and simply adds no style names.
        if (null != styles)
        {
            for (String style : styles)
            {
                getDisplay().addStyleName(style);
            }
        }
        
        if (null != this.command)
        {
            getDisplay().addClickHandler(this.clickHandlerFactory.create(this.command));
        }
    }

    @Override
    protected void onUnbind()
    {
    }
}
