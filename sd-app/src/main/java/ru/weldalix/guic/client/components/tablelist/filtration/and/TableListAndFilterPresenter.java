/*
 * Edits an AND filter as a list of OR blocks and keeps one OR presenter per block in a map keyed
 * by the block object. init stores the filter and adds one empty OR block if there are none.
 * onBind creates a presenter for each block and the "plus and" join button, then draws the view.
 * Adding or removing a block updates the held filter and the map together and then redraws.
 * getFilter builds a new AND filter from each OR presenter's current filter, in block order.
 */
package ru.weldalix.guic.client.components.tablelist.filtration.and;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolDisplay;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.guic.client.components.tablelist.TableListMessages;
import ru.weldalix.guic.client.components.tablelist.filtration.and.or.TableListOrFilterPresenter;
import ru.weldalix.guic.shared.components.TableList;
import ru.weldalix.guic.shared.components.tablelist.TableListAndFilter;
import ru.weldalix.guic.shared.components.tablelist.TableListOrFilter;

/**
 * Панель для сложной фильтрации списка, реализует фильтрацию И: состоит из блоков фильтров ИЛИ,
 * разделенных соответствующими надписями (и)
 */
public class TableListAndFilterPresenter extends BasicPresenter<TableListAndFilterDisplay>
{
    /**
     * The new block is bound first so that refreshDisplay finds its presenter in the map.
     */
    private class AddElementCH implements ClickHandler
    {
        @Override
        public void onClick(ClickEvent event)
        {
            TableListOrFilter columnFilter = new TableListOrFilter();
            bindFilter(columnFilter);
            filter.addFilter(columnFilter);
            refreshDisplay();
        }

    }

    private class RemoveFilterCH implements ClickHandler
    {
        TableListOrFilter columnFilter;

        RemoveFilterCH(TableListOrFilter columnFilter)
        {
            this.columnFilter = columnFilter;
        }

        @Override
        public void onClick(ClickEvent event)
        {
            // The presenter is removed and unbound before the block leaves the filter, so the
            // redraw skips the block.
            unbindFilter(columnFilter);
            filter.removeFilter(columnFilter);
            refreshDisplay();
        }

    }

    @Inject
    private Provider<TableListOrFilterPresenter> orPresenterProvider;
    @Inject
    private ButtonFactory buttonFactory;
    @Inject
    private TableListMessages messages;

    /**
     * Keys are the block objects held in filter; HashMap lookups go through their equals and
     * hashCode.
     */
    private HashMap<TableListOrFilter, TableListOrFilterPresenter> presenters = new HashMap<>();
    private TableListAndFilter filter;
    private TableList tableList;

    @Inject
    public TableListAndFilterPresenter(TableListAndFilterDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    public TableListAndFilter getFilter()
    {
        TableListAndFilter filter = new TableListAndFilter();
        // Every block must already have a presenter, so this is only valid after onBind.
        for (TableListOrFilter orFilter : this.filter.getFilters())
        {
            TableListOrFilterPresenter presenter = presenters.get(orFilter);
            filter.addFilter(presenter.getFilter());
        }
        return filter;
    }

    /**
     * Must be called before bind. The filter is kept as passed and changed in place when blocks
     * are added or removed.
     */
    public void init(TableList tableList, TableListAndFilter filter)
    {
        this.filter = filter;
        this.tableList = tableList;
        if (this.filter.getFilters().isEmpty())
        {
            this.filter.addFilter(new TableListOrFilter());
        }
    }

    @Override
    public void refreshDisplay()
    {
        display.clear();
        ArrayList<TableListOrFilter> filters = filter.getFilters();
        for (int index = 0; index < filters.size(); index++)
        {
            TableListOrFilter filter = filters.get(index);
            TableListOrFilterPresenter presenter = presenters.get(filter);
            display.add(presenter.getDisplay());
            // The close icon shows only when there is more than one block, so the last block
            // cannot be removed. Two blocks are both closable, and a single block is not.
            presenter.getDisplay().setCloseImageVisible(filters.size() > 1);
            presenter.refreshDisplay();
            // Labels go only between neighbouring blocks: three blocks get two "and" labels.
            if (index < filters.size() - 1)
            {
                display.addJoinLabel();
            }
        }
        // The join button always comes last.
        display.addJoinButton();
    }

    @Override
    protected void onBind()
    {
        // The debug id includes this filter's UUID.
        DebugIdBuilder.ensureDebugId(display, "TableListAndFilter." + filter.getUUID());
        for (TableListOrFilter filter : this.filter.getFilters())
        {
            bindFilter(filter);
        }
        // The join button is bound before the first draw, because refreshDisplay adds it to the
        // view.
        bindJoinButton();
        refreshDisplay();
    }

    private void bindFilter(TableListOrFilter filter)
    {
        TableListOrFilterPresenter presenter = orPresenterProvider.get();
        presenter.init(tableList, filter);
        presenter.bind();
        // Each close handler captures its own block, so a click removes exactly that block.
        presenter.getDisplay().getCloseImage().addClickHandler(new RemoveFilterCH(filter));
        presenters.put(filter, presenter);
    }

    private void bindJoinButton()
    {
        ButtonPresenter<?> joinButton = buttonFactory.create("listFilterDefault", messages.plusAnd());
        joinButton.addClickHandler(new AddElementCH());
        getDisplay().bindJoinButton((ButtonToolDisplay)joinButton.getDisplay());
        registerChildPresenter(joinButton);
    }

    private void unbindFilter(TableListOrFilter filter)
    {
        // remove returns null when the block is not in the map, and then nothing is unbound.
        TableListOrFilterPresenter presenter = presenters.remove(filter);
        if (presenter != null)
        {
            presenter.unbind();
        }
    }
}
