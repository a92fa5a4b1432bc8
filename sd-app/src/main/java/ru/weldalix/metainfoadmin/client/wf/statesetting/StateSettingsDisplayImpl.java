/*
 * A widget for the state attribute settings block: a flow panel holding a collapsible title, a
 * button toolbar and a grouped list of FakeStateSetting rows. The inner list splits settings into
 * two groups by whether the code starts with "@" and sorts each group by title, ignoring case. It
 * lets StateSettingColumn columns adjust the style of each cell after the cell is filled. The
 * presenter reaches these parts only through the getters, and startProcessing and stopProcessing
 * do nothing.
 */
package ru.weldalix.metainfoadmin.client.wf.statesetting;

import com.google.common.collect.Lists;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplayImpl;
import ru.weldalix.core.client.widgets.BlockTitle;
import ru.weldalix.core.client.widgets.BlockTitleImpl;
import ru.weldalix.core.client.widgets.WidgetContext;
import ru.weldalix.core.client.widgets.WidgetContextBase;
import ru.weldalix.core.client.widgets.grouplist.GroupList;
import ru.weldalix.core.client.widgets.grouplist.GroupListImpl;
import ru.weldalix.core.client.widgets.grouplist.WidgetCreator;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.shared.elements.wf.FakeStateSetting;
import ru.weldalix.metainfoadmin.client.wf.statesetting.columns.StateSettingColumn;

/**
 * Реализация {@link StateSettingsDisplay}
 */
public class StateSettingsDisplayImpl extends Composite implements StateSettingsDisplay
{
    /**
     * Групповой список настроек состояния: настройки атрибутов и дополнительные настройки ("@...")
     * в отдельных группах, ячейки унаследованных настроек помечаются стилем колонки
     */
    private static class StateSettingsList extends GroupListImpl<FakeStateSetting, String>
    {
        /**
         * First the base class fills the cell. Then, only for StateSettingColumn columns, the
         * style names the column returns for this element are removed and added, and a null name
         * means no change. Removal runs before addition, so a name returned by both calls ends up
         * present on the cell.
         */
        @Override
        protected void fillCell(int row, int col, FakeStateSetting element)
        {
            super.fillCell(row, col, element);
            // The column index given to fillCell indexes the list's own columns, so it picks the
            // creator of this cell.
            WidgetCreator<FakeStateSetting> column = columns.get(col).getColumn();
            if (column instanceof StateSettingColumn)
            {
                StateSettingColumn stateSettingColumn = (StateSettingColumn)column;
                String removed = stateSettingColumn.removedCellStyleName(element);
                if (removed != null)
                {
                    grid.getCellFormatter().removeStyleName(row, col, removed);
                }
                String added = stateSettingColumn.addedCellStyleName(element);
                if (added != null)
                {
                    grid.getCellFormatter().addStyleName(row, col, added);
                }
            }
        }

        /**
         * A group header row holds only the generated group title, in column 0.
         */
        @Override
        protected void fillGroupRow(GroupList.GroupInfo<String> group, int row)
        {
            grid.setWidget(row, 0, generateGroupTitle(group));
        }

        /**
         * Each row gets a plain context that wraps just its setting.
         */
        @Override
        protected WidgetContext<FakeStateSetting> getContext(FakeStateSetting element)
        {
            return new WidgetContextBase<FakeStateSetting>(element);
        }

        @Override
        protected Collection<FakeStateSetting> getGroupMembers(String group)
        {
            boolean additional = GroupCodes.ADDITIONAL.equals(group);
            List<FakeStateSetting> result = Lists.newArrayList();
            for (FakeStateSetting setting : elements.keySet())
            {
                // Comparing the prefix test with the flag selects both cases in one condition:
                // true == true for additional settings, and false == false for attribute settings.
                if (setting.getCode().startsWith("@") == additional)
                {
                    result.add(setting);
                }
            }
            // Порядок элементов в карте не определён, поэтому настройки выводятся по названию
            Collections.sort(result, ITitled.IGNORE_CASE_COMPARATOR);
            return result;
        }
    }

    /**
     * The title, toolbar and list are created once with the display and returned as is by the
     * getters.
     */
    private final BlockTitleImpl title = new BlockTitleImpl();
    private final ButtonToolBarDisplayImpl toolBar = new ButtonToolBarDisplayImpl();
    private final StateSettingsList table = new StateSettingsList();

    /**
     * The order of the adds fixes the vertical layout: title, then toolbar, then list.
     */
    public StateSettingsDisplayImpl()
    {
        FlowPanel panel = new FlowPanel();
        panel.add(title);
        panel.add(toolBar);
        panel.add(table);
        initWidget(panel);
        // Заголовок сворачивает панель кнопок и список вместе
        title.setControlledWidget(toolBar, table);
    }

    /**
     * Destroying only detaches the widget from its parent.
     */
    @Override
    public void destroy()
    {
        removeFromParent();
    }

    @Override
    public BlockTitle getBlockTitle()
    {
        return title;
    }

    @Override
    public GroupList<FakeStateSetting, String> getTable()
    {
        return table;
    }

    @Override
    public ButtonToolBarDisplay getToolBar()
    {
        return toolBar;
    }

    /**
     * This display shows no processing state, so both calls are no-ops.
     */
    @Override
    public void startProcessing()
    {
    }

    @Override
    public void stopProcessing()
    {
    }
}
