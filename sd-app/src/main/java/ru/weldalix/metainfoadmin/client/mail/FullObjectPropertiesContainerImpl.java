/*
 * Fills an information panel with four HTML properties of a mail log record: the mail it concerns
 * and the objects created, edited and commented on. bindProperties captions each property from the
 * title of the metaclass attribute with the same code and adds it to the display. refreshDisplay
 * turns the record's values into links. Both rely on fields set by the base class, so init and
 * setDisplay must come first, and setMailLogRecord must come before refreshDisplay.
 */
package ru.weldalix.metainfoadmin.client.mail;

import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.inject.name.Named;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.HtmlFactoryUtils;
import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Расширенный контейнер для свойств объекта информационной панели
 */
public class FullObjectPropertiesContainerImpl extends EmptyPropertiesContainer<ObjectProperties, Full>
{
    @Inject
    private PlaceHistoryMapper historyMapper;
    @Inject
    private CommonHtmlTemplates htmlTemplates;
    @Inject
    private HtmlFactoryUtils htmlFactoryUtils;

    /**
     * Each property is an injected "htmlText" widget, so the values set below are HTML markup
     * rather than plain text.
     */
    @Inject
    @Named("htmlText")
    private HasProperties.Property<String> mail;
    @Inject
    @Named("htmlText")
    private HasProperties.Property<String> createdObjects;
    @Inject
    @Named("htmlText")
    private HasProperties.Property<String> editedObjects;
    @Inject
    @Named("htmlText")
    private HasProperties.Property<String> addedComments;

    @SuppressWarnings("unchecked")
    @Override
    public void bindProperties()
    {
        // Properties appear in the order they are added here: mail, created objects, edited
        // objects, comments. The result of getAttribute is dereferenced directly for its title.
        mail.setCaption(metaClass.getAttribute("mail").getTitle());
        display.add(mail);

        createdObjects.setCaption(metaClass.getAttribute("createdObjects").getTitle());
        display.add(createdObjects);

        editedObjects.setCaption(metaClass.getAttribute("editedObjects").getTitle());
        display.add(editedObjects);

        addedComments.setCaption(metaClass.getAttribute("addedComments").getTitle());
        display.add(addedComments);

        ensureDebugIds();
    }

    @Override
    public void refreshDisplay()
    {
        setMailValue();

        // Each of the three collection properties follows the same pattern: read the record
        // property by the code used for its caption and render the collection as links through
        // htmlFactoryUtils.
        Collection<DtObject> createdObjs = mailLogRecord.getProperty("createdObjects");
        createdObjects.setValue(htmlFactoryUtils.getHtmlLinkToObjects(createdObjs));

        @SuppressWarnings("unchecked")
        Collection<DtObject> editedObjectsDto = mailLogRecord.getProperty("editedObjects");
        editedObjects.setValue(htmlFactoryUtils.getHtmlLinkToObjects(editedObjectsDto));

        @SuppressWarnings("unchecked")
        Collection<DtObject> addedCommentsObjs = mailLogRecord.getProperty("addedComments");
        addedComments.setValue(htmlFactoryUtils.getHtmlLinkToObjects(addedCommentsObjs));
    }

    private void ensureDebugIds()
    {
        DebugIdBuilder.ensureDebugId(createdObjects, "createdObjects");
        DebugIdBuilder.ensureDebugId(editedObjects, "editedObjects");
        DebugIdBuilder.ensureDebugId(addedComments, "addedComments");
        DebugIdBuilder.ensureDebugId(mail, "mail");
    }

    /**
     * Links the mail to its card. The mail DTO's UUID goes into a MailCardPlace, the history
     * mapper turns that place into a token, and a history anchor with the mail title as its text
     * points to that token. The record must hold a non-null mail, because dto is dereferenced.
     */
    private void setMailValue()
    {
        DtObject dto = mailLogRecord.getProperty("mail");
        MailCardPlace place = new MailCardPlace(dto.getUUID());
        String historyToken = historyMapper.getToken(place);
        String value = htmlTemplates.historyAnchor(dto.getTitle(), historyToken).asString();
        mail.setValue(value);
    }
}
