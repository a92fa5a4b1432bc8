/*
 * View contract for the block of other admin options: a titled container, collapsed from its
 * title, that holds a cell table of AdminOption rows and a button toolbar. The implementation is
 * chosen through @ImplementedBy. AdminOption is a mutable row model: its code and title are fixed
 * at construction, while the enabled flag can be changed in place.
 */
package ru.weldalix.admin.client.administration;

import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.BlockTitle;

/**
 * Блок прочих настроек администрирования: таблица включаемых/выключаемых параметров
 */
@ImplementedBy(OtherAdminOptionsDisplayImpl.class)
public interface OtherAdminOptionsDisplay extends Display
{
    /**
     * Параметр администрирования: код, название и признак включенности
     */
    public static class AdminOption
    {
        private final String code;
        private final String title;
        /**
         * Not final, unlike code and title, so a row can be toggled without replacing its object
         * in the table.
         */
        private boolean enabled;

        public AdminOption(String code, String title, boolean enabled)
        {
            this.code = code;
            this.title = title;
            this.enabled = enabled;
        }

        public String getCode()
        {
            return code;
        }

        public String getTitle()
        {
            return title;
        }

        public boolean isEnabled()
        {
            return enabled;
        }

        /**
         * Changes only this object; nothing here tells the table to redraw.
         */
        public void setEnabled(boolean enabled)
        {
            this.enabled = enabled;
        }
    }

    BlockTitle getBlockTitle();

    CellTable<AdminOption> getCellTable();

    /**
     * @return панель, сворачиваемая заголовком блока
     */
    FlowPanel getContainer();

    ButtonToolBarDisplay getToolBar();
}
