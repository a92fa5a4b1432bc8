/*
 * Handles each ExportListEvent from the local bus by building criteria for the current list and
 * mapping each shown column to its presentation code. It then asks the server for counts and
 * either exports at once, asks for confirmation, or opens the deferred-export email dialog. An
 * immediate export saves the settings on the server and opens a page addressed by the returned
 * uuid.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.export;

import com.google.common.collect.Maps;
import com.google.gwt.user.client.Window;
import com.google.gwt.view.client.Range;
import com.google.inject.Provider;

import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.client.LocationUtils;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.common.impl.DialogsImpl;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dispatch.AdvlistExportInfoResponse;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.AdvlistColumn;
import ru.weldalix.metainfo.shared.ui.ListEditor;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.mode.active.criteria.DtoCriteriaGenerator;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.AdvListPresenterControllerImpl;

public class AdvListPresenterExportControllerImpl<R extends ObjectListContext> extends AdvListPresenterControllerImpl<R> implements ExportListEventHandler
{
    @Inject
    private CommonMessages messages;
    @Inject
    private ObjectService service;
    @Inject
    private ListEditor<Attribute> columnsModel;
    @Inject
    private DtoCriteriaGenerator criteriaGenerator;
    @Inject
    private Provider<AddAdvlistDeferredExportPresenter> provider;

    @Override
    public void bind()
    {
        super.bind();
        // Adds the export listener after the base bind, storing its registration in hrs.
        hrs.add(localEventBus.addHandler(ExportListEvent.getType(), this));
    }

    @Override
    public void onExportList()
    {
        // Criteria cover the range starting at row 0 with length 1000.
        Range range = new Range(0, 1000);
        final DtoCriteria crit = criteriaGenerator.generateCriteria(range);
        // When rows are selected, only their uuids pass the added filter; otherwise the whole
        // criteria apply.
        if(!getMode().getSelectedObjects().isEmpty())
        {
            crit.addFilters(Filters.in(CommonUtils.extractUuids(getMode().getSelectedObjects())));
        }
        // Insertion order keeps the column order of the list settings in both the map and the key
        // set given to the criteria.
        final Map<String, String> properties = Maps.newLinkedHashMap();
        for(AdvlistColumn column : settings.get().getColumnList())
        {
            String attrCode = column.getAttrCode();
            Attribute attribute = columnsModel.getDomain().get(attrCode);
            // Columns whose attribute is unknown to the editor domain or has no entry in the
            // original values are left out of the export.
            if(attribute == null || !columnsModel.getOriginal().getValues().containsKey(attrCode))
            {
                continue;
            }
            String prsCode = columnsModel.getOriginal().getValues().get(attrCode).getProperty("attributeListEditorPresentationColumn");
            properties.put(attrCode, prsCode);
        }
        // For a list of removed objects the removal date is added at the end unless a column
        // already shows it.
        if(getMode().isRemoved() && !properties.containsKey("removalDate"))
        {
            properties.put("removalDate", "dateTimeView");
        }
        crit.setProperties(properties.keySet());
        service.getAdvistExportInfo(crit, new BasicCallback<AdvlistExportInfoResponse>(display)
        {
            @Override
            protected void handleSuccess(AdvlistExportInfoResponse response)
            {
                int objCount = response.getObjCount();
                int exportCount = response.getExportCount();
                int defaultSize = response.getDefaultSize();
                // Cases are tried in order. With defaultSize 500, objCount 300 and exportCount
                // 1000 the export runs at once. objCount 2000 with exportCount 1000 opens the
                // email dialog. objCount 2000 with exportCount 400 asks for confirmation with a
                // message built from 500 and 2000. An exportCount of 0 opens the email dialog
                // whatever objCount is.
                if(exportCount == 0)
                {
                    // The dialog gets init before bind because its onBind reads the counts and
                    // address set there.
                    AddAdvlistDeferredExportPresenter dialog = provider.get();
                    dialog.init(crit, properties, objCount, exportCount, defaultSize, response.getEmail());
                    dialog.bind();
                }
                else if(objCount <= defaultSize)
                {
                    export(crit, properties);
                }
                else if(exportCount > defaultSize)
                {
                    AddAdvlistDeferredExportPresenter dialog = provider.get();
                    dialog.init(crit, properties, objCount, exportCount, defaultSize, response.getEmail());
                    dialog.bind();
                }
                else
                {
                    new DialogsImpl().info(messages.exportAdvlist(), messages.exportConfirmMessageConfines(defaultSize, objCount),
                            new DialogCallback()
                            {
                                @Override
                                protected void onOK(Dialog widget)
                                {
                                    // Only OK triggers the export, which starts before the
                                    // inherited OK handling runs.
                                    export(crit, properties);
                                    super.onOK(widget);
                                }
                            }, Dialogs.Buttons.OK, Dialogs.Buttons.CANCEL);
                }
            }
        });

    }

    @Override
    protected void onShow()
    {

    }

    @Override
    protected void onHide()
    {

    }

    @Override
    public void refresh()
    {
    }

    private void export(DtoCriteria crit, Map<String, String> properties)
    {
        // The server takes criteria and column map and answers with a uuid. The opened address is
        // the current mode path plus exportAdvlist?uuid= and that uuid, shown in the parent frame
        // without a location bar.
        service.saveExportListFeatures(crit, properties, new BasicCallback<String>(display)
        {
            @Override
            protected void handleSuccess(String uuid)
            {
                String pathToMode = LocationUtils.getPathToCurrentMode();
                StringBuilder sb = new StringBuilder(pathToMode).append("exportAdvlist");
                sb.append('?');
                sb.append("uuid").append('=').append(uuid);
                Window.open(sb.toString(), "_parent", "location=no");
            }
        });
    }
}
