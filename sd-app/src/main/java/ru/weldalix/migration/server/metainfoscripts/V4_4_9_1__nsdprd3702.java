/*
 * Adds a ShowInSearchResults action to the abstractBO security domain and saves the domain back.
 * The action's Russian and English titles are both read from the message key abstractBO.domain.29
 * in the matching locale, and the action is placed in the other group.
 */
package ru.weldalix.migration.server.metainfoscripts;

import java.sql.Connection;
import java.util.Locale;

import javax.inject.Inject;

import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.server.spi.store.sec.SecAction;
import ru.weldalix.metainfo.server.spi.store.sec.SecDomain;
import ru.weldalix.metainfo.shared.ui.LocalizedString;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Миграционный скрипт, добавляющий в стандартном домене (abstractBO) новое действие: ShowInSearchResults.
 * Отвечает за возможность отображения карточки в результатах поиска.
 * 
 */
public class V4_4_9_1__nsdprd3702 extends JavaMigrationScript
{
    @Inject
    private MetaStorageService metaStorageService;
    
    @Inject
    private MessageFacade messages;
  
    @Override
    public void migrate(Connection connection) throws Exception
    {
        SecDomain domain = metaStorageService.get(SecDomain.class.getSimpleName(), "abstractBO");
        SecAction marker = new SecAction();
        marker.getTitle().add(new LocalizedString("ru", messages.getMessage("abstractBO.domain.29", new Locale("ru"))));
        marker.getTitle().add(new LocalizedString("en", messages.getMessage("abstractBO.domain.29", new Locale("en"))));
        marker.setGroup("other");
        marker.setCode("ShowInSearchResults");
        // The SecAction goes into the same marker list that holds the domain's markers, so it is
        // stored as part of the domain record saved on the next line.
        domain.getMarkers().add(marker);
        metaStorageService.save(domain, SecDomain.class.getSimpleName(), domain.getCode());
    }

}
