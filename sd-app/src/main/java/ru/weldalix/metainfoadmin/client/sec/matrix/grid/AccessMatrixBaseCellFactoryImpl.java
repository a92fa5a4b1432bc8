package ru.weldalix.metainfoadmin.client.sec.matrix.grid;

import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.RowItemImpl;
import com.google.gwt.user.client.ui.Widget;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Фабрика ячеек для построения матрицы доступа
 *
 */
public abstract class AccessMatrixBaseCellFactoryImpl implements AccessMatrixBaseCellFactory
{
    private final CommonMessages cmessages;
    private final boolean groupsAreEmpty;

    /**
     * Конструктор
     * 
     * @param cmessages - сообщения
     * @param groupsAreEmpty - если true - то не надо добавлять виджеты для нелистов
     */
    protected AccessMatrixBaseCellFactoryImpl(CommonMessages cmessages,
                                              boolean groupsAreEmpty)
    {
        this.cmessages = cmessages;
        this.groupsAreEmpty = groupsAreEmpty;
    }

    @Override
    public void prepareCell(RowItemImpl row, int idx, String debugId)
    {
        // With groupsAreEmpty set, non-leaf rows get no widgets at all, so group rows stay blank
        // in every column.
        if (groupsAreEmpty && !row.isLeaf())
        {
            return;
        }

        row.setWidget(idx, prepareBooleanWidget(debugId));

        if (row.isLeaf())
        {
            // Leaf cells get a script link after the boolean widget, except in columns whose debug
            // id contains "ShowInSearchResults".
            if(!debugId.contains("ShowInSearchResults"))
            {
                row.addWidget(idx, prepareScriptAnchor(debugId));
            }
        }
    }

    /**
     * Создает виджет для ячейки
     * 
     * @param debugId -дебаг ид
     */
    abstract protected Widget prepareBooleanWidget(String debugId);

    /**
     * Создает ссылку на скрипт
     * 
     * @param debugId -дебаг ид
     * @return ссылка на скрипт
     */
    protected Anchor prepareScriptAnchor(String debugId)
    {
        Anchor anchor = new Anchor(cmessages.script());
        anchor.addStyleName(WidgetResources.INSTANCE.tables().chbxText());
        anchor.ensureDebugId(debugId + "script");
        return anchor;
    }
}
