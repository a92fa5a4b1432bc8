/*
 * Controls the permitted-types property of the attribute form, a popup tree of metaclasses with
 * multi-selection. refresh hides the property for non-link attribute types and works out the
 * target class through PERMITTED_TYPES_CLASS_FQN_EXTRACTOR. It rebuilds the tree, its property and
 * its not-empty validation only when the attribute type or the target class has changed since the
 * last refresh, as remembered in two fields. For computable or determinable attributes it hides
 * the property and resets the permitted types to the target class alone. setValue pushes the
 * stored form value into the tree once the tree exists.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props;

import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.tree.selection.HierarchicalMultiSelectionModel;
import ru.weldalix.core.client.tree.view.ITreeViewModel;
import ru.weldalix.core.client.validation.NotEmptyCollectionValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerImpl;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateDescriptor;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyParametersDescriptor;
import ru.weldalix.core.client.widgets.tree.PopupValueCellTree;
import ru.weldalix.core.client.widgets.tree.ValueCellTreeGinjector;
import ru.weldalix.core.shared.Container;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.permTypes.PermittedTypesRefreshDelegate;
import ru.weldalix.metainfoadmin.client.tree.dto.DtoMetaClassHierarchicalTreeContext;
import ru.weldalix.metainfoadmin.client.tree.dto.helper.DtoMetaClassesTreeFactory;

public class PermittedTypesPropertyControllerImpl<F extends ObjectForm>
        extends
        PropertyControllerImpl<Collection<DtObject>, PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, HierarchicalMultiSelectionModel<DtObject>>>>
        implements PermittedTypesPropertyController<F>
{
    @Inject
    AdminMetainfoServiceAsync metainfoService;
    @Inject
    DispatchAsync dispatch;
    @Inject
    CommonMessages commonMessages;
    @Inject
    DtoMetaClassesTreeFactory<HierarchicalMultiSelectionModel<DtObject>, DtoMetaClassHierarchicalTreeContext> treeModelHelper;
    @Inject
    ValueCellTreeGinjector.PopupValueCellTreeFactory<DtObject, Collection<DtObject>, HierarchicalMultiSelectionModel<DtObject>> treeFactory;
    @Inject
    CommonHtmlTemplates templates;
    @Inject
    NotEmptyCollectionValidator<Collection<DtObject>> notNullCollectionValidator;
    @Inject
    PermittedTypesRefreshDelegate<F> refreshDelegate;

    /**
     * Hold the attribute type and target fqn text seen by the last refresh. Equal values on the
     * next refresh skip rebuilding the tree.
     */
    private String prevAttrType = "";
    private String prevTargetMetaClass = "";

    /**
     * Конструктор
     *
     * @param code
     *            - код свойства
     * @param context
     *            - контекст формы
     * @param propertyParams
     *            - параметры для создания свойства
     * @param propertyDelegates
     *            - делегаты редактирования свойства
     */
    @Inject
    public PermittedTypesPropertyControllerImpl(
            @Assisted
            String code,
            @Assisted
            PropertyContainerContext context,
            @Assisted
            PropertyParametersDescriptor propertyParams,
            @Assisted
            PropertyDelegateDescriptor<Collection<DtObject>, PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, HierarchicalMultiSelectionModel<DtObject>>>> propertyDelegates)
    {
        super(code, context, propertyParams, propertyDelegates);
    }

    /** {@inheritDoc} */
    @Override
    public void refresh()
    {
        String attrType = (String)context.getPropertyValues().getProperty("attrType");
        Boolean computable = (Boolean)context.getPropertyValues().getProperty("computable");
        Boolean determinable = (Boolean)context.getPropertyValues().getProperty("determinable");
        // Non-link types hide the property and record the type, so switching back to a link type
        // later counts as a change and rebuilds the tree.
        if (!Constants.LINK_ATTRIBUTE_TYPES.contains(attrType))
        {
            prevAttrType = attrType;
            // для типов, не являющихся ссылками, свойство скрыто
            new DefaultRefreshCallback().onSuccess(false);
            return;
        }

        final ClassFqn fqn = PERMITTED_TYPES_CLASS_FQN_EXTRACTOR.apply(this.context);
        if (fqn.getId().isEmpty())
        {
            // With no target class there is no tree to build. The property is shown only for
            // attributes that are neither computable nor determinable, and the remembered state is
            // left as it is.
            new DefaultRefreshCallback().onSuccess(!computable && !determinable);
            return;
        }

        // Tree building is skipped when neither the type nor the metaclass changed, which also
        // keeps the user's selection; a computable or determinable attribute always goes on to the
        // branch below, which hides the property.
        if (!computable && !determinable && prevAttrType.equals(attrType)
                && prevTargetMetaClass.equals(fqn.toString()))
        {
            // тип и метакласс не менялись, дерево перестраивать не нужно, только обновить видимость
            new DefaultRefreshCallback().onSuccess(!computable && !determinable);
            return;
        }

        // The new type and target are remembered before branching, so the computable branch below
        // must reset prevTargetMetaClass to force a later rebuild.
        prevAttrType = attrType;
        prevTargetMetaClass = fqn.toString();
        if (computable || determinable)
        {
            // если вычисляемый или определяемый, то свойство не нужно показывать; дерево и валидация
            // не построены (скрытие снимает валидацию), поэтому при снятии признаков дерево строится заново
            prevTargetMetaClass = "";
            // Permitted types fall back to the target class itself. Example: with target X, the
            // form's permittedTypes becomes a one-element list holding the DtObject made from X.
            updatePermittedTypes(fqn);
            new DefaultRefreshCallback().onSuccess(false);
            return;
        }

        // если метакласс изменился надо заново построить дерево
        final ITreeViewModel<DtObject, HierarchicalMultiSelectionModel<DtObject>> treeModel = treeModelHelper
                .createMetaClassTreeViewModel(Container.create(
                    new DtoMetaClassHierarchicalTreeContext(fqn, MetaClassFilters.isNotSystem())));

        // The model lists the non-system metaclasses under the target fqn. A new popup tree and a
        // new property are made on each rebuild, replacing the previous ones.
        PopupValueCellTree<DtObject, Collection<DtObject>, HierarchicalMultiSelectionModel<DtObject>> tree = treeFactory
                .create(treeModel);

        property = new PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, HierarchicalMultiSelectionModel<DtObject>>>(
                propertyParams.getCaption(), tree);
        bindProperty();
        ((PropertyBase<?, ?>)property).setTemplates(templates);
        ((PropertyBase)property).setValueFormatter(ITitled.TITLE_JOINER);
        // Units from the previous tree are unregistered first, so only the new property is
        // validated by the not-empty check registered under permTypesValidation.
        clearValidation();
        validationUnits.add(context.getValidation().get("permTypesValidation").validate(property,
            notNullCollectionValidator));
        // The delegate receives the new property and finishes the refresh through
        // DefaultRefreshCallback, which sets visibility.
        refreshDelegate.refreshProperty(context, property, new DefaultRefreshCallback());
    }

    @Override
    public void setValue()
    {
        // Does nothing until refresh has built a tree. The second argument is false for computable
        // or determinable attributes and true otherwise.
        if (property == null)
            return;

        Boolean computable = (Boolean)context.getPropertyValues().getProperty("computable");
        Boolean determinable = (Boolean)context.getPropertyValues().getProperty("determinable");
        property.setValue(context.getPropertyValues().getProperty(code), !computable && !determinable);
    }

    @Override
    protected void doBind(AsyncCallback<Void> callback)
    {
        // никаких дополнительных действий при привязке мы не делаем
        callback.onSuccess(null);
    }

    private void clearValidation()
    {
        // Each unit is unregistered before the list is emptied, so rebuilding the tree does not
        // leave stale validators behind.
        for (Processor.ValidationUnit<Collection<DtObject>> unit : validationUnits)
        {
            unit.unregister();
        }
        validationUnits.clear();
    }

    private void updatePermittedTypes(ClassFqn fqn)
    {
        // The existing collection is emptied in place, so any other holder of that same collection
        // also sees it cleared. A fresh list with only the parent type is then stored through the
        // context.
        DtObject parentDto = DtObject.CREATE_FROM_FQN.apply(fqn);
        @SuppressWarnings("unchecked")
        Collection<DtObject> permittedTypes = (Collection<DtObject>)context.getPropertyValues()
                .getProperty("permittedTypes");
        if (null != permittedTypes)
            permittedTypes.clear();
        context.setProperty("permittedTypes", Lists.newArrayList(parentDto));
    }
}
