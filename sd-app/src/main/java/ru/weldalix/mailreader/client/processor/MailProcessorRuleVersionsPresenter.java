/*
 * Lists every version of one mail processing rule in a table and opens a version's rule page when
 * a row cell is clicked. init must supply the rule before bind, because onBind adds the columns
 * and then immediately loads rows using that rule. Versions are requested by the rule's
 * first-version code, not by its own code. The creation date, author and IP columns share one
 * updater that navigates to a place built from the clicked row object.
 */
package ru.weldalix.mailreader.client.processor;

import com.google.common.base.Function;
import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceController;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.columns.ClickableTextColumn;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.mailreader.client.MailreaderMessages;
import ru.weldalix.mailreader.client.MailreaderMetainfoService;
import ru.weldalix.mailreader.client.TableDisplay;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskMessages;

public class MailProcessorRuleVersionsPresenter extends BasicPresenter<TableDisplay<MailProcessorRule>>
{
    @Inject
    private MailreaderMetainfoService mrMetainfoService;
    @Inject
    private PlaceController placeController;
    @Inject
    private MailreaderMessages messages;
    @Inject
    protected CommonMessages cmessages;
    @Inject
    private SchedulerTaskMessages smessages;

    @Inject
    protected I18nUtil i18nUtil;
    @Inject
    private Formatters formatters;

    /**
     * Set by init; refreshTable dereferences it, so init has to come before bind and before any
     * refresh.
     */
    private MailProcessorRule mailProcessorRule;

    @Inject
    public MailProcessorRuleVersionsPresenter(TableDisplay<MailProcessorRule> display,
            EventBus eventBus)
    {
        super(display, eventBus);
    }

    public void init(MailProcessorRule mailProcessorRule)
    {
        this.mailProcessorRule = mailProcessorRule;
    }

    @Override
    public void refreshDisplay()
    {
        refreshTable();
    }

    @Override
    protected void onBind()
    {
        // The columns exist before the first data load, so the rows render into a complete table.
        bindColumns();
        refreshDisplay();
    }

    @Override
    protected void onUnbind()
    {
    }

    protected void refreshTable()
    {
        // Keyed by the first-version code, so the list covers that whole version chain rather than
        // just this rule's code.
        mrMetainfoService.getMailProcessorRuleVersions(mailProcessorRule.getFirstVersionCode(),
                new BasicCallback<List<MailProcessorRule>>(display)
                {
                    @Override
                    protected void handleSuccess(List<MailProcessorRule> list)
                    {
                        // Rows are replaced from index 0, and the row count is then set to the
                        // list size, which drops rows left over from a longer earlier result: 5
                        // old rows and 3 new ones leave 3.
                        display.getTable().setRowData(0, list);
                        display.getTable().setRowCount(list.size());
                    }
                });
    }

    private void bindColumns()
    {
        // Passes the whole row object into the place, so MailProcessorRulePresenter uses it
        // directly instead of fetching it by code.
        final FieldUpdater<MailProcessorRule, String> goToRuleCard = new FieldUpdater<MailProcessorRule, String>()
        {
            @Override
            public void update(
                    int index,
                    MailProcessorRule object,
                    String value)
            {
                placeController.goTo(new MailProcessorRulePlace(object));
            }
        };

        // The version number is shown as plain text, so version 3 appears as "3"; this column is
        // added without goToRuleCard.
        getDisplay().addLinkColumn(smessages.version(), new Function<MailProcessorRule, String>()
        {
            @Override
            public String apply(MailProcessorRule input)
            {
                return Integer.toString(input.getVersion());
            }
        });

        ClickableTextColumn<MailProcessorRule> creationDateColumn = new ClickableTextColumn<MailProcessorRule>()
        {
            @Override
            public String getValue(MailProcessorRule object)
            {
                // The creation date goes through the shared date-time formatter, so it appears in
                // the same format as dates elsewhere.
                return formatters.formatDateTime(object.getCreationDate());
            }
        };
        getDisplay().addClickableColumn(smessages.creationDate(), creationDateColumn, goToRuleCard,
                "versionCreationDate");

        ClickableTextColumn<MailProcessorRule> authorLogin = new ClickableTextColumn<MailProcessorRule>()
        {
            @Override
            public String getValue(MailProcessorRule object)
            {
                return object.getAuthorLogin();
            }
        };
        // The author and IP columns reuse goToRuleCard, so a click on any of the three clickable
        // columns opens the same version.
        getDisplay().addClickableColumn(cmessages.author(), authorLogin, goToRuleCard, "versionAuthor");

        ClickableTextColumn<MailProcessorRule> authorIP = new ClickableTextColumn<MailProcessorRule>()
        {
            @Override
            public String getValue(MailProcessorRule object)
            {
                return object.getIp();
            }
        };
        getDisplay().addClickableColumn(messages.ipAddress(), authorIP, goToRuleCard, "versionAuthorIP");
    }
}
