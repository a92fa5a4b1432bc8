/*
 * Shows a toolbar button for a component that opens a form. Binding sets the caption and any
 * custom style names, and attaches a click handler. Each click asks the server for the form
 * through the dispatcher, builds its presenter through the component factory and binds it, handing
 * over the refresh target given by setRefreshOnSuccess. init from the base class must run before
 * bind, since both the caption and the form request read the component.
 */
package ru.weldalix.guic.client.components;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolDisplay;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.guic.client.HasRefreshAsync;
import ru.weldalix.guic.client.factory.ComponentPresenterFactory;
import ru.weldalix.guic.shared.components.Button;
import ru.weldalix.guic.shared.dispatch.ComponentDto;
import ru.weldalix.guic.shared.dispatch.GetFormAction;

/**
 * Логика для кнопки, вызывающей форму
 */

public class ButtonPresenter extends ComponentPresenter<Button, ButtonToolDisplay>
{
    @Inject
    private ButtonFactory buttonFactory;
    @Inject
    private ComponentPresenterFactory componentFactory;
    @Inject
    private DispatchAsync dispatch;

    /**
     * Открывает форму при клике
     */
    private class OpenFormClickHandler implements ClickHandler
    {
        @Override
        public void onClick(ClickEvent event)
        {
            // A new action is built on each click, so every request carries the component's form
            // reference as it is at that moment.
            GetFormAction action = new GetFormAction();
            action.setForm(component.getForm());
            dispatch.execute(action, new BasicCallback<ComponentDto>()
            {
                @Override
                protected void handleSuccess(ComponentDto dto)
                {
                    // The cast needs the factory to return a FormPresenter for the returned
                    // component. The refresh target is read when the reply arrives, not at bind
                    // time.
                    FormPresenter presenter = (FormPresenter) componentFactory.create(dto.getComponent(), dto.getEnvironment());
                    presenter.setRefreshAfterAction(refreshAfterAction);
                    presenter.bind();
                }
            });
        }
    }

    /**
     * Stays null unless setRefreshOnSuccess was called, and a null target is passed on to the form
     * as it is.
     */
    private HasRefreshAsync refreshAfterAction = null;

    @Inject
    protected ButtonPresenter(ButtonToolDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    public void setRefreshOnSuccess(HasRefreshAsync refreshAfterAction)
    {
        this.refreshAfterAction = refreshAfterAction;
    }

    @Override
    protected void onBind()
    {
        display.setText(component.getTitle());
        display.addClickHandler(new OpenFormClickHandler());
        initStyles();
    }

    /**
     * Инициализация пользовательских стилей
     */
    private void initStyles()
    {
        // An empty style code means no custom styles. A null array from the factory is treated the
        // same way, so the display keeps only its default styling.
        if(StringUtilities.isEmpty(component.getStyleCode()))
            return;
        String[] styles = buttonFactory.getStyles(component.getStyleCode());
        if(null == styles)
            return;
        for( String style : styles )
        {
            getDisplay().addStyleName(style);
        }
    }

}
