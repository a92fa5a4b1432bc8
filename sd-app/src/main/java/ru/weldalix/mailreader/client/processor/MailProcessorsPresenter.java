/*
 * Admin page that lists all mail processing rules in one table, with an Add toolbar button and
 * per-row action icons. onBind creates the refresh callback first, because the toolbar and the
 * image columns capture it in their command parameters. It then sets the title and tab, builds the
 * toolbar and columns, and does the first load. Commands come from the command factory by string
 * code, and each one reloads the whole list when it succeeds. onUnbind destroys the table display.
 */
package ru.weldalix.mailreader.client.processor;

import com.google.common.base.Function;
import com.google.gwt.event.shared.EventBus;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.SafeOnStartBasicCallback;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.mailreader.client.MailreaderMessages;
import ru.weldalix.mailreader.client.MailreaderMetainfoService;
import ru.weldalix.mailreader.client.TableDisplay;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;
import ru.weldalix.metainfoadmin.client.BaseAdminTabPresenter;

public class MailProcessorsPresenter extends BaseAdminTabPresenter<AdminTabDisplay>
        implements ActivityPresenter<MailProcessorsPlace>
{
    @Inject
    private MailreaderMetainfoService mrMetainfoService;
    @Inject
    private ButtonFactory buttonFactory;
    @Inject
    private MailreaderMessages messages;
    @Inject
    private CommonMessages cmessages;
    @Inject
    private CommandFactory commandFactory;
    @Inject
    private I18nUtil i18nUtil;
    private TableDisplay<MailProcessorRule> contentDisplay;
    /**
     * Created in onBind before initToolBar and initImageColumns; both copy the reference into
     * their command params, so it has to be non-null by then.
     */
    private OnStartCallback<Object> refreshCallback;
    /**
     * Wraps the table's own toolbar; it is filled and bound in initToolBar.
     */
    private final ToolBarDisplayMediator<?> toolBar;

    @Inject
    public MailProcessorsPresenter(TableDisplay<MailProcessorRule> contentDisplay,
            AdminTabDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
        this.contentDisplay = contentDisplay;
        this.toolBar = new ToolBarDisplayMediator<>(contentDisplay.getToolBar());
    }

    @Override
    public void init(MailProcessorsPlace place)
    {

    }

    @Override
    public String mayStop()
    {
        return null;
    }

    @Override
    public void refreshDisplay()
    {
        refreshTable();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onBind()
    {
        super.onBind();
        // Assigned first in onBind, because a command param built earlier would hold null and no
        // command could reload the table.
        refreshCallback = new SafeOnStartBasicCallback<Object>(contentDisplay)
        {
            @Override
            protected void handleSuccess(Object value)
            {
                refreshDisplay();
            }
        };
        getDisplay().setTitle(messages.mailProcessingRules());
        // The table is the page's only tab, so both its title and its code are empty.
        getDisplay().addTabDisplay("", contentDisplay, "");
        initToolBar();
        bindColumns();
        refreshDisplay();
    }

    @Override
    protected void onUnbind()
    {
        contentDisplay.destroy();
    }

    protected void refreshTable()
    {
        // The full list is fetched each time; setRowCount with the new size drops rows left over
        // from a longer earlier list.
        mrMetainfoService.listMailProcessorRule(new BasicCallback<List<MailProcessorRule>>(contentDisplay)
        {
            @Override
            protected void handleSuccess(List<MailProcessorRule> list)
            {
                contentDisplay.getTable().setRowData(0, list);
                contentDisplay.getTable().setRowCount(list.size());
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void addActionColumn(CommandParam<MailProcessorRule, ?> param, String... codes)
    {
        contentDisplay.addMultiImageColumn((Map<String, BaseCommand<MailProcessorRule, ?>>)(Map)commandFactory.create(param,
                codes));
    }

    private void bindColumns()
    {
        contentDisplay.addLinkColumn(cmessages.title(), new Function<MailProcessorRule, String>()
        {
            @Override
            public String apply(MailProcessorRule object)
            {
                return i18nUtil.getLocalizedTitle(object);
            }
        });
        // The enabled column comes between the title link column and the action icons, which fixes
        // the column order.
        contentDisplay.addEnabledColumn();
        initImageColumns();
    }

    private void initImageColumns()
    {
        // One parameter object, holding null and the refresh callback, is shared by every action
        // column.
        CommandParam<MailProcessorRule, ?> param = new CommandParam<MailProcessorRule, Object>(null, refreshCallback);
        // The enable and disable codes share a single column; the other two actions each get their
        // own column.
        addActionColumn(param, "enableMailProcessorRule", "disableMailProcessorRule");
        addActionColumn(param, "editMailProcessorRule");
        addActionColumn(param, "deleteMailProcessorRule");
    }

    private void initToolBar()
    {
        CommandParam<MailProcessorRule, ?> commandParam = new CommandParam<MailProcessorRule, Object>(null, refreshCallback);
        // Button code "add" runs the "addMailProcessorRule" command, and the shared callback
        // reloads the table when it succeeds.
        ButtonPresenter button = buttonFactory.create("add", cmessages.add(),
                "addMailProcessorRule", commandParam);
        toolBar.add(button);
        toolBar.bind();
    }
}
