/*
 * Serves as the base for admin presenters that show system settings as a list of linked items in
 * one titled section. A subclass supplies the title and the items. On bind, the title is set, one
 * untitled section is added and stored in a field, and refreshDisplay then runs refreshContent.
 * refreshContent turns each SettingsItem into an injected SectionItem and adds it to that section,
 * so it depends on onBind having created the section first.
 */
package ru.weldalix.admin.client;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.IsWidget;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.admin.client.settings.SettingsItem;
import ru.weldalix.admin.client.settings.SettingsRegistry;
import ru.weldalix.metainfoadmin.client.BaseSectionsPresenter;
import ru.weldalix.metainfoadmin.client.MGinjector;
import ru.weldalix.metainfoadmin.client.Section;
import ru.weldalix.metainfoadmin.client.SectionItem;
import ru.weldalix.metainfoadmin.client.SectionsDisplay;

/**
 *
 * Базовый класс для представителей отображающих настройки системы
 *
 */
public abstract class AbstractSettingsPresenter extends BaseSectionsPresenter
{
    /**
     * Локализованные сообщения
     */
    @Inject
    protected AdminMessages messages;

    /**
     * Ginjector
     */
    @Inject
    MGinjector injector;
    
    protected @Inject SettingsRegistry settingsRegistry;
    
    /**
     * Stays null until onBind adds the section, so calling refreshContent before binding fails on
     * this field.
     */
    Section settigs;
    
    /**
     * Конструктор
     *
     * @param display
     *          класс интерфейса
     */
    @Inject
    public AbstractSettingsPresenter(SectionsDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void refreshDisplay()
    {
        super.refreshDisplay();
        // Runs after the base refresh, so the settings list is rebuilt on every display refresh,
        // including the one onBind triggers.
        refreshContent();
    }

    /** Возвращает группы и их параметры */
    protected abstract List<SettingsItem> getSettingsItems();
    
    /** Возвращает заголовок секции */
    protected abstract String getSettingsTitle();
    
    @Override
    protected void onBind() {
        super.onBind();
        getDisplay().setTitle( getSettingsTitle());
        // The section is created before refreshDisplay on the next line because refreshContent
        // writes into it.
        settigs = getDisplay().addSection( "");
        refreshDisplay();
    }


    @Override
    protected void onUnbind()
    {

    }

    protected void refreshContent()
    {
        List<SettingsItem> settingsItems = getSettingsItems();
        int settingsSize = settingsItems.size();
        int si = 0;
        
        // размер первой половины элементов с округлением вверх
        settingsSize = settingsSize - (settingsSize >>> 1);
        
        for( SettingsItem settingsItem : settingsItems)
        {
            settigs.addWidget( createSectionItem( settingsItem ), si < settingsSize);
            si++;
        }        
    }
    
    /** Создает секцию для элемента настроек*/
    IsWidget createSectionItem( SettingsItem settingsItem)
    {
        // Each item takes its title, description and place from the SettingsItem, so the place
        // decides where the item links to.
        SectionItem item = injector.sectionDisplayItem();
        item.setTitle( settingsItem.getTitle());
        item.setDescription(settingsItem.getDescription());
        item.setPlace( settingsItem.getPlace());
        return item;
    }
}
