/*
 * Supplies the children of DtObject tree nodes to an asynchronous tree, page by page. A request
 * for children is answered from the first source that applies: the searcher's results, then the
 * per-parent cache when it already covers the requested range, then a GetDtoTreeChildsAction sent
 * through the dispatcher. A server response is wrapped, merged into the cache and returned. The
 * caches treeData, pages and positions are keyed by parent and cleared together by reset, while
 * rangeSelect is one shared field holding the last requested range, which the next request reads.
 */
package ru.weldalix.core.client.tree.dto.datasource;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.view.client.Range;
import com.google.inject.assistedinject.Assisted;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.common.client.utils.SimpleResultCallbackDecorator;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.tree.datasource.AbstractAsyncTreeDataSource;
import ru.weldalix.core.client.tree.dto.AsyncTreeContextDtoFactory;
import ru.weldalix.core.client.tree.dto.DtoKeyProvider;
import ru.weldalix.core.client.tree.dto.IChildrenPreprocessor;
import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactoryContext;
import ru.weldalix.core.client.tree.dto.searcher.DtoTreeSearcher;
import ru.weldalix.core.client.tree.dto.searcher.TreeSearcher;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dispatch.tree.AsyncTreeContextDto;
import ru.weldalix.core.shared.dispatch.tree.GetDtoTreeChildsAction;
import ru.weldalix.core.shared.dispatch.tree.GetDtoTreeChildsResponse;
import ru.weldalix.core.shared.dispatch.tree.ResetFilteredTreeAction;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleTreeDtObject;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Filter;

/**
 * AsyncDataSource для DtObject дерева.
 */
