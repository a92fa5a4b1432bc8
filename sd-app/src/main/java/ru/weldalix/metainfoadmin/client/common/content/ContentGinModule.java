/*
 * Configures the Gin injector for admin form content. It installs the command and tab-list
 * modules, then wires the move-to-tab popup, the assisted factory that builds the action button
 * panel for a given content display, and the content display that carries a property list.
 */
package ru.weldalix.metainfoadmin.client.common.content;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.view.client.CellPreviewEvent;
import com.google.gwt.view.client.SingleSelectionModel;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import javax.inject.Singleton;

import ru.weldalix.core.client.widgets.select.popup.PopupListSelectCell;
import ru.weldalix.core.client.widgets.select.popup.PopupListSelectDisplay;
import ru.weldalix.core.client.widgets.select.popup.PopupListSelectDisplayImpl;
import ru.weldalix.metainfoadmin.client.common.content.commands.FormContentCommandGinModule;
import ru.weldalix.metainfoadmin.client.common.content.commands.TabContentCommandGinModule;
import ru.weldalix.metainfoadmin.client.common.content.tabbar.EditTabListGinModule;

/**
 * Гин модуль для контента форм
 */
public class ContentGinModule extends AbstractGinModule
{

    /*
     * (non-Javadoc)
     * 
     * @see com.google.gwt.inject.client.AbstractGinModule#configure()
     */
    @Override
    protected void configure()
    {
        // Общие команды
        install(new FormContentCommandGinModule());
        // Модуль для списка редактора таб
        install(new EditTabListGinModule());
        // Общие команды
        install(new TabContentCommandGinModule());

        // One shared bundle instance for the whole injector, so its styles are created only once.
        bind(ActionContentPanelDisplayImpl.MoveTabResources.class).in(Singleton.class);

        bind(MoveTabPopupListDisplayImpl.class);
        // The anonymous TypeLiteral subclass keeps the generic argument, which a plain class
        // literal loses to erasure.
        bind(new TypeLiteral<PopupListSelectCell<MoveTabSelectItem>>()
        {
        }).to(MoveTabSelectListCell.class);

        // The popup list display is fixed to a single-selection model over move items.
        bind(new TypeLiteral<PopupListSelectDisplay<MoveTabSelectItem>>()
        {
        }).to(new TypeLiteral<PopupListSelectDisplayImpl<MoveTabSelectItem, SingleSelectionModel<MoveTabSelectItem>>>()
        {
        });

        // Any injection point of this handler type marked with exactly this name gets its instance
        // from the provider class.
        bind(new TypeLiteral<CellPreviewEvent.Handler<MoveTabSelectItem>>()
        {
        }).annotatedWith(Names.named("popupListSelectionHandler")).toProvider(
                MoveTabPopupListSelectionEventHandlerProvider.class);

        // The factory's create call supplies the @Assisted content display, while the injector
        // supplies the popup that ActionContentPanelDisplayImpl also takes in its constructor.
        install(new GinFactoryModuleBuilder().implement(ActionContentPanelDisplay.class,
                ActionContentPanelDisplayImpl.class).build(ActionContentPanelDisplayFactory.class));

        bind(HasPropertiesContentDisplay.class).to(HasPropertiesContentDisplayImpl.class);
    }

}
