/*
 * Lists the inbound mail server configurations in a table and offers a toolbar button to add one,
 * with per-row actions to enable or disable, edit and delete. refreshDisplay asks the metainfo
 * service for the list and replaces the table rows with it. Commands receive one of two callbacks
 * created in onBind: the plain one only reloads the table, and the other also marks the config as
 * connecting and then reloads again once the server validation returns. onBind must create these
 * callbacks before it builds the toolbar and columns, because each CommandParam captures the
 * callback value at the moment it is constructed.
 */
package ru.weldalix.mailreader.client.receiver;

import com.google.common.base.Function;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.SafeHtmlCell;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.cellview.client.Column;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.activity.PrevLinkContainer;
import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.SafeOnStartBasicCallback;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.PlaceProvider;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.mailreader.client.MailServerConfigsPlace;
import ru.weldalix.mailreader.client.MailreaderMessages;
import ru.weldalix.mailreader.client.MailreaderMetainfoService;
import ru.weldalix.mailreader.client.TableDisplay;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;
import ru.weldalix.mailreader.shared.task.ReceiveMailTask;
import ru.weldalix.metainfoadmin.client.mail.MailMessages;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskMessages;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskPlace;

/**
 * Presenter (MVP) for inbound mail servers configuration place.
 */
public class InboundMailServersPresenter extends BasicPresenter<TableDisplay<InboundMailServerConfig>> implements
        ITitled, ActivityPresenter<MailServerConfigsPlace>
{
    /**
     * Element ids given to the success and failure status icons so the two outcomes can be told
     * apart in the page.
     */
    private static final String VALID_CONNECTION = "validConnection";
    private static final String INVALID_CONNECTION = "invalidConnection";

    @Inject
    MailreaderMetainfoService mrMetainfoService;
    @Inject
    PlaceController placeController;
    @Inject
    ButtonFactory buttonFactory;
    @Inject
    MailreaderMessages messages;
    @Inject
    SchedulerTaskMessages smessages;
    @Inject
    protected CommonMessages cmessages;
    @Inject
    MailMessages mmessages;
    @Inject
    CommandFactory commandFactory;
    @Inject
    CommonHtmlTemplates htmlTemplates;
    @Inject
    PlaceHistoryMapper historyMapper;
    @Inject
    PrevLinkContainer prevLinkContainer;
    @Inject
    I18nUtil i18nUtil;

    /**
     * Null until onBind assigns it; passed to the delete command so the table reloads after a
     * deletion.
     */
    OnStartCallback<InboundMailServerConfig> refreshCallback;
    /**
     * Null until onBind assigns it; used by the add, edit and enable/disable commands so each
     * changed config is validated right away.
     */
    OnStartCallback<InboundMailServerConfig> refreshAndValidateCallback;
    /**
     * Field initializers run after the super constructor returns, so getDisplay() already holds
     * the injected display here.
     */
    private final ToolBarDisplayMediator<?> toolBar = new ToolBarDisplayMediator<InboundMailServerConfig>(
            getDisplay().getToolBar());

    @Inject
    public InboundMailServersPresenter(TableDisplay<InboundMailServerConfig> display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public String getTitle()
    {
        return messages.inboundMail();
    }

    @Override
    public void init(MailServerConfigsPlace place)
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

    @Override
    protected void onBind()
    {
        // Reloads the whole table and does nothing with the returned config.
        refreshCallback = new SafeOnStartBasicCallback<InboundMailServerConfig>(getDisplay())
        {
            @Override
            protected void handleSuccess(InboundMailServerConfig value)
            {
                refreshDisplay();
            }
        };
        // Three steps: flag the config as connecting, so its status cell shows the in-progress
        // text; redraw; then ask the server to validate and redraw once it answers with the new
        // status.
        refreshAndValidateCallback = new SafeOnStartBasicCallback<InboundMailServerConfig>(getDisplay())
        {
            @Override
            protected void handleSuccess(final InboundMailServerConfig value)
            {
                value.setConnectionInProgress();
                refreshDisplay();
                mrMetainfoService.validateInboundMailServerConfig(value,
                        new BasicCallback<InboundMailServerConfig>()
                        {
                            @Override
                            public void handleSuccess(InboundMailServerConfig config)
                            {
                                refreshDisplay();
                            }
                        });
            }
        };
        // The callbacks above must already exist here, since initToolBar and initImageColumns copy
        // their current values into command parameters.
        getDisplay().setTitle(messages.inboundMail());
        initToolBar();
        bindColumns();
        refreshDisplay();
    }

    @Override
    protected void onUnbind()
    {
    }

    protected void refreshTable()
    {
        // The table is reloaded from the server each time rather than updated in place.
        mrMetainfoService.listInboundMailServerConfig(new BasicCallback<List<InboundMailServerConfig>>(getDisplay())
        {
            @Override
            protected void handleSuccess(List<InboundMailServerConfig> list)
            {
                // Writes the rows starting at index 0, and setRowCount then sets the total to the
                // list size, so a shorter list leaves no old rows behind and an empty list clears
                // the table.
                getDisplay().getTable().setRowData(0, list);
                getDisplay().getTable().setRowCount(list.size());
            }
        });
    }

    /**
     * Adds an image column for the table to the display of list presenter
     *
     * @param param
     *            - The parameter which is passed to the command during its execution
     * @param codes
     *            - WebCommand codes with the resource properties
     */
    private void addActionColumn(CommandParam<InboundMailServerConfig, ? > param, String ... codes)
    {
        // All the codes given in one call go into a single multi-image column, so the enable and
        // disable commands share one column.
        getDisplay().addMultiImageColumn(commandFactory.create(param, codes));
    }

    private void addStatusColumn()
    {
        // getValue turns the status string into HTML: blank or missing gives null,
        // "#connectionInProgress" gives the escaped in-progress message, "#connectionSucceed"
        // gives the green OK icon, and any other non-blank value gives the red cross.
        Column<InboundMailServerConfig, SafeHtml> clmn = new Column<InboundMailServerConfig, SafeHtml>(
                new SafeHtmlCell()
        {
            @Override
            public void render(Cell.Context context, SafeHtml value, SafeHtmlBuilder sb)
            {
                // Both branches wrap the output in an element with the id "lastConnectionStatus",
                // so that element exists even when the cell is empty.
                if (value != null)
                {
                    sb.append(htmlTemplates.textWithId("lastConnectionStatus", value));
                }
                else
                {
                    sb.append(htmlTemplates.textWithId("lastConnectionStatus", ""));
                }
            }
        })
        {
            @Override
            public SafeHtml getValue(InboundMailServerConfig object)
            {
                String status = object.getLastConnectionStatus();
                if (StringUtilities.isEmptyTrim(status))
                {
                    return null;
                }
                if ("#connectionInProgress".equals(status))
                {
                    return new SafeHtmlBuilder().appendEscaped(mmessages.connectionInProgress()).toSafeHtml();
                }
                if ("#connectionSucceed".equals(status))
                {
                    return htmlTemplates.imgWithId("0",
                            WidgetResources.INSTANCE.gIconOk().getSafeUri(), VALID_CONNECTION);
                }
                return htmlTemplates.imgWithId("0",
                        WidgetResources.INSTANCE.redCross().getSafeUri(), INVALID_CONNECTION);
            }
        };
        getDisplay().addColumn(mmessages.lastConnectionStatus(), clmn);
    }

    private void bindColumns()
    {
        TableDisplay<InboundMailServerConfig> displ = getDisplay();
        displ.addLinkColumn(cmessages.server(),
                new Function<InboundMailServerConfig, String>()
                {

                    @Override
                    public String apply(InboundMailServerConfig object)
                    {
                        return object.getHost();
                    }
                });
        // Shows the localized title of the receive-mail task and links it to that task's scheduler
        // place; with no task the text is empty and the place is null.
        displ.addLinkColumn2(smessages.schedulerTask(), mmessages.toConnectionList(),
                new Function<InboundMailServerConfig, String>()
                {
                    @Override
                    public String apply(InboundMailServerConfig object)
                    {
                        ReceiveMailTask receiveMailTask = object.getReceiveMailTask();
                        return receiveMailTask != null ? i18nUtil.getLocalizedTitle(receiveMailTask) : "";
                    }
                },
                new PlaceProvider<InboundMailServerConfig>()
                {
                    @Override
                    public Place getPlace(InboundMailServerConfig object)
                    {
                        ReceiveMailTask receiveMailTask = object.getReceiveMailTask();
                        return receiveMailTask == null
                                ? null
                                : new SchedulerTaskPlace(receiveMailTask.getCode());
                    }
                });
        // Column order on screen follows call order: server, task, enabled, status, then the
        // action images.
        displ.addEnabledColumn();
        addStatusColumn();
        initImageColumns();
    }

    private void initImageColumns()
    {
        // Deletion only reloads the table, since there is no config left to validate.
        CommandParam<InboundMailServerConfig, InboundMailServerConfig> delParam
            = new CommandParam<InboundMailServerConfig, InboundMailServerConfig>(null, refreshCallback);

        // One parameter instance is shared by the enable/disable column and the edit column.
        CommandParam<InboundMailServerConfig, InboundMailServerConfig> param
            = new CommandParam<InboundMailServerConfig, InboundMailServerConfig>(null, refreshAndValidateCallback);
        addActionColumn(param, "enableInboundMailServerConfig", "disableInboundMailServerConfig");
        addActionColumn(param, "editInboundMailServerConfig");
        addActionColumn(delParam, "deleteInboundMailServerConfig");
    }

    private void initToolBar()
    {
        CommandParam<InboundMailServerConfig, InboundMailServerConfig> commandParam
            = new CommandParam<InboundMailServerConfig, InboundMailServerConfig>(null, refreshAndValidateCallback);
        // New configs go through refreshAndValidateCallback, so their connection is checked as
        // soon as they are added.
        ButtonPresenter button = buttonFactory.create("add", messages.addConnection(),
                "addInboundMailServerConfig", commandParam);
        toolBar.add(button);
        // Binds only after the button is added to the mediator.
        toolBar.bind();
    }
}
