/*
 * Corrects the Russian short titles of security markers in stored SecDomain objects, taking the
 * new text from the message bundle. migrate first runs two shared MetainfoMigrationUtils steps and
 * then three correction passes. Each pass loads one domain by code, or all domains, and passes it
 * to renameMarker. renameMarker edits the marker title in place and saves the domain back under
 * its own code.
 */
package ru.weldalix.migration.server.metainfoscripts;

import java.sql.Connection;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.server.spi.store.sec.Marker;
import ru.weldalix.metainfo.server.spi.store.sec.SecDomain;
import ru.weldalix.metainfo.shared.ui.LocalizedString;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * скрипт исправляет неправильные короткие переводы для доменов и маркеров
 */
public class V4_2_0_4_0__Domain_marker_title_errors_correction extends JavaMigrationScript
{
    @Inject
    MetaStorageService service;
    @Inject
    MessageFacade messages;
    @Inject
    private MetainfoMigrationUtils metainfoMigrationUtils;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        metainfoMigrationUtils.deleteNS(connection);
        metainfoMigrationUtils.migrateAdvImportConfig(connection);
        correctAbstractBODomainTitles();
        correctServiceCallDomainTitles();
        correctHasResponsibleDomainTitles();
    }

    /**
     * Переименование русского названия двух маркеров в абстрактном бизнес объекте
     */
    private void correctAbstractBODomainTitles()
    {
        SecDomain domain = (SecDomain)service.get("SecDomain", "abstractBO");

        // The marker codes and the message keys differ in case, e.g. "CommentView" against
        // "commentView". The code match in renameMarker is exact.
        renameMarker(domain, "CommentView", messages.getMessage("commentView"));
        renameMarker(domain, "PrivateCommentView", messages.getMessage("privateCommentView"));
    }

    /**
     * Переименование названий маркеров во всех доменах, с ответственным
     */
    private void correctHasResponsibleDomainTitles()
    {
        String markerCode = "responsibleCurrentTeamEmployee";
        // The title is resolved once, before the loop, so every domain receives the same text.
        String newTitle = messages.getMessage(markerCode);

        // Every stored domain is visited. A domain with no marker coded
        // responsibleCurrentTeamEmployee is left as it is and not saved, because renameMarker
        // saves only on a match.
        for (Object obj : service.get("SecDomain"))
        {
            SecDomain domain = (SecDomain)obj;
            renameMarker(domain, markerCode, newTitle);
        }
    }

    /**
     * Переименование русского названия маркера вызова услуги в типах вызова услуг
     */
    private void correctServiceCallDomainTitles()
    {
        SecDomain domain = (SecDomain)service.get("SecDomain", "serviceCall");

        renameMarker(domain, "ChangeMainAssociation", messages.getMessage("changeMainAssociation"));
    }

    /**
     * Переименование русского названия маркера с кодом code
     * 
     * @param domain
     *            - домен с необходимым маркером
     * @param code
     *            - код маркера
     * @param newTitle
     *            - новое краткое имя маркера
     */
    private void renameMarker(SecDomain domain, String code, String newTitle)
    {
        List<Marker> markers = domain.getMarkers();

        for (Marker marker : markers)
        {
            // Codes are compared exactly and case-sensitively. A domain without the code gives no
            // change and no save.
            if (marker.getCode().equals(code))
            {
                List<LocalizedString> titles = marker.getTitle();
                for (LocalizedString title : titles)
                {
                    // Only the entry whose language is "ru" is changed, and titles in other
                    // languages are kept. The domain is saved once for each matching "ru" entry,
                    // so a marker with two "ru" titles is written twice with the same content.
                    if ("ru".equals(title.getLang()))
                    {
                        title.setValue(newTitle);
                        // markers is the same list returned by getMarkers and was edited in place.
                        // It is set back before the save.
                        domain.setMarkers(markers);
                        service.save(domain, "SecDomain", domain.getCode());
                        LOG.info("Title was changed for marker '" + code + "' (domain '" + domain.getCode()
                                + "'). newTitle = '" + newTitle + "'.");
                    }
                }
            }
        }
    }
}
