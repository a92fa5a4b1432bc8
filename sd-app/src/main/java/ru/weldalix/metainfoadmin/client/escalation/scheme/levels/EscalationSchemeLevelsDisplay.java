/*
 * Contract between the levels presenter and its view: the presenter fills in the title, table and
 * toolbar, and must call init with a data provider before using the table.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels;

import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.view.client.AsyncDataProvider;

import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplay;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.BlockTitle;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevel;

/**
 * Дисплей таблицы уровней эскалации.
 */
public interface EscalationSchemeLevelsDisplay extends Display
{
    BlockTitle getBlockTitle();

    CellTable<EscalationSchemeLevel> getTable();

    ToolBarDisplay getToolBar();

    void init(AsyncDataProvider<EscalationSchemeLevel> dataProvider);

}
