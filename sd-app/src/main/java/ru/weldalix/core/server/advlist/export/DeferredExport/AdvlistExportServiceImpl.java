/*
 * Starts deferred exports and builds export file names. addDeferredExport packs the current
 * employee's UUID, the email, criteria, properties and current time zone into an
 * AdvlistExportMessage and sends its saved form to the listener's queue. File names use the
 * "exportSD" prefix and the xlsx format with a time-zone-dependent part, and
 * AdvlistExportPerformer calls the TimeZone overload when titling the file it stores.
 */
package ru.weldalix.core.server.advlist.export.DeferredExport;

import java.util.LinkedHashMap;
import java.util.TimeZone;

import javax.inject.Inject;

import org.springframework.jms.core.JmsTemplate;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.TimeZoneUtils;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.filestorage.FileUtils;
import ru.weldalix.core.shared.criteria.DtoCriteria;

/**
 * Реализация {@link AdvlistExportService}
 *
 */
@Component
public class AdvlistExportServiceImpl implements AdvlistExportService
{
    private static final String FORMAT = "xlsx";

    @Inject
    private TimeZoneUtils timeZoneUtils;

    @Inject
    private SpringContext springContext;

    @Inject
    private JmsTemplate jmsTemplate;

    @Inject
    private FileUtils fileUtils;

    @Override
    public void addDeferredExport(String email, DtoCriteria criteria, LinkedHashMap<String, String> properties)
    {
        Employee currentUser = springContext.getCurrentEmployee();
        // When there is no current employee, the message carries a null user UUID.
        AdvlistExportMessage message = new AdvlistExportMessage(currentUser != null ? currentUser.getUUID() : null,
                                                                email,
                                                                criteria,
                                                                properties,
                                                                timeZoneUtils.getCurrentTimeZone());
        // The Object[] from saveMessage is sent instead of the message object, so the receiving
        // side has to rebuild it with readMessage using the same element order.
        jmsTemplate.convertAndSend(AdvlistExportListener.QUEUE, message.saveMessage());
    }

    @Override
    public String buildFileName()
    {
        // Uses the current time zone; the performer passes the zone stored in the message because
        // it runs from the queue.
        return buildFileName(timeZoneUtils.getCurrentTimeZone());
    }

    @Override
    public String buildFileName(TimeZone timeZone)
    {
        return fileUtils.getFileNameWithTimeZoneDiff("exportSD",
                                                     timeZone,
                                                     FORMAT);
    }

    @Override
    public String getFormat()
    {
        return FORMAT;
    }
}
