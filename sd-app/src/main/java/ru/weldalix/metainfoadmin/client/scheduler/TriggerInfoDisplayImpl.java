/*
 * Shows the card of a single trigger: a button toolbar above a property list, both built from the
 * UiBinder template. Every property call is passed on to the AdminPropertyList field, so
 * registrations, positions and counts come from that list. The presenter fills the toolbar through
 * getToolBar and turns the enabled flag into icon markup through getONPropertyValue.
 */
package ru.weldalix.metainfoadmin.client.scheduler;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Widget;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplayImpl;
import ru.weldalix.core.client.widgets.AbstractAttentionWidget;
import ru.weldalix.core.client.widgets.AdminPropertyList;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Реализация отображения для информации по конкретному триггеру
 * 
 */
public class TriggerInfoDisplayImpl extends Composite implements TriggerInfoDisplay
{

    interface TriggerInfoDisplayImplUiBinder extends UiBinder<Widget, TriggerInfoDisplayImpl>
    {
    }

    /**
     * Generated binder that builds the widget tree from the template and assigns the UiField
     * members; one instance is shared by all displays.
     */
    private static TriggerInfoDisplayImplUiBinder uiBinder = GWT.create(TriggerInfoDisplayImplUiBinder.class);
    @UiField
    ButtonToolBarDisplayImpl toolBar;
    @UiField
    AdminPropertyList properties;

    /**
     * Конструктор
     */
    @Inject
    public TriggerInfoDisplayImpl()
    {
        // initWidget must run before fillWidgets, because a Composite has no root widget to put a
        // style on until initWidget sets it.
        initWidget(uiBinder.createAndBindUi(this));
        fillWidgets();
    }
    
    @Override
    public <T> HasProperties.PropertyRegistration<T> add(@Nullable HasProperties.Property<T> property)
    {
        // Hands the property to the list unchanged and returns the list's own registration; the
        // presenter keeps these in a map keyed by property name.
        return properties.add(property);
    }

    @Override
    public <T> HasProperties.PropertyRegistration<T> add(@Nullable HasProperties.Property<T> property, String debugId)
    {
        return properties.add(property, debugId);
    }

    @Override
    public <T> HasProperties.PropertyRegistration<T> addProperty(@Nullable HasProperties.Property<T> property, int index)
    {
        // Places the property at the given position instead of appending it; how the index is read
        // is up to the property list.
        return properties.addProperty(property, index);
    }    

    @Override
    public void clearProperties()
    {
        properties.clearProperties();
    }
    
    @Override
    public void destroy()
    {
        removeFromParent();
    }
    
    @Override
    public String getONPropertyValue(Boolean isOn)
    {
        if (isOn)
        {
            // For an enabled trigger the value is HTML markup: the OK icon becomes an image
            // widget, and its toString gives that element's HTML, which a property showing HTML
            // text can render.
            Image imagePressedOpen = AbstractImagePrototype.create(WidgetResources.INSTANCE.gIconOk()).createImage();
            imagePressedOpen.addStyleName(WidgetResources.INSTANCE.iconsCss().gIcon());
            return imagePressedOpen.toString();
        }
        else
        {
            // A disabled trigger yields null, so the on-state row shows no icon.
            return null;
        }
       
    }
    
    @Override
    public int getPropertiesCount()
    {
        return properties.getPropertiesCount();
    }

    @Override
    public ButtonToolBarDisplay getToolBar()
    {
        return toolBar;
    }

    @Override
    public void hideTitle()
    {
           
    }

    @Override
    public <T> HasProperties.PropertyRegistration<T> setProperty(HasProperties.Property<T> property, int index)
    {
        return properties.setProperty(property, index);
    }
    
    @Override   
    public void showTitle()
    {
          
    }
    

    @Override
    public void startProcessing()
    {
       
    }

    @Override
    public void stopProcessing()
    {
       
    }

    @Override
    public AbstractAttentionWidget getAttention()
    {
        // No attention widget is supplied; callers receive null, and the same holds for getError.
        return null;
    }

    @Override
    public AbstractAttentionWidget getError()
    {
        return null;
    }

    private void fillWidgets()
    {
        // Puts the trigger-info style from the shared widget resources on the root widget.
        addStyleName(WidgetResources.INSTANCE.all().triggerInfoDisplay());
    }
    
}