public class AsyncTreeDtObjectSource<C extends DtoTreeFactoryContext> extends AbstractAsyncTreeDataSource<DtObject, C>
        implements ITreeDtoSource<DtObject>, HasReset
{
    @Inject
    @Named("emptyOption")
    protected DtObject empty;

    @Inject
    protected ObjectService objectService;

    /**
     * Bound to the tree context in the constructor. Its found count decides whether children come
     * from search results.
     */
    protected DtoTreeSearcher searcher;

    @Inject
    protected DispatchAsync dispatch;

    /**
     * Фабрика для создания AsyncTreeDto
     */
    @Inject
    private AsyncTreeContextDtoFactory contextDtoFactory;

    /**
     * Здесь хранится кастомная сортрировка элементов дерева
     */
    protected final HashMap<DtObject, HashMap<ClassFqn, Integer>> positions = Maps.newHashMap();
    /**
     * Препроцессор детей. Может быть null.
     */
    protected IChildrenPreprocessor<DtObject> preprocessor;
    /**
     * Фильтры к дереву
     */
    protected Collection<Filter> filters;
    /**
     * Хранилище для разбиения дерева на станицы
     */
    protected Map<DtObject, Boolean> pages = Maps.newHashMap();
    /**
     * Отображаемый в дереве набор данных.
     */
    protected Map<DtObject, List<DtObject>> treeData = Maps.newHashMap();
    /**
     * Range для постраничной пагинации
     */
    protected Range rangeSelect;

    /**
     * Takes the preprocessor and the filters from the context once, so replacing them on the
     * context later does not affect this source. The searcher is given the same context.
     */
    @Inject
    public AsyncTreeDtObjectSource(@Assisted C context, DtoKeyProvider keyProvider, DtoTreeSearcher searcher)
    {
        super(context, keyProvider);
        this.preprocessor = context.getPreprocessor();
        this.filters = context.getFilters();
        this.searcher = searcher;
        this.searcher.setContext(context);
    }

    public DtoTreeFactoryContext getContext()
    {
        // The cast cannot fail, because C is bounded by DtoTreeFactoryContext.
        return (DtoTreeFactoryContext)context;
    }

    @Override
    public TreeSearcher<DtObject> getSearcher()
    {
        return searcher;
    }

    @Override
    public void init(AsyncCallback<Void> callback)
    {
        // For a script-filtered tree, the server-side filtered state for this attribute is reset
        // instead of running the inherited init. isFilteredByScript has already checked the
        // presentation context and its attribute, so getAttributeFqn takes its attribute branch
        // and does not return null here.
        if (isFilteredByScript()) {
            final AttributeFqn attributeFqn = context.getAttributeFqn();
            ResetFilteredTreeAction resetAction = new ResetFilteredTreeAction(attributeFqn.toString());
            dispatch.execute(resetAction, new SimpleResultCallbackDecorator<Void>(callback));
        } else {
            super.init(callback);
        }
    }

    @Override
    public void reset()
    {
        // Clears all three caches together, which keeps the rule that every parent in treeData
        // also has a pages entry. rangeSelect is left unchanged.
        treeData.clear();
        pages.clear();
        positions.clear();
    }

    /**
     * Добавляет узлы дерева в хранилище и номер последней страницы.
     * 
     * @param parent
     *            - родительский узел
     * @param leafs
     *            - подузлы
     */
    protected void addTreeData(DtObject parent, List<DtObject> leafs)
    {
        // Each merge first marks the parent as having no further pages; processResponse sets the
        // flag back to true when the server reports more.
        pages.put(parent, false);
        List<DtObject> currentData = treeData.get(parent);
        if (currentData == null) {
            treeData.put(parent, Lists.newArrayList(leafs));
            return;
        }
        List<DtObject> leafsToAdd = new ArrayList<>();
        for (DtObject leaf : leafs) {
            if (!currentData.contains(leaf)) {
                leafsToAdd.add(leaf);
            }
        }
        if (!leafsToAdd.isEmpty()) {
            // Only leaves not already cached are placed, starting at rangeSelect's start, so this
            // branch needs rangeSelect to be set. Example: with 20 cached, start 20 and 15 new
            // leaves, newSize is 35, so 15 null slots are appended and then filled at indexes 20
            // to 34. With start 10 and 5 new leaves, newSize 15 does not exceed 20, and indexes 10
            // to 14 are overwritten.
            int newSize = rangeSelect.getStart() + leafsToAdd.size();
            if (newSize > currentData.size()) {
                currentData.addAll(Arrays.asList(new DtObject[newSize - currentData.size()]));
            }
            for (int i = 0, j = rangeSelect.getStart(); i < leafsToAdd.size() && j < newSize; i++, j++) {
                currentData.set(j, leafsToAdd.get(i));
            }
        }
    }

    @Override
    protected void asyncGetChildren(final DtObject parent, AsyncCallback<List<DtObject>> callback)
    {
        // Search results take precedence over the cache. updateRangeSelectAndCheckPaging must run
        // before createAction, because it may move rangeSelect's start, and the request then
        // carries that start.
        if (getBySearch(parent, callback)) {
            return;
        }

        if (updateRangeSelectAndCheckPaging(parent, callback)) {
            return;
        }

        GetDtoTreeChildsAction action = createAction(parent);

        dispatch.execute(action, new CallbackDecorator<GetDtoTreeChildsResponse, List<DtObject>>(callback) {
            @Override
            protected List<DtObject> apply(GetDtoTreeChildsResponse result)
            {
                // Runs on success. The callback receives the full cached list for the parent, not
                // just this batch.
                return processResponse(parent, result);
            }
        });

    }

    @Override
    protected void asyncGetChildren(DtObject parent, Range range, AsyncCallback<List<DtObject>> callback)
    {
        // The range is stored in the shared field rather than passed along, so the paging check
        // and the next request both read it.
        this.rangeSelect = range;
        asyncGetChildren(parent, callback);
    }

    /**
     * Создает экшн для получения детей узла от сервера.
     * 
     * @param parent
     *            - узел.
     * @return экшн для получения детей узла от сервера.
     */
    protected GetDtoTreeChildsAction createAction(DtObject parent)
    {
        GetDtoTreeChildsAction action = new GetDtoTreeChildsAction();
        action.setContext(createTreeContextDto(parent));
        return action;
    }

    /**
     * Получает детей узла из результатов поисковой выдачи.
     * 
     * @param parent
     *            - узел.
     * @param callback
     *            - callback для передачи результатов поисковой выдачи.
     * @return true - результаты поиска получины; false - результаты поиска пусты.
     */
    protected boolean getBySearch(DtObject parent, AsyncCallback<List<DtObject>> callback)
    {
        // Used only while the searcher has found something. A non-root parent with no found
        // children returns false, so its children load normally, while the root is answered even
        // with an empty list. Search results are wrapped but not cached.
        if (0 != searcher.getFoundNumber()) {
            List<DtObject> childs = searcher.getSearchedChilds(parent);
            if (childs.isEmpty() && !Constants.Root.FQN.equals(parent.getMetaClass())) {
                return false;
            }
            childs = wrapDtos(parent, childs);
            callback.onSuccess(childs);
            return true;
        }
        return false;
    }

    /**
     * Проверяет, отфильтровано ли дерево скриптом.
     * 
     * @return true, если дерево отфильтровано скриптом.
     */
    protected boolean isFilteredByScript()
    {
        // True only when there is a presentation context with an attribute and the script filter
        // flag, and its object is absent or has a UUID other than the literal "tempUuid".
        return null != context.getPrsContext() && null != context.getPrsContext().getAttribute()
                && context.getPrsContext().isFilteredByScript()
                && (null == context.getPrsContext().getObject()
                        || !"tempUuid".equals(context.getPrsContext().getObject().getUUID()));
    }

    @Override
    protected List<DtObject> preprocessChildren(DtObject parent, List<DtObject> childs)
    {
        // Without a preprocessor, the children pass through unchanged.
        return (null == preprocessor) ? childs : preprocessor.preprocessChildren(parent, childs);
    }

    /**
     * Формирует результат обратного вызова с детьми переданного узла.
     * 
     * @param parent
     *            - родитель.
     * @param response
     *            - ответ от сервера со списком дочерних объектов.
     * @return обертнутый список детей узла.
     */
    protected List<DtObject> processResponse(final DtObject parent, GetDtoTreeChildsResponse response)
    {
        List<DtObject> batch = response.getObjects();

        batch = wrapDtos(parent, batch);
        addTreeData(parent, batch);

        List<DtObject> result = Lists.newArrayList(treeData.get(parent));
        // When the server has more objects, the result is made one element longer than the loaded
        // data by repeating its first element. The parent is also flagged, so answers from the
        // cache add a trailing element as well.
        if (response.hasMoreObjects()) {
            result.add(result.get(0));
            pages.put(parent, true);
        }
        // Stored so that createTreeContextDto sends these positions back with the next request for
        // this parent.
        positions.put(parent, response.getPositions());
        return result;
    }

    /**
     * Проверяет пагинацию. 
     * 
     * @param parent
     *            - родительский узел
     * @param callback
     *            - callback для передачи результата.
     */
    protected boolean updateRangeSelectAndCheckPaging(DtObject parent, AsyncCallback<List<DtObject>> callback)
    {
        List<DtObject> children = treeData.get(parent);
        // Without a range or cached children, the server is asked. Example: 20 cached children and
        // a requested length of 40 move the range to start 20 with length 40, so the request
        // fetches what follows the cache. With 40 or more cached, the answer comes from the cache.
        if (rangeSelect != null && children != null) {
            if (children.size() < rangeSelect.getLength()) {
                rangeSelect = new Range(children.size(), rangeSelect.getLength());
                return false;
            } else {
                // pages has an entry whenever treeData does, because addTreeData writes both. When
                // more pages exist, a copy gets a trailing wrapper with a null object; otherwise
                // the cached list itself is passed on.
                if (pages.get(parent)) {
                    children = Lists.newArrayList(treeData.get(parent));
                    children.add(new SimpleTreeDtObject(parent, null));
                }
                callback.onSuccess(children);
                return true;
            }
        }
        return false;
    }

    /**
     * Оборачивает DtObject для дерева.
     * 
     * @param parent
     *            - родитель.
     * @param object
     *            - DtObject
     * @return обернутый DtObject.
     */
    protected DtObject wrapDto(DtObject parent, DtObject object)
    {
        // Родитель без метаинформации в обертку не передается
        if (null == parent.getMetainfo()) {
            parent = null;
        }
        return new SimpleTreeDtObject(parent, object);
    }

    /**
     * Оборачивает детей для дерева.
     * 
     * @param parent
     *            - родитель.
     * @param objects
     *            - список объектов.
     * @return список обернутых DtObject.
     */
    protected List<DtObject> wrapDtos(DtObject parent, List<DtObject> objects)
    {
        // Wraps every object with the same parent and keeps their order; an empty input gives an
        // empty list.
        List<DtObject> result = Lists.newArrayList();
        for (DtObject object : objects) {
            result.add(wrapDto(parent, object));
        }
        return result;
    }

    /**
     * Создает AsyncTreeContextDto
     *
     * @return AsyncTreeContextDto
     */
    private AsyncTreeContextDto createTreeContextDto(DtObject parent)
    {
        // The range is sent only after one has been requested. The positions are the ones stored
        // from this parent's last response, or null before any response.
        AsyncTreeContextDto contextDto = contextDtoFactory.create(context, parent);
        if (rangeSelect != null) {
            contextDto.setRange(rangeSelect.getStart(), rangeSelect.getLength());
        }
        if (parent != null) {
            contextDto.setPositions(positions.get(parent));
        }
        return contextDto;
    }
}
