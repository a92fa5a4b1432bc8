/*
 * Loads the possible values of an attribute for a select widget by sending
 * GetPossibleValuesForAttributeAction through the dispatcher, and merges each page into the rows
 * kept by the base provider. getData builds the action either from the form attribute, with
 * filtration properties, sort, value exclusion and the current selection, or, when that attribute
 * or filtering is missing, from the metaclass the attribute type points to. The callback from
 * getDataCallback drops stale replies, appends only rows not yet loaded, works out the total and
 * hands it to refresh. Before filtration properties are sent, text and rich text properties the
 * attribute does not need are removed.
 */
package ru.weldalix.core.client.utils;

import static ru.weldalix.metainfo.shared.MetainfoUtils.getAttrForSortFromAttr;
import static ru.weldalix.metainfo.shared.MetainfoUtils.getAttrFqnByAttrMetaclass;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.view.client.HasData;
import com.google.gwt.view.client.Range;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.SelectWidgetContext;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dispatch.GetPossibleValuesForAttributeAction;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SelectedValueDtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeType;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

/**
 * Провайдер возможных значений атрибута, получающий их с сервера через диспатч
 */
public class AttrDtOAsyncDataProvider extends AbstractDtoAsyncDataProvider<GetDtObjectListResponse>
{
    /**
     * Attribute type codes whose properties removeUnnecessaryProperties strips from the filtration
     * properties.
     */
    private static Set<String> unnecessaryAttrCodes = Sets.newHashSet("richtext", "text");
    /**
     * Set once the strip has run, so later requests skip the metaclass lookup.
     */
    private boolean isRemovedUnnecessaryProperties = false;
    protected SelectWidgetContext selectContext;
    /** Дополнительные свойства для фильтрации */
    protected IProperties filtrationProperties = IProperties.EMPTY;
    
    @Inject
    private MetainfoServiceAsync metainfoService;

    @Inject
    public AttrDtOAsyncDataProvider(@Assisted PresentationContext context,
            @Assisted SelectWidgetContext selectContext)
    {
        super(context);
        this.selectContext = selectContext;
    }

    /**
     * Returns this so the call can be chained; null is rejected with a NullPointerException.
     */
    public AttrDtOAsyncDataProvider setFiltrationProperties(IProperties filtrationProperties)
    {
        Preconditions.checkNotNull(filtrationProperties);
        this.filtrationProperties = new MapProperties(filtrationProperties);

        return this;
    }

    @Override
    protected void getData(Range range, boolean recalculate, AsyncCallback<GetDtObjectListResponse> callback)
    {
        // When no types are permitted the callback gets an empty exact result at once and no
        // request is sent.
        if (Constants.NOONE_SET.equals(selectContext.getPermittedTypes()))
        {
            callback.onSuccess(new GetDtObjectListResponse(Collections.<DtObject>emptyList(), 0, true, 0));
            return;
        }
        GetPossibleValuesForAttributeAction action = null;
        // Without an attribute or with filtering off, the else branch casts the attribute type to
        // an object type and uses its related metaclass.
        if (null != prsContext.getAttribute() && prsContext.isFilterEnabled())
        {
            AttributeFqn attrFqn = getAttrFqnByAttrMetaclass(prsContext.getAttribute());
            action = new GetPossibleValuesForAttributeAction(attrFqn);
            // Filtration properties are stripped and sent only for a form object whose UUID is not
            // "tempUuid".
            if (!"tempUuid".equals(prsContext.getObject().getUUID()))
            {
                removeUnnecessaryProperties();
                action.setFiltrationProperties(filtrationProperties);
            }
            action.setAttrCodeForSort(getAttrForSortFromAttr(prsContext.getAttribute()))
                    .setAttributeValuesExcluded(prsContext.areAttributeValuesExcluded(),
                            prsContext.getObject().getUUID())
                    .setUseDirectAndBackFilter(prsContext.get("showLinkedObjects") == Boolean.TRUE)
                    .setRecalculate(recalculate)
                    .setSelect(new SelectedValueDtObject(
                            prsContext.getObject().getProperty(prsContext.getAttribute().getCode())));
        }
        else
        {
            AttributeType type = prsContext.getAttributeType();
            ClassFqn relationFqn = ((ObjectAttributeType)type.cast()).getRelatedMetaClass();
            action = new GetPossibleValuesForAttributeAction(relationFqn);
            if (prsContext.getPresentation() != null)
            {
                // Sort comes from the presentation's "selectSorting" property when a presentation
                // is set.
                action.setAttrCodeForSort((String)prsContext.getPresentation().getProperty("selectSorting"));
            }
            action.setSelect(new SelectedValueDtObject());
        }

        action.setPermittedTypes(selectContext.getPermittedTypes());
        // A null range, as in a search, leaves first result and max results unset, so the request
        // carries no paging.
        if (range != null)
            action.setFirstResult(range.getStart()).setMaxResults(range.getLength());
        // The search string sent is the current field value, not the one captured by the callback.
        action.setSearchString(searchString);
        action.setFilteredByScript(prsContext.isFilteredByScript());
        dispatch.execute(action, callback);
    }

