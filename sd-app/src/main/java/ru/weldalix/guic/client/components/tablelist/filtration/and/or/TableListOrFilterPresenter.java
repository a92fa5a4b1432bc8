/*
 * Edits one OR group of a table-list filter. Each TableListFilter in the group gets its own child
 * filter presenter, kept in a map keyed by that filter, and the group view is rebuilt from the
 * model list on every change. init must run before bind, because onBind reads the model to create
 * the child presenters and the join button. Clicking the join button appends an empty filter and
 * rebuilds the view; clicking a child's close image unbinds that child, removes its filter from
 * the model and rebuilds. getFilter builds a fresh group from the children's current widget values
 * and leaves the model untouched.
 */
package ru.weldalix.guic.client.components.tablelist.filtration.and.or;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolDisplay;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.guic.client.components.tablelist.TableListMessages;
import ru.weldalix.guic.client.components.tablelist.TableListPresenter;
import ru.weldalix.guic.client.components.tablelist.filtration.and.or.filter.TableListFilterPresenter;
import ru.weldalix.guic.shared.components.TableList;
import ru.weldalix.guic.shared.components.tablelist.TableListFilter;
import ru.weldalix.guic.shared.components.tablelist.TableListOrFilter;
import ru.weldalix.guic.shared.components.tablelist.TableListState;

public class TableListOrFilterPresenter extends BasicPresenter<TableListOrFilterDisplay>
{
    private class AddElementCH implements ClickHandler
    {
        @Override
        public void onClick(ClickEvent event)
        {
            // The new filter is bound before it is added to the model, so refreshDisplay and
            // getFilter find its presenter.
            TableListFilter columnFilter = new TableListFilter();
            bindFilter(columnFilter);
            filter.addFilter(columnFilter);
            refreshDisplay();
        }
    }

    private class RemoveFilterCH implements ClickHandler
    {
        TableListFilter columnFilter;

        RemoveFilterCH(TableListFilter columnFilter)
        {
            this.columnFilter = columnFilter;
        }

        @Override
        public void onClick(ClickEvent event)
        {
            unbindFilter(columnFilter);
            filter.removeFilter(columnFilter);
            refreshDisplay();
        }
    }

    protected TableListPresenter tableListPresenter;

    protected TableListState state;

    private TableListOrFilter filter;

    private TableList tableList;

    /**
     * Child presenters by filter. Each filter in the model needs an entry here, because
     * refreshDisplay and getFilter use the lookup without a null check.
     */
    private HashMap<TableListFilter, TableListFilterPresenter> presenters = new HashMap<>();

    @Inject
    private Provider<TableListFilterPresenter> filterPresenterProvider;

    @Inject
    private ButtonFactory buttonFactory;

    @Inject
    private TableListMessages messages;

    @Inject
    public TableListOrFilterPresenter(TableListOrFilterDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    public TableListOrFilter getFilter()
    {
        TableListOrFilter filter = new TableListOrFilter();

        for (TableListFilter cfilter : this.filter.getFilters())
        {
            TableListFilterPresenter presenter = presenters.get(cfilter);
            // Reads what the child's widgets currently show, not the stored model filter.
            filter.addFilter(presenter.getFilter());
        }

        return filter;
    }

    public void init(TableList tableList, TableListOrFilter filter)
    {
        this.tableList = tableList;
        this.filter = filter;
        // An empty group gets one blank filter, so the view starts with at least one row.
        if (this.filter.getFilters().isEmpty())
        {
            this.filter.addFilter(new TableListFilter());
        }
    }

    @Override
    public void refreshDisplay()
    {
        display.clear();
        display.addCloseButton();
        ArrayList<TableListFilter> filters = this.filter.getFilters();
        for (int idx = 0; idx < filters.size(); idx++)
        {
            TableListFilter filter = filters.get(idx);
            TableListFilterPresenter presenter = presenters.get(filter);
            display.add(presenter.getDisplay());
            // Close images show only when there are two or more filters, so the last remaining
            // filter cannot be removed.
            presenter.getDisplay().setCloseImageVisible(filters.size() > 1);
            presenter.refreshDisplay();
            // Labels go only between neighbours: with three filters the panel holds close, filter,
            // or, filter, or, filter, join button.
            if (idx < (filters.size() - 1))
            {
                display.addJoinLabel();
            }
        }
        display.addJoinButton();
    }

    @Override
    protected void onBind()
    {
        DebugIdBuilder.ensureDebugId(display, "TableListOrFilter." + filter.getUUID());
        for (TableListFilter filter : this.filter.getFilters())
        {
            bindFilter(filter);
        }
        bindJoinButton();
        refreshDisplay();
    }

    @Override
    protected void onUnbind()
    {
        super.onUnbind();
        // The keys are copied first because unbindFilter removes entries from presenters while the
        // loop runs.
        for (TableListFilter filter : new HashSet<>(presenters.keySet()))
        {
            unbindFilter(filter);
        }
    }

    private void bindFilter(TableListFilter filter)
    {
        TableListFilterPresenter presenter = filterPresenterProvider.get();
        presenter.init(this.tableList, filter);
        presenter.bind();
        presenter.getDisplay().getCloseImage().addClickHandler(new RemoveFilterCH(filter));
        presenters.put(filter, presenter);
    }

    private void bindJoinButton()
    {
        ButtonPresenter<?> joinButton = buttonFactory.create("listFilterDefault", messages.plusOr());
        joinButton.addClickHandler(new AddElementCH());
        // The cast relies on the factory's display for this button being a ButtonToolDisplay.
        getDisplay().bindJoinButton((ButtonToolDisplay) joinButton.getDisplay());
        registerChildPresenter(joinButton);
    }

    private void unbindFilter(TableListFilter filter)
    {
        TableListFilterPresenter presenter = presenters.remove(filter);
        if (presenter != null)
        {
            presenter.unbind();
        }
    }
}
