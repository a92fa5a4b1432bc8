/*
 * Provides the clickable switch column of the admin options table. A click picks the server action
 * from the row's option code. Turning list rights on first asks for confirmation in a warning
 * dialog. Turning list rights off or flipping the licenses option goes straight to the server.
 * When the server accepts, RefreshCallback flips the row's enabled flag locally and asks the
 * refresh handler to redraw that row. Mouse over and out swap the switch icon's background between
 * the normal and hover images.
 */
package ru.weldalix.admin.client.administration;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.dom.client.BrowserEvents;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.cellview.client.Column;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.admin.client.AdminMessages;
import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.impl.DialogMessages;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.ImageResourceCell2;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.metainfo.shared.dispatch2.EnableCompleteSetOfLicensesNotRequiredAction;
import ru.weldalix.metainfo.shared.dispatch2.EnableListRightsAction;

public class OtherAdminOptionsSwitchColumn extends Column<OtherAdminOptionsDisplay.AdminOption, ImageResource>
{
    /**
     * Row indexes for the two options, matching the order in which the presenter adds its rows.
     */
    public static final int IS_RIGHTS_ENABLE_ROW = 0;
    public static final int IS_COMPLETE_SET_OF_LICENSES_NOT_REQUIRED_ROW = 1;
    
    /**
     * Holds the option and its row index so the result is applied to the right row. The local flag
     * changes only in handleSuccess, after the server call succeeds.
     */
    public class RefreshCallback extends BasicCallback<EmptyResult>
    {
        private OtherAdminOptionsDisplay.AdminOption value;
        private int index;
        
        public RefreshCallback(OtherAdminOptionsDisplay.AdminOption value, int index)
        {
            this.value = value;
            this.index = index;
        }
        @Override
        protected void handleSuccess(EmptyResult response)
        {
            // Toggles rather than sets, assuming the server moved the option to the opposite of
            // its state at click time; for example, enabled false becomes true.
            value.setEnabled(!value.isEnabled());
            // refreshHandler must be set before any toggle succeeds, otherwise this line throws a
            // NullPointerException.
            refreshHandler.refreshOtherAdminOptions(index);
        }
        
    }
    
    /**
     * The same normal-state icon is returned for every row; hovering changes only the element's
     * background.
     */
    private ImageResource img = WidgetResources.INSTANCE.switchIcon();
    private OtherAdminOptionsRefreshHandler refreshHandler;
    @Inject
    private DispatchAsync dispatch;
    @Inject
    private Dialogs dialogs;
    @Inject
    private DialogMessages dlgMessages;
    @Inject
    private AdminMessages messages;
    @Inject
    private CommonHtmlTemplates templates;

    @Inject
    public OtherAdminOptionsSwitchColumn(ImageResourceCell2 cell)
    {
        super(cell);
    }

    @Override
    public void onBrowserEvent(Cell.Context context, Element elem, OtherAdminOptionsDisplay.AdminOption value, NativeEvent event)
    {
        super.onBrowserEvent(context, elem, value, event);
        if (BrowserEvents.CLICK.equals(event.getType()))
        {
            onClick(value, context);
        }
        if (BrowserEvents.MOUSEOVER.equals(event.getType()))
        {
            // Hover restyles the rendered element's background instead of changing the image
            // resource returned by getValue.
            changeBackgroundOfOptionSwitchElement(elem, WidgetResources.INSTANCE.switchIconHover());
            return;
        }
        if (BrowserEvents.MOUSEOUT.equals(event.getType()))
        {
            changeBackgroundOfOptionSwitchElement(elem, WidgetResources.INSTANCE.switchIcon());
            return;
        }
    }

    private void changeBackgroundOfOptionSwitchElement(Element elem, ImageResource resource)
    {
        // The cell must render at least one img element, since the first one found is restyled
        // without a null check.
        Element img = elem.getElementsByTagName("img").getItem(0);
        img.getStyle().setBackgroundImage(templates.urlBackground(resource.getSafeUri()).asString());    
    }

    @Override
    public ImageResource getValue(OtherAdminOptionsDisplay.AdminOption value)
    {
        // Each rendered row sets a debug id on the single shared cell. The option code picks the
        // id base, and the suffix is -switch.
        if(value.getCode().equals("useRightsInLists"))
        {
            ((ImageResourceCell2)getCell()).ensureDebugId(OtherAdminOptionsDisplayImpl.USE_RIGHTS_IN_LIST_DEBUG_ID + "-switch");
        }
        if(value.getCode().equals("isCompleteSetOfLicensesNotRequired"))
        {
            ((ImageResourceCell2)getCell()).ensureDebugId(OtherAdminOptionsDisplayImpl.COMPLETE_SET_LIC_DEBUG_ID + "-switch");
        }
        return img;
    }
    
    /**
     * Chooses the action by option code; any code other than the two known ones throws
     * UnsupportedOperationException.
     */
    public void executeActionByContext(final OtherAdminOptionsDisplay.AdminOption value, final Cell.Context event)
    {
        if(value.getCode().equals("useRightsInLists"))
        {
                // Only enabling list rights needs confirmation. The request is sent when the user
                // answers yes, and the dialog is hidden afterwards.
                if (!value.isEnabled())
                {
                    dialogs.warning(dlgMessages.warning(), messages.enableRightsWarning(), new DialogCallback()
                    {
                        @Override
                        protected void onYes(Dialog widget)
                        {
                            // The context index is the clicked row, for example 0 for the list
                            // rights row, which RefreshCallback later redraws.
                            dispatch.execute(new EnableListRightsAction(true), new RefreshCallback(value, event.getIndex()));
                            widget.hide();
                        }
                    }, Dialogs.Buttons.YES, Dialogs.Buttons.NO);
                }
                else
                {
                    dispatch.execute(new EnableListRightsAction(false), new RefreshCallback(value, event.getIndex()));
                }
            return;
        }
        if(value.getCode().equals("isCompleteSetOfLicensesNotRequired"))
        {
            // Sends the negation of the current flag without confirmation; for example, an enabled
            // option is sent false.
            dispatch.execute(new EnableCompleteSetOfLicensesNotRequiredAction(!value.isEnabled()), new RefreshCallback(value, event.getIndex()));
            return;
        }
        throw new UnsupportedOperationException();
    }

    public void onClick(final OtherAdminOptionsDisplay.AdminOption value, final Cell.Context event)
    {
        executeActionByContext(value, event);
    }

    public OtherAdminOptionsRefreshHandler getRefreshHandler()
    {
        return refreshHandler;
    }

    /**
     * The display's constructor sets this to the display itself.
     */
    public void setRefreshHandler(OtherAdminOptionsRefreshHandler refreshHandler)
    {
        this.refreshHandler = refreshHandler;
    }
    
}
