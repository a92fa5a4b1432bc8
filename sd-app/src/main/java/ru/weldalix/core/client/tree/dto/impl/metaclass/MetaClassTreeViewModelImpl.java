package ru.weldalix.core.client.tree.dto.impl.metaclass;

import com.google.gwt.view.client.SelectionModel;

import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.dto.view.DtoTreeViewModelContext;
import ru.weldalix.core.client.tree.dto.view.DtoTreeViewModelImpl;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Реализация дерева выбора метаклассов в соответсвии с контекстом отображения
 * <ul>
 * <li>Определение листа. Проверка <code>!getHiddenRoot().equals(obj)</code> - если
 * объект не является виртуальным корнем, то...<br/>
 * <code>ObjectUtils.isEmpty(dataSource.getHierarchy().get(obj))</code> - если у объекта нет подчиненных объектов, то
 * он является листом. <code> return
 * !getHiddenRoot().equals(obj) &&
 * ObjectUtils.isEmpty(dataSource.getHierarchy().get(obj));
 * </code>
 * </ul>
 * 
 * @param <M>
 *            - тип модели <tt>SelectionModel</tt>
 */
public class MetaClassTreeViewModelImpl<M extends SelectionModel<DtObject>> extends DtoTreeViewModelImpl<DtoTreeGinModule.MetaClass, M>
{
    // Объект хранящий информацию дерева
    AsyncTreeMetaClassSource dataSource;

    @Override
    public void init(DtoTreeViewModelContext<M> context)
    {
        super.init(context);
        dataSource = (AsyncTreeMetaClassSource)context.getDataSource();
        // The source is filled only here, after the data source has been taken from the context.
        dataSource.initObjects();
    }

    @Override
    public boolean isLeaf(Object obj)
    {
        // объект не является виртуальным корнем и у него нет подчиненных объектов
        return !((Object)getHiddenRoot()).equals(obj) && ObjectUtils.isEmpty(dataSource.getHierarchy().get(obj));
    }
}
