/*
 * Shows what processing a mail produced: the objects it created and edited, the comments it added
 * and its processing log records, each as HTML links. init must supply the mail's metaclass before
 * binding, because onBind takes the four captions from its attributes. setMail must supply the
 * mail before refreshDisplay, which reads the same four properties from it. Objects and comments
 * are rendered by a shared link helper, while log records get anchors built from the history
 * tokens of their own place.
 */
package ru.weldalix.metainfoadmin.client.mail;

import com.google.common.base.Function;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceHistoryMapper;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.common.client.utils.HtmlFactoryUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;

/**
 * Информация о результате обработки письма
 */
public class ProcessingResultsInfoPresenter extends BasicPresenter<InfoDisplay>
{
    @Inject
    private MailMessages messages;
    @Inject
    private PlaceHistoryMapper historyMapper;
    @Inject
    private CommonHtmlTemplates htmlTemplates;

    @Inject
    @Named("htmlText")
    private HasProperties.Property<String> createdObjects;
    @Inject
    @Named("htmlText")
    private HasProperties.Property<String> addedComments;
    @Inject
    @Named("htmlText")
    private HasProperties.Property<String> editedObjects;
    @Inject
    @Named("htmlText")
    private HasProperties.Property<String> logRecords;
    private DtObject mail;
    private MetaClass metaClass;
    @Inject
    private HtmlFactoryUtils htmlFactoryUtils;

    @Inject
    public ProcessingResultsInfoPresenter(InfoDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * Метод инициализации, где передается метакласс, необходимый для связи свойств с атрибутами
     * 
     * @param metaClass
     *            - метакласс письма
     */
    public void init(MetaClass metaClass)
    {
        this.metaClass = metaClass;
    }

    @Override
    public void refreshDisplay()
    {
        // Only the values are refreshed; the captions were set once in onBind.
        setPropertiesValues();
    }

    public void setMail(DtObject mail)
    {
        this.mail = mail;
    }

    // ------------------------------------------------------------------------
    // Protected methods
    // ------------------------------------------------------------------------

    @Override
    protected void onBind()
    {
        getDisplay().setTitle(messages.mailProcessingResults());

        addProperties();
        ensureDebugIds();
    }

    // ------------------------------------------------------------------------
    // Private methods
    // ------------------------------------------------------------------------
    /**
     * Заполнение дисплея свойствами
     */
    private void addProperties()
    {
        // Captions follow the metaclass attribute titles. The log property uses attribute code
        // "mailLogRecords", while its debug id is "logRecords".
        createdObjects.setCaption(metaClass.getAttribute("createdObjects").getTitle());
        getDisplay().add(createdObjects);

        editedObjects.setCaption(metaClass.getAttribute("editedObjects").getTitle());
        getDisplay().add(editedObjects);

        addedComments.setCaption(metaClass.getAttribute("addedComments").getTitle());
        getDisplay().add(addedComments);

        logRecords.setCaption(metaClass.getAttribute("mailLogRecords").getTitle());
        getDisplay().add(logRecords);
    }

    /**
     * Назначение debug-id свойствам
     */
    private void ensureDebugIds()
    {
        DebugIdBuilder.ensureDebugId(createdObjects, "createdObjects");
        DebugIdBuilder.ensureDebugId(editedObjects, "editedObjects");
        DebugIdBuilder.ensureDebugId(addedComments, "addedComments");
        DebugIdBuilder.ensureDebugId(logRecords, "logRecords");
    }

    /**
     * Заполнение свойства списка dto объектов записями журнала обработки
     */
    @SuppressWarnings("unchecked")
    private void setLogRecordsValue()
    {
        // The cast is unchecked, so elements that are not DtObject fail only later, inside apply.
        Collection<DtObject> logRecordsDtos = (Collection<DtObject>)mail.getProperty(
                "mailLogRecords");
        String value = StringUtilities.join(logRecordsDtos, new Function<DtObject, String>()
        {
            @Override
            public String apply(DtObject dto)
            {
                // Each record becomes a link. Its UUID builds a MailLogRecordPlace, the history
                // mapper turns that into a token, and the anchor shows the record's title.
                // StringUtilities.join then combines the anchors into one HTML string.
                MailLogRecordPlace place = new MailLogRecordPlace(dto.getUUID());
                String historyToken = historyMapper.getToken(place);
                return htmlTemplates.historyAnchor(dto.getTitle(), historyToken).asString();
            }
        });
        logRecords.setValue(value);

    }

    private void setPropertiesValues()
    {
        // The three object lists are read from the mail under the same codes as their attributes
        // and passed to the link helper unchanged, with no null checks.
        Collection<DtObject> createdDto = (Collection<DtObject>)mail.getProperty("createdObjects");
        createdObjects.setValue(htmlFactoryUtils.getHtmlLinkToObjects(createdDto));

        Collection<DtObject> addedCommentsDto = (Collection<DtObject>)mail.getProperty("addedComments");
        addedComments.setValue(htmlFactoryUtils.getHtmlLinkToObjects(addedCommentsDto));

        Collection<DtObject> editedObjectsDto = (Collection<DtObject>)mail.getProperty("editedObjects");
        editedObjects.setValue(htmlFactoryUtils.getHtmlLinkToObjects(editedObjectsDto));

        setLogRecordsValue();
    }
}
