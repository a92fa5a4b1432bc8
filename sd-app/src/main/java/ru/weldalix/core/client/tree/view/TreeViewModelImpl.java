/*
 * Base tree view model that loads each node's children lazily from the data source in its context.
 * init must run first: it stores the context and registers this model with the data source. After
 * that, every opened node gets its own async provider that forwards visible-range requests to the
 * data source. isLeaf, getHiddenRoot and getPageSize are left to subclasses.
 */
package ru.weldalix.core.client.tree.view;

import com.google.gwt.view.client.AsyncDataProvider;
import com.google.gwt.view.client.HasData;
import com.google.gwt.view.client.SelectionModel;
import com.google.gwt.view.client.TreeViewModel;

import ru.weldalix.core.client.tree.converter.PlainTreeValueConverter;
import ru.weldalix.core.client.tree.converter.TreeValueConverter;
import ru.weldalix.core.client.tree.datasource.ITreeDataSource;

/**
 * Базовая модель отображения дерева: дети узла запрашиваются у источника данных из контекста
 *
 * @param <T> тип узла дерева
 * @param <M> модель выбора
 * @param <C> контекст модели
 */
public abstract class TreeViewModelImpl<T, M extends SelectionModel<T>, C extends TreeViewModelContext<T, M>>
        implements ITreeViewModel<T, M>
{
    /**
     * Null until init. Every method except getValueConverter dereferences it, so init must be
     * called before the model is used.
     */
    protected C context;

    /**
     * One plain converter per model, returned on every call.
     */
    private final TreeValueConverter<T> plainConverter = new PlainTreeValueConverter<T>();

    @Override
    public ITreeDataSource<T> getDataSource()
    {
        return context.getDataSource();
    }

    @Override
    public M getSelectionModel()
    {
        return context.getSelectionModel();
    }

    @Override
    public TreeValueConverter<T> getValueConverter()
    {
        return plainConverter;
    }

    @Override
    public <X> NodeInfo<?> getNodeInfo(X value)
    {
        @SuppressWarnings("unchecked")
        final T parent = (T)value;
        final ITreeDataSource<T> dataSource = context.getDataSource();
        // A new provider is built for each opened node. The data source is also passed as the
        // provider's key provider, so row keys come from it.
        AsyncDataProvider<T> provider = new AsyncDataProvider<T>(dataSource)
        {
            @Override
            protected void onRangeChanged(HasData<T> display)
            {
                // Each range change, for example paging to rows 25-49, asks the data source for
                // this parent's children in the display's visible range. The provider sets no rows
                // itself, so the data source must push them into the display.
                dataSource.refreshChildTreeDataDisplay(parent, display, display.getVisibleRange());
            }
        };
        // The last argument is a null value updater, so edits in these cells are not written back
        // anywhere.
        return new TreeViewModel.DefaultNodeInfo<T>(provider, context.getCell(), context.getSelectionModel(),
                context.getSelectionEventManager(), null);
    }

    /**
     * Устанавливает контекст и связывает источник данных с моделью
     */
    public void init(C context)
    {
        // The context is stored before the data source receives this model, so a data source that
        // calls back into the model right away already sees the context.
        this.context = context;
        context.getDataSource().setTreeViewModel(this);
    }
}
