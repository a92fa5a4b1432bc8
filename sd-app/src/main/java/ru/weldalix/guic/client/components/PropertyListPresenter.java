/*
 * Renders a block of properties with a button toolbar and an optional attention message. On bind,
 * each button gets its own bound ButtonPresenter registered as a child. Each visible property gets
 * a widget from the properties registry, filled from the environment. The attention text is shown
 * only when the environment holds a non-empty value for it.
 */
package ru.weldalix.guic.client.components;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.PropertiesRegistry;
import ru.weldalix.guic.shared.components.Button;
import ru.weldalix.guic.shared.components.Property;
import ru.weldalix.guic.shared.components.PropertyList;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;

public class PropertyListPresenter extends ComponentPresenter<PropertyList, InfoDisplay>
{
    @Inject
    private Provider<ButtonPresenter> buttonProvider;
    @Inject
    private PropertiesRegistry properties;

    @Inject
    public PropertyListPresenter(InfoDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    protected void onBind()
    {
        display.setTitle(component.getTitle());
        bindButtons();
        bindProperties();
        bindAttention();
    }

    /**
     * Свойство с внимание к блоку
     */
    private void bindAttention()
    {
        // Both the property name and its value must be non-empty. The value is read as a
        // CharSequence and then cast to a String, so it must be a string; otherwise the message
        // stays hidden.
        if(!StringUtilities.isEmpty(component.getAttention())
                && !StringUtilities.isEmpty((CharSequence)env.getProperty(component.getAttention(), null)))
        {
            String attentionMessage = (String)env.getProperty(component.getAttention());
            display.getAttention().setText(attentionMessage);
            display.getAttention().setVisible(true);
        }
    }

    /**
     * Кнопки для бокса
     */
    private void bindButtons()
    {
        for( Button button : component.getButtons() )
        {
            // The provider yields a new presenter for each button. init must come before bind,
            // because bind reads the button's title and style code.
            ButtonPresenter presenter = buttonProvider.get();
            presenter.init(button, env);
            DebugIdBuilder.ensureDebugId(presenter.getDisplay(), button.getDebugId());
            presenter.bind();
            registerChildPresenter(presenter);
            display.getToolBar().add(presenter.getDisplay());
        }
        // The toolbar is refreshed once, after all buttons are added.
        display.getToolBar().refresh();
    }

    /**
     * Блока с полями
     */
    private void bindProperties()
    {
        for( Property propertyComponent : component.getProperties() )
        {
            // видимых полей
            if(!propertyComponent.isVisible())
            {
                continue;
            }
            String prsCode = propertyComponent.getPresentation();

            // The widget kind comes from the presentation code. The value is looked up by property
            // name and is null when the environment lacks it.
            HasProperties.Property<Object> property = properties.getProperty(prsCode);
            Object value = env.getProperty(propertyComponent.getName(), null);
            property.setCaption(propertyComponent.getTitle());
            property.setValue(value);
            property.ensureDebugId(propertyComponent.getDebugId());
            display.add(property, propertyComponent.getDebugId());
        }
    }
}
