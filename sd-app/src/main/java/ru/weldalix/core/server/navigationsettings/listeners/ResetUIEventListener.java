/*
 * Vetoes a reset of a class card to its default layout when top-menu reference buttons point at
 * tabs or tab bars that the reset would drop. Only resets where both the content and its parent
 * are windows are checked. The reset class and the descendants sharing its card are examined, and
 * tabs of the parent window count as kept. Any hit cancels the event with messages built from the
 * current card.
 */
package ru.weldalix.core.server.navigationsettings.listeners;

import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.navigationsettings.NavigationSettingsValue;
import ru.weldalix.metainfo.server.spi.listeners.ResetUIEvent;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ContentInfo;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.Window;

/**
 * Слушатель сброса стандартного UI. Проверяет намечающийся сброс на корректность с настройками интерфейса.
 * 
 */
@Component
public class ResetUIEventListener extends NavigationSettingsUIEventListener implements ApplicationListener<ResetUIEvent>
{   
    /**
     * Событие сброса пользовательского интерфейса к значению по-умолчанию.
     */
    @Override
    public void onApplicationEvent(ResetUIEvent event)
    {   
        if (!(event.getContent() instanceof Window) || !(event.getParentContent() instanceof Window))
        {
            return;
        }
        
        NavigationSettingsValue settings = metainfoService.getNavigationSettings();
        Set<ClassFqn> fqns = Sets.newHashSet(event.getFqn());
        
        ContentInfo ci = metainfoService.getUiForm(event.getFqn(), "__window__");
        // Descendants whose card is declared by the same metaclass inherit the reset, so their
        // buttons are checked too.
        collectDescendants(ci.getDeclaredMetaclass(), event.getFqn(), fqns);

        // Tabs that exist in the parent window stay after the reset.
        Map<String, Content> parentTabUUIDs = getAllTabAndTabBarUuids(event.getParentContent());
        // Missing uuids are looked up in the current card, which still holds them, to get captions
        // and parents.
        Map<String, Content> oldContents = getAllTabAndTabBarUuids(ci.getContent());
        
        NavSettingsUIContext context = new NavSettingsUIContext(oldContents, metainfoService.getMetaClass(event.getFqn()));
        
        searchUse(new NotUseFilter(fqns, parentTabUUIDs.keySet()), settings.getTopMenuItems(), context);
        if (!context.getItems().isEmpty())
        {
            event.cancel();
            buildErrorMessage(context, event);
        }
    }
}