    @Override
    protected AsyncCallback<GetDtObjectListResponse> getDataCallback(final String searchString,
            final HasData<DtObject> display, final Range visible)
    {
        return new BasicCallback<GetDtObjectListResponse>() {

            @Override
            protected void handleFailure(Throwable t)
            {
                super.handleFailure(t);
                display.setRowCount(0, true);
            }

            @Override
            protected void handleSuccess(GetDtObjectListResponse response)
            {
                if (!ObjectUtils.equals(searchString, AttrDtOAsyncDataProvider.this.searchString))
                {
                    return;
                }
                // Row count before merging, the base when the server count is not exact; rows
                // already loaded are then skipped by equality, so overlapping pages add no
                // duplicates.
                int totalCount = getObjects().size();
                //Если старый список объектов содержит новый, то список не меняется
                getObjects().addAll(Collections2.filter(response.getObjects(), new Predicate<DtObject>() {

                    @Override
                    public boolean apply(DtObject input)
                    {
                        return !getObjects().contains(input);
                    }
                }));

                // An exact count replaces the total; otherwise it is added to the rows loaded
                // before this reply, so 30 loaded and an inexact 26 give 56.
                if (response.allCountExact())
                {
                    totalCount = response.allCount();
                }
                else
                {
                    totalCount += response.allCount();
                }
                // Stored so rangeChanged can refresh from the loaded rows without another request.
                allCount = totalCount;
                allCountExact = response.allCountExact();
                
                // The selection comes from the reply, and refresh writes it back to the form
                // object.
                SelectedValueDtObject selected = response.getSelectedValues();
                refresh(totalCount, response.allCountExact(), visible, selected, display, getObjects());
                
            }
        };
    }

    /** Получение списка кодов обязательных атрибутов */
    private Set<String> getRequiredAttrCodes()
    {
        // Codes never stripped: fixed system codes, the edited attribute itself and the attributes
        // its scripts use.
        Set<String> requiredCodes = Sets.newHashSet();
        requiredCodes.add("UUID");
        requiredCodes.add("title");
        requiredCodes.add("agreement");
        requiredCodes.add("service");
        requiredCodes.add("metaClass");
        if (prsContext.getAttribute() != null)
        {
            requiredCodes.add(prsContext.getAttribute().getCode());
            if (prsContext.getAttribute().getAttrsUsedInScript() != null)
            {
                requiredCodes.addAll(prsContext.getAttribute().getAttrsUsedInScript());
            }
            if (prsContext.getAttribute().getAttrsUsedInCompOnFormScript() != null)
            {
                requiredCodes.addAll(prsContext.getAttribute().getAttrsUsedInCompOnFormScript());
            }
        }
        return requiredCodes;
    }
    
    /** 
     * Удаление ненужных для выборки свойств
     * 
     * <p><b>Ненужными</b> свойствами будем считать свойства, с типом текст и
     * текстовый документ<p>
     */ 
    private void removeUnnecessaryProperties()
    {
        // The flag is set only after a full pass, so when the service is not the synchronous
        // variant or no attribute is set nothing happens and the strip is tried again on the next
        // request.
        if (isRemovedUnnecessaryProperties)
            return;
        else if (metainfoService instanceof MetainfoServiceSync && prsContext.getAttribute() != null)
        {
            MetainfoServiceSync metainfoServiceSync = (MetainfoServiceSync)metainfoService;
            
            // Looks up, synchronously, the metaclass that declares the edited attribute, to read
            // the types of its attributes.
            MetaClass metaClass = metainfoServiceSync.getMetaClass(prsContext.getAttribute().getFqn().getClassFqn());
            Collection<Attribute> attributes = metaClass.getAttributes();
            Set<String> requiredCodes = getRequiredAttrCodes();
            Set<String> codesToDelete = Sets.newHashSet();
            for (Attribute attr : attributes)
            {
                String attrTypeCode = attr.getType().getCode();
                String attrCode = attr.getCode();
                if (unnecessaryAttrCodes.contains(attrTypeCode) && !requiredCodes.contains(attrCode))
                {
                    codesToDelete.add(attrCode);
                }
            }
            // Codes are collected first and removed afterwards; an attribute matches when its type
            // code is "text" or "richtext" and its code is not required.
            for (String code : codesToDelete)
            {
                filtrationProperties.removeProperty(code);
            }
            isRemovedUnnecessaryProperties = true;
        }
    }
}
