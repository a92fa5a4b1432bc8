/*
 * Property controller for the linked classes field of a value-map catalog item form, shown as a
 * popup metaclass tree whose multi-selection is limited to a single class. The constructor picks
 * the form-specific extractor from the form context. Binding skips folders; otherwise it requests
 * the possible class metaclasses, then builds the tree and the property. It fills the property
 * with the extractor's result and completes the bind callback either directly or through the
 * configured bind delegate.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.valuemap;

import com.google.common.base.Predicate;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;
import java.util.List;

import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.tree.view.ITreeViewModel;
import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerImpl;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBind;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateDescriptor;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyParametersDescriptor;
import ru.weldalix.core.client.widgets.tree.PopupValueCellTree;
import ru.weldalix.core.client.widgets.tree.ValueCellTreeGinjector;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.Container;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;
import ru.weldalix.metainfoadmin.client.tree.dto.DtoMetaClassSameClassOnlyTreeContext;
import ru.weldalix.metainfoadmin.client.tree.dto.MetaClassMultiSelectionModelSameClassOnly;
import ru.weldalix.metainfoadmin.client.tree.dto.helper.DtoMetaClassesTreeFactory;

/**
 * Контроллер свойства для выбора метакласса, значения которого используются в 
 * определении карты значений 
 */
public class LinkedMetaClassesPropertyControllerImpl<F extends ObjectForm> extends
        PropertyControllerImpl<Collection<DtObject>, PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, MetaClassMultiSelectionModelSameClassOnly>>>
        implements
            LinkedMetaClassesPropertyController<F>
{
    @Inject
    ValueCellTreeGinjector.PopupValueCellTreeFactory<DtObject, Collection<DtObject>, MetaClassMultiSelectionModelSameClassOnly> treeFactory;
    @Inject
    DtoMetaClassesTreeFactory<MetaClassMultiSelectionModelSameClassOnly, DtoMetaClassSameClassOnlyTreeContext> treeModelHelper;
    @Inject
    CommonHtmlTemplates templates;
    @Inject
    AdminMetainfoServiceAsync metainfoService;
    
    /**
     * Chosen for form type F through the injected factory; it decides the initial selection set in
     * doBind.
     */
    private final LinkedMetaClassesExtractor<F> linkedMetaClassesExtractor;
    
    @Inject
	public LinkedMetaClassesPropertyControllerImpl(@Assisted String code,
			@Assisted PropertyContainerContext context,
			@Assisted PropertyParametersDescriptor propertyParams,
			@Assisted
			PropertyDelegateDescriptor<Collection<DtObject>, PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, MetaClassMultiSelectionModelSameClassOnly>>> propertyDelegates,
			LinkedMetaClassesExtractorFactory<F> metaClassesExtractorFactory)
    {
        super(code, context, propertyParams, propertyDelegates);
        // Requires the context values to hold a ValueMapItemFormContext under formContext before
        // this controller is built, otherwise the cast throws.
        linkedMetaClassesExtractor = metaClassesExtractorFactory.create((ValueMapItemFormContext)context.getContextValues().getProperty("formContext"));
    }

    /**
     * Installed on the tree's selection model in doBind; null entries are rejected as well.
     */
    Predicate<DtObject> selectableFilter = new Predicate<DtObject>()
    {
        @Override
        public boolean apply(DtObject dto)
        {
            // Абстрактный пользовательский класс выбрать нельзя
            return dto != null && !Constants.AbstractUserEntity.FQN.equals(dto.getMetaClass());
        }
    };

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doBind(final AsyncCallback<Void> callback)
    {
    	// Folder items get no linked classes property: the callback succeeds at once and the
    	// property field stays unset.
    	if (((ValueMapItemFormContext)context.getContextValues().getProperty("formContext")).isFolder())
    	{
    		callback.onSuccess(null);
    		return;
    	}
    	else
    	{
	    	// Binding stays pending until this request succeeds. The fetched list goes only to the
	    	// extractor, while the tree is built from its own context rooted at AbstractBO.FQN and
	    	// limited to non-system classes.
	    	metainfoService.getMetaClasses(MetaClassFilters.and(MetaClassFilters.isPossible(), MetaClassFilters.isClass()),
	    				new BasicCallback<List<MetaClassLite>>(context.getDisplay()){
	    					/** {@inheritDoc} */
	    			        @Override
	    			        protected void handleSuccess(List<MetaClassLite> value)
	    			        {
				    			ITreeViewModel<DtObject, MetaClassMultiSelectionModelSameClassOnly> treeViewModel = treeModelHelper
				    					.createMetaClassTreeViewModel(Container.create(
				    							new DtoMetaClassSameClassOnlyTreeContext(
				    									Constants.AbstractBO.FQN, MetaClassFilters.isNotSystem())));
				    			
				    			final PopupValueCellTree<DtObject, Collection<DtObject>, MetaClassMultiSelectionModelSameClassOnly> cellTree = treeFactory
				    					.create(treeViewModel);
				    			
				    	        // Puts selectableFilter on the same selection model the popup tree
				    	        // uses, so nodes of the abstract user class cannot be picked.
				    	        treeViewModel.getSelectionModel().setSelectableFilter(selectableFilter);
				                // Created with an empty caption; the formatter set below shows the
				                // selected classes as their joined titles.
				                property = new PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, MetaClassMultiSelectionModelSameClassOnly>>("", cellTree);
				    	
				                property.setTemplates(templates);
				    	        property.setValueFormatter(ITitled.TITLE_JOINER);
				    	        bindProperty();
				    	        // With the add extractor this is an empty list; with the
				    	        // catalog-item extractor it is the item's linked classes or,
				    	        // failing those, its attribute type.
				    	        property.setValue(linkedMetaClassesExtractor.getLinkedMetaClasses(value), true);
				    	        // The property is added to the form now only when its parameters
				    	        // ask for display on bind.
				    	        if (propertyParams.isDisplayedOnBind())
				    	        {
				    	            addProperty();
				    	        }
				
				    	        // Вызов обработчика связывания с родительским свойством, если он определен
				    	        PropertyDelegateBind<Collection<DtObject>, PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, MetaClassMultiSelectionModelSameClassOnly>>> bindDelegate = propertyDelegates
				    	                .getBindDelegate();
				    	        // When a delegate exists, the callback is handed to it instead of
				    	        // being completed here, so exactly one of these two paths receives
				    	        // it.
				    	        if (bindDelegate != null)
				    	        {
				    	            bindDelegate.bindProperty(context, property, callback);
				    	        }
				    	        else
				    	        {
				                    callback.onSuccess(null);
				                }
	    			        }
	    			});
    	}
	}
}
