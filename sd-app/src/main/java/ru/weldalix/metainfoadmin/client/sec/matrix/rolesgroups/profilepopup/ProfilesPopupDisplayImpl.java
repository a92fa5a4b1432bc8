/*
 * An auto-hiding popup that lists profiles in a three-column grid: a toggle button, the profile
 * title and a script link on each row. addRowInfo appends rows one at a time, and setSelected and
 * setHasScript address those rows by the same index. Hiding the popup empties the grid, so the
 * next showing starts with no rows. showMessage replaces all rows with a single text row.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.rolesgroups.profilepopup;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.ToggleButton;
import com.google.gwt.user.client.ui.UIObject;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.NauGrid;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfoadmin.client.sec.RightsResources;
import ru.weldalix.metainfoadmin.client.sec.SecMessages;
import ru.weldalix.metainfoadmin.client.sec.matrix.MatrixValueChangeEvent;
import ru.weldalix.metainfoadmin.client.sec.matrix.MatrixValueChangeHandler;

/**
 * Реализация {@link ProfilesPopupDisplay}.
 */
public class ProfilesPopupDisplayImpl extends PopupPanel implements ProfilesPopupDisplay
{
    /**
     * Сообщения.
     */
    @Inject
    SecMessages messages;

    @Inject
    protected CommonMessages cmessages;

    NauGrid grid;

    /**
     * Конструктор.
     */
    public ProfilesPopupDisplayImpl()
    {
        // Passing true makes the popup hide itself when the user clicks outside it.
        super(true);

        // The style resources are injected first, so the class names added below have their CSS on
        // the page.
        WidgetResources.INSTANCE.all().ensureInjected();
        WidgetResources.INSTANCE.tables().ensureInjected();
        RightsResources.INSTANCE.rightsLists().ensureInjected();

        addStyleName(WidgetResources.INSTANCE.all().gPopup());
        addStyleName(RightsResources.INSTANCE.rightsLists().matrog());
        grid = new NauGrid();
        // The three columns hold the toggle, the title and the script link; rows are added later.
        grid.resizeColumns(3);

        setWidget(grid);
    }

    @Override
    public Pair<ToggleButton, Anchor> addRowInfo(String title)
    {
        // The new row goes at the current row count, so on an empty grid the first row is 0. This
        // matches the index the presenter records before it calls this method.
        int rowIndex = grid.getRowCount();
        grid.resizeRows(rowIndex + 1);
        // The first image is the button's unchecked face and the second is its checked face.
        ToggleButton button = new ToggleButton(new Image(WidgetResources.INSTANCE.iconListOkNot()),
                new Image(WidgetResources.INSTANCE.iconListOk()));
        grid.setWidget(rowIndex, 0, button);
        grid.setText(rowIndex, 1, title);
        Anchor a = new Anchor(cmessages.script());
        a.addStyleName(WidgetResources.INSTANCE.tables().chbxText());
        grid.setWidget(rowIndex, 2, a);
        return Pair.create(button, a);
    }

    @Override
    public HandlerRegistration addValueChangeHandler(MatrixValueChangeHandler handler)
    {
        return addHandler(handler, MatrixValueChangeEvent.getType());
    }

    @Override
    public void clean()
    {
        // Removes every row but keeps the three columns, so addRowInfo can append again from row
        // 0.
        grid.resize(0, 3);
    }

    @Override
    public void destroy()
    {
        hide();
    }

    @Override
    public NauGrid getGrid()
    {
        return grid;
    }

    @Override
    public void hide(boolean autoClosed)
    {
        // Rows are cleared before hiding, so reopening the popup never shows rows from the
        // previous showing.
        clean();
        super.hide(autoClosed);
    }

    @Override
    public void setHasScript(int row, boolean hasScript)
    {
        Widget scriptAnchor = grid.getWidget(row, 2);
        // Column 2 holds the script link that addRowInfo placed there; its selected style is
        // switched on or off.
        scriptAnchor.setStyleName(WidgetResources.INSTANCE.tables().chbxTextSelected(), hasScript);
    }

    @Override
    public void setSelected(int rowIndex, boolean value)
    {
        UIObject.setStyleName(grid.getRowFormatter().getElement(rowIndex),
                RightsResources.INSTANCE.rightsLists().itemSelected(), value);
    }

    @Override
    public void showMessage(String message)
    {
        // All rows are replaced by one row, with the message in the middle column.
        grid.clear();
        grid.resize(1, 3);
        grid.setText(0, 1, message);
    }

    @Override
    public void showRelativeTo(IsWidget target)
    {
        super.showRelativeTo(target.asWidget());
    }

    @Override
    public void startProcessing()
    {}

    @Override
    public void stopProcessing()
    {}

}
