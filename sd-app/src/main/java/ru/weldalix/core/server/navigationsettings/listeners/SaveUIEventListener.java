/*
 * Vetoes saving a class card when top-menu reference buttons for that class, or for descendants
 * sharing its card, point at tabs or tab bars missing from the content being saved. The new
 * content supplies the surviving tab uuids, and the currently stored card supplies contents for
 * the messages. Any hit cancels the event with one message per outermost missing tab.
 */
package ru.weldalix.core.server.navigationsettings.listeners;

import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.navigationsettings.NavigationSettingsValue;
import ru.weldalix.metainfo.server.spi.listeners.SaveUIEvent;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ContentInfo;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Слушатель сохранения шаблона пользовательского интерфейса. Проверяет намечающееся сохранение на корректность с настройками интерфейса.
 * 
 */
@Component
public class SaveUIEventListener extends NavigationSettingsUIEventListener implements ApplicationListener<SaveUIEvent>
{     
    /**
     * Событие сохранения пользовательского интерфейса.
     */
    @Override
    public void onApplicationEvent(SaveUIEvent event)
    {   
        NavigationSettingsValue settings = metainfoService.getNavigationSettings();
        Set<ClassFqn> fqns = Sets.newHashSet(event.getClassFqn());
        
        ContentInfo ci = metainfoService.getUiForm(event.getClassFqn(), "__window__");
        collectDescendants(ci.getDeclaredMetaclass(), event.getClassFqn(), fqns);

        Map<String, Content> tabUUIDs = getAllTabAndTabBarUuids(event.getContent());
        // The stored card is used here because missing tabs exist only there, so their captions
        // and parents come from it.
        Map<String, Content> oldContents = getAllTabAndTabBarUuids(ci.getContent());
        
        NavSettingsUIContext context = new NavSettingsUIContext(oldContents, metainfoService.getMetaClass(event.getClassFqn()));
        
        searchUse(new NotUseFilter(fqns, tabUUIDs.keySet()), settings.getTopMenuItems(), context);
        if (!context.getItems().isEmpty())
        {
            event.cancel();
            buildErrorMessage(context, event);
        }
    }
}
