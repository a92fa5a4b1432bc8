/*
 * Contract for a view that lists security items, each with a title and a code, in a cell table
 * under a button toolbar. The presenter chooses which columns to add.
 */
package ru.weldalix.metainfoadmin.client.sec.rolesgroups;

import com.google.gwt.user.cellview.client.CellTable;

import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;

public interface SecItemsDisplay<T extends ITitled & HasCode> extends Display
{
    void addCodeColumn();

    void addMultiImageColumn(String multiImageCode, BaseCommand<T, ?> command);

    void addTitleColumn();

    CellTable<T> getTable();

    ButtonToolBarDisplay getToolBar();
}
