/*
 * Before a metaclass is deleted, removes its numeric naming rules through the naming service.
 * Nothing is removed when the fqn reports isCase.
 */
package ru.weldalix.core.server.naming;

import javax.inject.Inject;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.naming.spi.NamingService;
import ru.weldalix.metainfo.server.BeforeMetaClassDeleteEvent;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

@Component
public class BeforeMetaClassDeleteSequencesListener implements ApplicationListener<BeforeMetaClassDeleteEvent> {

    @Inject
    SpringContext springContext;

    @Override
    public void onApplicationEvent(BeforeMetaClassDeleteEvent event) {

        // The event source must be a MetaClass; any other source fails the cast.
        ClassFqn classFqn = ((MetaClass) event.getSource()).getFqn();
        if (classFqn.isCase())
            return;

        final NamingService service =
                springContext.getBean(NamingService.class);

        service.deleteNumericNamingRules(classFqn);

    }
}
