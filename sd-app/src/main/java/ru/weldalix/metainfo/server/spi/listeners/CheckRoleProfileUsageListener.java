/*
 * Vetoes the deletion of a security role while any profile still holds it. On each
 * BeforeDelSecurityRoleEvent, the role's code is taken from the event source and all profiles from
 * SecurityServiceBean are filtered by that code. A non-empty result cancels the event and adds a
 * message naming those profiles.
 */
package ru.weldalix.metainfo.server.spi.listeners;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.Collection;

import javax.inject.Inject;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.server.BeforeDelSecurityRoleEvent;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.shared.elements.sec.Profile;
import ru.weldalix.metainfo.shared.elements.sec.Role;

/**
 * В случае, если роль используется в каком то профле, то удаление роли запрещается.
 * Для расширения списка слушателей удаления роли, можно расширить
 * или реализовать {@link BeforeDelSecurityRoleEvent} и зарегистрировать слушателя события.
 *
 */
@Component
public class CheckRoleProfileUsageListener implements ApplicationListener<BeforeDelSecurityRoleEvent>
{
    @Inject
    SecurityServiceBean service;
    @Inject
    MessageFacade messages;

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void onApplicationEvent(BeforeDelSecurityRoleEvent event)
    {
        // The event source must be a Role. The raw cast fits Profile.HasRoleFilter to
        // Predicate<Profile>, which is why the unchecked and rawtypes warnings are suppressed.
        Predicate<Profile> hasRoleFilter = (Predicate)new Profile.HasRoleFilter(((Role)event.getSource()).getCode());
        // Guava's Collections2.filter returns a live view, so isEmpty stops scanning at the first
        // profile that has the role.
        Collection<? extends Profile> profiles = Collections2.filter(service.getProfiles(), hasRoleFilter);
        if(!profiles.isEmpty())
        {
            event.cancel();
            event.addMessage(
                    messages.getMessage("CheckRoleProfileUsageListener.roleUsedInProfiles", ITitled.TITLE_JOINER.apply(profiles)));
        }
    }
}
