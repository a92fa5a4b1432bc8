/*
 * Builds the metainfo transfer panel from its UiBinder template and hands its export buttons and
 * import upload widgets to the presenter through the display interface. The constructor binds the
 * template first, so every @UiField is filled before the title block is linked to the container.
 * Presenter code brackets server calls with startProcessing and stopProcessing, which switch the
 * transfer controls off and back on together.
 */
package ru.weldalix.admin.client.metainfo.transfer;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Widget;

import ru.weldalix.core.client.widgets.AbstractAttentionWidget;
import ru.weldalix.core.client.widgets.BlockTitleImpl;
import ru.weldalix.core.client.widgets.SimpleFileUpload;

public class MetainfoTransferDisplayImpl extends Composite implements MetainfoTransferDisplay
{
    interface MetainfoTransferDisplayImplUiBinder extends UiBinder<Widget, MetainfoTransferDisplayImpl>
    {
    }

    private static MetainfoTransferDisplayImplUiBinder uiBinder = GWT.create(MetainfoTransferDisplayImplUiBinder.class);

    @UiField
    AbstractAttentionWidget errorContainer;

    @UiField
    BlockTitleImpl title;

    @UiField
    Widget container;

    @UiField
    Button currentLogExport;

    @UiField
    Button licenseExport;

    @UiField
    SimpleFileUpload licenseImport;

    @UiField
    Button metainfoExport;

    @UiField
    SimpleFileUpload metainfoImport;

    @UiField
    Button reportsExport;

    @UiField
    SimpleFileUpload reportsImport;

    @UiField
    SimpleFileUpload scriptsImport;

    @UiField
    Button statisticExport;

    @UiField
    Button systemInfoExport;

    public MetainfoTransferDisplayImpl()
    {
        // Must run before any field is used, because the fields stay null until createAndBindUi
        // returns.
        initWidget(uiBinder.createAndBindUi(this));
        // Links the title block to the container widget; it needs both bound fields, so it has to
        // follow the binding.
        title.setControlledWidget(container);
    }

    /**
     * The panel holds no handlers or resources of its own, so there is nothing to release.
     */
    @Override
    public void destroy()
    {
    }

    public HasClickHandlers getCurrentLogExport()
    {
        return currentLogExport;
    }

    public AbstractAttentionWidget getError()
    {
        return errorContainer;
    }

    public HasClickHandlers getLicenseExport()
    {
        return licenseExport;
    }

    public SimpleFileUpload getLicenseImport()
    {
        return licenseImport;
    }

    public HasClickHandlers getMetainfoExport()
    {
        return metainfoExport;
    }

    public SimpleFileUpload getMetainfoImport()
    {
        return metainfoImport;
    }

    public HasClickHandlers getReportsExport()
    {
        return reportsExport;
    }

    public SimpleFileUpload getReportsImport()
    {
        return reportsImport;
    }

    public SimpleFileUpload getScriptsImport()
    {
        return scriptsImport;
    }

    public HasClickHandlers getStatisticExport()
    {
        return statisticExport;
    }

    public HasClickHandlers getSystemInfoExport()
    {
        return systemInfoExport;
    }

    @Override
    public void startProcessing()
    {
        // Disabling happens here: processing(false) passes false as the enabled flag, so the
        // controls are off while a request runs.
        processing(false);
    }

    @Override
    public void stopProcessing()
    {
        processing(true);
    }

    /**
     * Sets one enabled state on the export buttons and import uploads; the current log button and
     * the error widget are left as they are.
     */
    private void processing(boolean enabled)
    {
        metainfoExport.setEnabled(enabled);
        metainfoImport.setEnabled(enabled);
        licenseExport.setEnabled(enabled);
        licenseImport.setEnabled(enabled);
        reportsExport.setEnabled(enabled);
        reportsImport.setEnabled(enabled);
        scriptsImport.setEnabled(enabled);
        systemInfoExport.setEnabled(enabled);
        statisticExport.setEnabled(enabled);
    }
}
