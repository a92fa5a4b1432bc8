/*
 * Builds the owners-selection tree for the advanced list settings form asynchronously and
 * pre-selects the list's current common owners. createWidget asks the tree factory for a tree,
 * using a context taken from the named provider, so the "everybody" preprocessor is attached. On
 * success the result is cast to a popup multi-select tree and given a debug id. Every owner from
 * input.getCommonOwners() is then marked in its selection model. Only after that does the caller's
 * callback receive the widget. The synchronous createWidget returns null, so callers must use the
 * callback form.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.forms.tree;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.view.client.SelectionModel;
import com.google.inject.Provider;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactory;
import ru.weldalix.core.client.tree.dto.impl.aggregate.DtoTreeFactoryAggregateContext;
import ru.weldalix.core.client.tree.selection.FilteredMultiSelectionModel;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.WidgetContext;
import ru.weldalix.core.client.widgets.grouplist.WidgetCreator;
import ru.weldalix.core.client.widgets.tree.PopupValueCellTree;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

/**
 * Создает дерево выбора владельцев настроек списка с отмеченными текущими владельцами.
 */
public class OUTeamEmployeeTreeCreator implements WidgetCreator<AdvlistSettingsClient>
{   
    @Inject
    private DtoTreeFactory<Collection<DtObject>, DtoTreeGinModule.Aggregate, DtoTreeGinModule.WithoutFolders, DtoTreeFactoryAggregateContext> treeFactory;
    @Inject
    @Named(AdvlistSettingsTreeGinModule.ADVLIST_PRS_TREE_CONTEXT) 
    private Provider<DtoTreeFactoryAggregateContext> contextProvider;
    
    @Override
    public void createWidget(final AdvlistSettingsClient input, final AsyncCallback<IsWidget> callback)
    {
        treeFactory.createTree(getContext(), new BasicCallback<HasValueOrThrow<Collection<DtObject>>>()
        {
            @SuppressWarnings("unchecked")
            @Override
            protected void handleSuccess(HasValueOrThrow<Collection<DtObject>> value)
            {
                // The cast assumes that this factory variant (Aggregate, WithoutFolders) yields a
                // PopupValueCellTree with a FilteredMultiSelectionModel; any other widget would
                // throw ClassCastException here.
                PopupValueCellTree<DtObject, Collection<DtObject>, FilteredMultiSelectionModel<DtObject>> tree = 
                    (PopupValueCellTree<DtObject, Collection<DtObject>, FilteredMultiSelectionModel<DtObject>>)value;
                
                tree.ensureDebugId("ownersTree");
                
                SelectionModel<DtObject> sm = tree.getTreeModel().getSelectionModel();
                
                // Owners are selected before the widget is handed to the callback, so the form
                // first shows them already checked.
                for (DtObject object : input.getCommonOwners())
                    sm.setSelected(object, true);

                callback.onSuccess(tree);
            }           
        });
        
    }

    @Override
    public IsWidget createWidget(WidgetContext<AdvlistSettingsClient> context)
    {
        //Этот метод не нужно переопределять, т.к. его действий не достаточно для корректной работы дерева
        return null;
    }

    /**
     * This method is protected so a subclass can supply a different context; each call asks the
     * provider again rather than reusing a context.
     */
    protected DtoTreeFactoryAggregateContext getContext()
    {
        return contextProvider.get();
    }

    
}
