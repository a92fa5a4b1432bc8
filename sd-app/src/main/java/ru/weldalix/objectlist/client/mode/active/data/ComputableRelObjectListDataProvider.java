/*
 * Feeds a related-object list whose items come from an attribute of the form object rather than
 * from a list query. On each range change it reads the first attribute of the content's chain from
 * the form object and collects those objects' UUIDs. It then requests them from the object service
 * with the mode's attribute codes as properties. The display gets the returned objects from row 0
 * and readiness is fired.
 */
package ru.weldalix.objectlist.client.mode.active.data;

import com.google.common.collect.Lists;
import com.google.gwt.view.client.HasData;
import com.google.inject.name.Named;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.common.AbstractAsyncDataProvider;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.content.ErrorHandlerCallback;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.RelObjectList;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.mode.ObjectListMode;

public class ComputableRelObjectListDataProvider extends AbstractAsyncDataProvider<DtObject>
        implements ObjectListDataProvider
{
    @Inject
    @Named("listHasData")
    private HasData<DtObject> hasData;

    @Inject
    private ObjectListContext context;
    @Inject
    private ObjectListBase content;
    @Inject
    protected ObjectService service;
    @Inject
    private ObjectListMode mode;

    /**
     * Set by bind. Refresh uses it to bind on the first call and to reload on later calls.
     */
    private boolean binded = false;

    @Override
    public void bind()
    {
        addDataDisplay(hasData);
        binded = true;
    }

    @Override
    public void refresh()
    {
        if (!binded)
        {
            bind();
        }
        else
        {
            onRangeChanged(hasData);
        }
    }

    @Override
    public void unbind()
    {
        if (binded)
        {
            removeDataDisplay(hasData);
        }
    }

    @Override
    protected void onRangeChanged(final HasData<DtObject> display)
    {
        // With no columns configured, nothing is requested and the display is left unchanged.
        if (mode.getAttributes().isEmpty())
        {
            return;
        }
        DtObject object = context.getFormObject();
        CommonUtils.assertObjectNotNull(object);
        // Only the first link of the attribute chain is read, and content must be a RelObjectList
        // or the cast fails.
        String attribute = ((RelObjectList)content).getAttributesChain().iterator().next().getAttrCode();
        List<DtObject> visibleItems = (List<DtObject>)object.getProperty(attribute);
        if (visibleItems == null)
        {
            // A missing attribute value is treated as an empty list, so an empty UUID collection
            // is requested.
            visibleItems = Lists.newArrayList();
        }
        Collection<String> uuids = CollectionUtils.transform(visibleItems, CommonUtils.UUIDExtractor.INSTANCE);
        DtoProperties properties = new DtoProperties("", mode.getAttributeCodes());
        // An inexact row count taken from the attribute list is shown until the server answers
        // with the exact size.
        display.setRowCount(visibleItems.size(), false);
        service.getObjects(uuids, properties, new ErrorHandlerCallback<List<DtObject>>(context)
        {
            @Override
            protected void handleSuccess(List<DtObject> result)
            {
                display.setRowCount(result.size(), true);
                display.setRowData(0, result);
                fireReady();
            }
        });
    }
}
