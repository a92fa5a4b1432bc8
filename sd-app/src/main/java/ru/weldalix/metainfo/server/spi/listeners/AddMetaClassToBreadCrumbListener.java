/*
 * Handles the addition of a case whose parent is also a case. It adds the new case to the first
 * breadcrumb entry of its class that already lists the parent case, then saves the navigation
 * settings. Plain classes and cases directly under a class are ignored.
 */
package ru.weldalix.metainfo.server.spi.listeners;

import java.util.Collection;

import javax.inject.Inject;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.navigationsettings.CrumbValue;
import ru.weldalix.core.server.navigationsettings.NavigationSettingsStorageService;
import ru.weldalix.core.server.navigationsettings.NavigationSettingsValue;
import ru.weldalix.metainfo.server.AfterMetaClassAddEvent;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

@Component
public class AddMetaClassToBreadCrumbListener implements ApplicationListener<AfterMetaClassAddEvent>
{
    @Inject
    private MetainfoService service;
    @Inject
    private MetainfoService metainfoService;
    @Inject
    private NavigationSettingsStorageService storageService;

    @Override
    public void onApplicationEvent(AfterMetaClassAddEvent event)
    {
        MetaClass metaClass = (MetaClass)event.getSource();
        if(!metaClass.getFqn().isCase())
        {
            return;
        }
        ClassFqn parent = metaClass.getParent();
        if (!parent.isCase())
        {
            return;
        }
        NavigationSettingsValue navigationSettings = metainfoService.getNavigationSettings();
        // Crumbs are looked up under the class that owns the case, and each crumb stores its cases
        // as fqn strings, so parent and new case are compared through asString.
        Collection<CrumbValue> crumbs = navigationSettings.getBreadCrumb().get(metaClass.getFqn().fqnOfClass());
        for(CrumbValue crumb : crumbs)
        {
            if(crumb.getCases().contains(parent.asString()))
            {
                crumb.getCases().add(metaClass.getFqn().asString());
                // Only the first crumb listing the parent gains the new case; later crumbs with
                // the same parent are left unchanged.
                break;
            }
        }
        // The settings are written even when no crumb matched, first through the storage service
        // and then through the metainfo service.
        storageService.saveSettings(navigationSettings);
        service.saveNavigationSettings(navigationSettings);
    }
}
