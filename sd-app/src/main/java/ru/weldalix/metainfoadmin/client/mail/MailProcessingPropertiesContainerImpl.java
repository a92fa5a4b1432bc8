/*
 * Properties panel for a mail log record that shows the processing rule as a history link.
 * metaClass, display and mailLogRecord are inherited and must be set before use: the first two
 * before bindProperties, the record before refreshDisplay. The protected helpers are shared with
 * subclasses, which build their own links the same way.
 */
package ru.weldalix.metainfoadmin.client.mail;

import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.inject.name.Named;

import javax.inject.Inject;

import ru.weldalix.admin.client.AdminActivePlacesSettings;
import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.mailreader.client.processor.MailProcessorRulePlace;
import ru.weldalix.metainfo.shared.MetainfoUtils;

/**
 * Реализация панели свойств класса MailLogRecord для RULE
 *
 */
public class MailProcessingPropertiesContainerImpl<C extends Complectation> extends EmptyPropertiesContainer<MailProperties, C>
{
    @Inject protected PlaceHistoryMapper historyMapper;
    @Inject protected CommonHtmlTemplates htmlTemplates;
    /**
     * Set of active admin places. A link is built only when its target place is in this set.
     */
    @Inject protected AdminActivePlacesSettings places;
    @Inject protected MetainfoUtils metainfoUtils;

    @Inject @Named("htmlText")
    private HasProperties.Property<String> processorRule;

    @Override
    public void bindProperties()
    {
        // The caption is the title of the metaclass's "processingRule" attribute.
        processorRule.setCaption(metaClass.getAttribute("processingRule").getTitle());
        display.add(processorRule);

        ensureDebugIds();
    }

    @Override
    public void refreshDisplay()
    {
        setProcessorRuleValue();
    }

    private void ensureDebugIds()
    {
        DebugIdBuilder.ensureDebugId(processorRule, "processorRule");
    }

    /**
     * A missing rule clears the field. If MailProcessorRulePlace is not active, the field keeps
     * its previous value. Otherwise the field is set to an anchor, using the rule's title as text
     * and the rule place's history token as target.
     */
    private void setProcessorRuleValue()
    {
        DtObject rule = (DtObject) mailLogRecord.getProperty("processingRule");

        if (rule == null)
        {
            processorRule.setValue(null);
            return;
        }

        if (places.contains(MailProcessorRulePlace.class))
        {
            MailProcessorRulePlace place = new MailProcessorRulePlace(rule.getUUID());
            String historyToken = historyMapper.getToken(place);
            String value = htmlTemplates.historyAnchor(rule.getTitle(), historyToken).asString();
            processorRule.setValue(value);
        }
    }
}
