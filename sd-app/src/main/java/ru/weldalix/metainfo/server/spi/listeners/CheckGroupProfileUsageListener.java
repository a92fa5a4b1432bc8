/*
 * Vetoes deletion of a security group whose code appears in any profile, and lists those profiles
 * in the cancellation message.
 */
package ru.weldalix.metainfo.server.spi.listeners;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.Collection;

import javax.inject.Inject;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.server.BeforeDelSecurityGroupEvent;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.elements.sec.ProfileImpl;
import ru.weldalix.metainfo.shared.elements.sec.Group;

/**
 * Слушатель удаления группы безопасности, проверяющий ее наличие в каком-либо профиле
 */
@Component
public class CheckGroupProfileUsageListener implements ApplicationListener<BeforeDelSecurityGroupEvent>
{
    @Inject
    SecurityServiceBean service;

    @Inject
    MessageFacade messages;

    @Override
    public void onApplicationEvent(BeforeDelSecurityGroupEvent event)
    {
        // Final so that the anonymous predicate can capture it.
        final String code = ((Group) event.getSource()).getCode();
        // Collections2.filter returns a lazy view, so the predicate runs again each time usedAt is
        // walked: once for isEmpty and again for join.
        Collection<ProfileImpl> usedAt = Collections2.filter(service.getProfiles(), new Predicate<ProfileImpl>()
        {
            @Override
            public boolean apply(ProfileImpl profile)
            {
                return profile.getGroupsCodes().contains(code);
            }
        });
        if(usedAt.isEmpty())
        {
            return;
        }
        // One matching profile is enough to cancel; the message joins every matching profile
        // through CommonUtils.TitleExtractor.
        event.cancel();
        event.addMessage(messages.getMessage("metainfo.SecGroupUsedAtNextProfiles", 
                StringUtilities.join(usedAt, (Function) CommonUtils.TitleExtractor.INSTANCE)));
    }
}
