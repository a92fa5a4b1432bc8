/*
 * Installs the editable tool panel module and makes PropertyListContentDisplayMessages a
 * singleton. It binds the form, layout, object list, property grid flow and tab bar display
 * interfaces to their implementation classes.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters;

import com.google.gwt.inject.client.AbstractGinModule;

import javax.inject.Singleton;

import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.ObjectListContentDisplay;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.ObjectListContentDisplayImpl;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.EditableToolPanelGinModule;

public class ContentPresentersGinModule extends AbstractGinModule
{

    @Override
    protected void configure()
    {
        install(new EditableToolPanelGinModule());
        // Singleton scope gives every injection point the same messages instance.
        bind(PropertyListContentDisplayMessages.class).in(Singleton.class);

        bind(FormContentDisplay.class).to(FormContentDisplayImpl.class);
        bind(LayoutContentDisplay.class).to(LayoutContentDisplayImpl.class);
        bind(ObjectListContentDisplay.class).to(ObjectListContentDisplayImpl.class);
        bind(PropertyGridFlowContentDisplay.class).to(PropertyGridFlowContentDisplayImpl.class);
        bind(TabBarContentDisplay.class).to(TabBarContentDisplayImpl.class);
    }
}
