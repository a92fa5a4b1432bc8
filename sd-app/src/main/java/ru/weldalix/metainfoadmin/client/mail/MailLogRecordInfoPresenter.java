/*
 * Shows the main info of one mail log record: event type, formatted event date and workflow state,
 * followed by rows from two property containers. The container implementations are chosen by type
 * arguments T and C through the GIN bindings. Call order matters: init hands the metaclass to the
 * presenter and both containers, and onBind reads attribute titles from it and lets the containers
 * add widgets to the same display. setMailLogRecord passes the record to all three, and
 * refreshDisplay then fills the values.
 */
package ru.weldalix.metainfoadmin.client.mail;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.inject.name.Named;

import java.util.Date;

import javax.inject.Inject;

import ru.weldalix.admin.client.AdminActivePlacesSettings;
import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;

/**
 * Представляет информацию о событии для конкретного логового сообщения
 * 
 */
public class MailLogRecordInfoPresenter<T extends Complectation, C extends Complectation>
        extends
            BasicPresenter<InfoDisplay>
{
    @Inject
    private MailMessages messages;
    @Inject
    private Formatters formatters;
    @Inject
    protected PlaceHistoryMapper historyMapper;
    @Inject
    protected CommonHtmlTemplates htmlTemplates;
    @Inject
    protected AdminActivePlacesSettings places;
    @Inject
    protected MetainfoUtils metainfoUtils;

    @Inject
    @Named("text")
    private HasProperties.Property<String> eventType;
    @Inject
    @Named("htmlText")
    private HasProperties.Property<String> eventDate;
    @Inject
    @Named("text")
    private HasProperties.Property<String> state;

    /**
     * T selects the mail processing container and C the object properties container. For example,
     * <Short, Full> uses the Short mail container and the Full object container.
     */
    @Inject
    private MailPropertiesContainer<MailProperties, T> mailProcessingPropertiesContainer;
    @Inject
    private MailPropertiesContainer<ObjectProperties, C> objectProperties;

    protected MetaClass metaClass;
    protected DtObject mailLogRecord;

    @Inject
    public MailLogRecordInfoPresenter(InfoDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * Must run before binding, because onBind dereferences metaClass for every caption.
     */
    public void init(MetaClass metaClass)
    {
        this.metaClass = metaClass;
        mailProcessingPropertiesContainer.init(metaClass);
        objectProperties.init(metaClass);
    }

    @Override
    public void refreshDisplay()
    {
        // eventType must be a DtObject whose title is shown. recordState holds a workflow state
        // code whose title is looked up in the metaclass workflow.
        eventType.setValue(((DtObject)mailLogRecord.getProperty("eventType")).getTitle());
        eventDate.setValue(formatters.formatDateTime((Date)mailLogRecord.getProperty("eventDate")));
        state.setValue(metaClass.getWorkflow().getState((String)mailLogRecord.getProperty("recordState")).getTitle());

        // The containers refresh after the fixed fields and read the record that setMailLogRecord
        // gave them.
        mailProcessingPropertiesContainer.refreshDisplay();
        objectProperties.refreshDisplay();
    }

    public void setMailLogRecord(DtObject mailLogRecord)
    {
        this.mailLogRecord = mailLogRecord;
        // The record is forwarded so both containers read the same record; calling this again
        // replaces it in all three.
        mailProcessingPropertiesContainer.setMailLogRecord(mailLogRecord);
        objectProperties.setMailLogRecord(mailLogRecord);
    }

    /**
     * Protected, so subclasses that add their own properties can override it to register more
     * debug ids.
     */
    protected void ensureDebugIds()
    {
        DebugIdBuilder.ensureDebugId(eventType, "eventType");
        DebugIdBuilder.ensureDebugId(eventDate, "eventDate");
        DebugIdBuilder.ensureDebugId(state, "state");
    }

    @Override
    protected void onBind()
    {
        getDisplay().setTitle(messages.mainInfo());

        // Captions come from the metaclass attribute titles, so the labels follow the metadata
        // instead of fixed messages.
        eventType.setCaption(metaClass.getAttribute("eventType").getTitle());
        getDisplay().add(eventType);

        eventDate.setCaption(metaClass.getAttribute("eventDate").getTitle());
        getDisplay().add(eventDate);

        state.setCaption(metaClass.getAttribute("recordState").getTitle());
        getDisplay().add(state);

        // Both containers append to this same display after the three fixed rows. The resulting
        // row order is: fixed fields, mail processing properties, object properties.
        mailProcessingPropertiesContainer.setDisplay(getDisplay());
        mailProcessingPropertiesContainer.bindProperties();

        objectProperties.setDisplay(getDisplay());
        objectProperties.bindProperties();
        
        ensureDebugIds();
    }
}
