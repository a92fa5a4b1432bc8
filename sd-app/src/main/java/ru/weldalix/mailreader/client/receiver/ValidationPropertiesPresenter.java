/*
 * Shows three read-only properties of a mail connection on an InfoDisplay: the last status, the
 * date of the last connection attempt and the date of the last successful one. init must come
 * first to supply the display and the source object. Then bindProperties adds the fields to that
 * display, and refreshDisplay copies values in from the object's ValidationProperties. setConfig
 * swaps the source object without rebinding, so the next refreshDisplay reads the new one.
 */
package ru.weldalix.mailreader.client.receiver;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.mailreader.shared.receiver.HasValidationProperties;
import ru.weldalix.metainfo.shared.elements.mail.ValidationProperties;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;
import ru.weldalix.metainfoadmin.client.mail.MailMessages;

public class ValidationPropertiesPresenter
{
    /**
     * Element ids for the success icon and for the failure markup.
     */
    private static final String VALID_CONNECTION = "validConnection";
    private static final String INVALID_CONNECTION = "invalidConnection";

    @Inject
    private MailMessages messages;
    @Inject
    private Formatters formatters;
    @Inject
    private CommonHtmlTemplates htmlTemplates;

    /**
     * The status field takes an HTML string, because getLastConnectionStatusHtml can return icon
     * and failure markup; the two date fields are plain text.
     */
    @Named("htmlText")
    @Inject
    private HasProperties.Property<String> lastConnectionStatus;
    @Named("text")
    @Inject
    private HasProperties.Property<String> lastConnectionDate;
    @Named("text")
    @Inject
    private HasProperties.Property<String> lastSuccessfulConnectionDate;

    private HasValidationProperties config;
    private InfoDisplay display;

    /**
     * Needs init to have run first; without it display is null and the first add throws a
     * NullPointerException.
     */
    public void bindProperties()
    {
        lastConnectionStatus.setCaption(messages.lastConnectionStatus());
        display.add(lastConnectionStatus);
        lastConnectionDate.setCaption(messages.lastConnectionDate());
        display.add(lastConnectionDate);
        lastSuccessfulConnectionDate.setCaption(messages.lastSuccessfulConnectionDate());
        display.add(lastSuccessfulConnectionDate);
        ensureDebugIds();
    }

    public void init(InfoDisplay display, HasValidationProperties object)
    {
        this.display = display;
        config = object;
    }

    public void refreshDisplay()
    {
        ValidationProperties properties = config.getValidationProperties();
        // With no validation properties the fields keep whatever they showed before.
        if (properties == null)
        {
            return;
        }
        lastConnectionStatus.setValue(getLastConnectionStatusHtml());
        // While a check is running, the in-progress message replaces the date of the attempt.
        if (!"#connectionInProgress".equals(properties.getLastConnectionStatus()))
        {
            lastConnectionDate.setValue(
                    formatters.formatDateTimeWithSeconds(properties.getLastConnectionDate()));
        }
        else
        {
            lastConnectionDate.setValue(messages.connectionInProgress());
        }
        
        lastSuccessfulConnectionDate.setValue(formatters.formatDateTimeWithSeconds(
                properties.getLastSuccessfulConnectionDate()));
    }

    public void setConfig(HasValidationProperties config)
    {
        this.config = config;
    }

    private void ensureDebugIds()
    {
        DebugIdBuilder.ensureDebugId(lastConnectionStatus, "lastConnectionStatus");
        DebugIdBuilder.ensureDebugId(lastConnectionDate, "lastConnectionDate");
        DebugIdBuilder.ensureDebugId(lastSuccessfulConnectionDate, "lastSuccessfulConnectionDate");
    }

    private String getLastConnectionStatusHtml()
    {
        // Only refreshDisplay calls this, after its null check, so properties is non-null here.
        ValidationProperties properties = config.getValidationProperties();
        String statusMessage = properties.getLastConnectionStatus();
        // The status is a marker string or a message. Blank gives empty text, "#connectionSucceed"
        // gives the OK icon, and "#connectionInProgress" gives the in-progress message.
        // "#unknownError" gives failure markup with an empty message. Any other text is used as
        // the failure message itself. In both failure cases the details read technicalDetails + ":
        // " + the fail description.
        if (StringUtilities.isEmptyTrim(statusMessage))
        {
            return "";
        }
        if ("#connectionSucceed".equals(statusMessage))
        {
            return htmlTemplates.imgWithId("0", WidgetResources.INSTANCE.gIconOk().getSafeUri(), VALID_CONNECTION).asString();
        }
        if ("#connectionInProgress".equals(statusMessage))
        {
            return messages.connectionInProgress();
        }
        if ("#unknownError".equals(statusMessage))
        {
            return htmlTemplates.unsuccessfulConnection(INVALID_CONNECTION, "",
                    messages.technicalDetails() + ": " + properties.getLastConnectionFailDescription())
                    .asString();
        }
        return htmlTemplates.unsuccessfulConnection(INVALID_CONNECTION, statusMessage,
                messages.technicalDetails() + ": " + properties.getLastConnectionFailDescription()).asString();
    }
}
