/*
 * Tree view model for the responsible tree that decides leaves by metaclass. Any node other than
 * the hidden root is a leaf when Constants.Employee.FQN or Constants.EMPTY_FQN reports isSomeClass
 * for its metaclass.
 */
package ru.weldalix.core.client.tree.dto.impl.responsible;

import com.google.gwt.view.client.SelectionModel;

import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.dto.view.DtoTreeViewModelImpl;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Класс для дерева ответственных. Дополняет viewModel проверкой листьев
 *
 * @param <M> - модель выбора
 */
public class DtoResponsibleTreeViewModelImpl<M extends SelectionModel<DtObject>> extends
        DtoTreeViewModelImpl<DtoTreeGinModule.ResponsibleTree, M>
{

    @Override
    public boolean isLeaf(Object obj)
    {
        ClassFqn fqn = ((DtObject)obj).getMetaClass();
        // The hidden root is checked first, so it is never a leaf. Any other object is cast to
        // DtObject.
        return !getHiddenRoot().equals(obj)
            && (Constants.Employee.FQN.isSomeClass(fqn) || Constants.EMPTY_FQN.isSomeClass(fqn));
    }
}
