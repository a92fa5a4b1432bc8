/*
 * Presenter for the access matrix editor, driving AccessMatrixDisplay over an event bus that also
 * carries script-edit events from other presenters. During bindButtons it gives the display an
 * add-profile tool, and its cell-click handler opens script editing only for marker rows.
 * Unchecking a cell clears that cell's script. Script edits belonging to this presenter refresh
 * the cell's inherited and has-script marks, and onRefreshDisplay rebuilds the grid through
 * matrixBuilder, building columns and rows before filling values.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.common.FactoryParam;
import ru.weldalix.core.client.content.toolbar.display.ImageToolDisplay;
import ru.weldalix.core.client.content.toolbar.display.factories.ImageFactory;
import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix;
import ru.weldalix.metainfo.shared.elements.sec.Marker;
import ru.weldalix.metainfo.shared.elements.sec.Profile;
import ru.weldalix.metainfoadmin.client.sec.CellActionHandler;
import ru.weldalix.metainfoadmin.client.sec.SecGinjector;
import ru.weldalix.metainfoadmin.client.sec.matrix.MatrixValueChangeEvent;
import ru.weldalix.metainfoadmin.client.sec.matrix.ScriptEditedEvent;
import ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.CheckBoxMatrixPresenter;

public class AccessMatrixPresenter extends CheckBoxMatrixPresenter<Marker, AccessMatrixDisplay>
{
    /**
     * Фабрика диалогов профилей
     */
    @Inject
    SecGinjector.DialogFactory<Profile> profileDialogFactory;
    /**
     * Фабрика презентеров профилей
     */
    @Inject
    SecGinjector.PresenterFactory<Profile> profilePresenterFactory;
    /**
     * Фабрика изображений
     */
    @Inject
    ImageFactory imageFactory;

    @Inject
    public AccessMatrixPresenter(AccessMatrixDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    @Override
    public void onMatrixValueChange(MatrixValueChangeEvent event)
    {
        // An unchecked cell loses its script: the key is mapped to null, not removed, before the
        // base handler sees the event.
        if (!event.getValue())
        {
            accessMatrixContext.getScripts().put(event.getKey(), null);
        }
        super.onMatrixValueChange(event);
    }

    @Override
    public void onScriptEdited(ScriptEditedEvent event)
    {
        // Events whose parent presenter is another instance are ignored.
        if (event.getParentPresenter() != this)
            return;
        super.onScriptEdited(event);
        // Computed after super.onScriptEdited, comparing the edited script with the parent
        // matrix's script for the same key.
        boolean scriptEquals = accessMatrixContext.isScriptEqualsToParent(event.getScript(), event.getKey());
        getDisplay().setInherited(event.getKey(), scriptEquals);
        getDisplay().setHasScript(event.getKey(), accessMatrixContext.hasScript(event.getKey()));
    }

    /**
     * Создание кнопки "Добавить профиль"
     */
    protected void bindAddProfileTool()
    {
        ImageToolDisplay tool = imageFactory.create("addColumn", new FactoryParam<>("addColumn"));
        tool.addClickHandler(new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                onAddProfile();
            }
        });
        tool.ensureDebugId("addProfile");
        // This runs from bindButtons, and the display puts the tool into a header row only when it
        // builds header rows afterwards.
        getDisplay().setAddColumnTool(tool);
    }

    @Override
    protected void bindButtons()
    {
        super.bindButtons();
        bindAddProfileTool();
    }

    @Override
    protected void bindHandlers()
    {
        // Replaces the base handlers without calling super. A click edits a script only when the
        // row code is a marker code.
        getDisplay().setCellClickHandler(new CellActionHandler()
        {
            @Override
            public void onCellAction(AccessMatrix.Key key)
            {
                if (accessMatrixContext.isMarkerCode(key.rowCode))
                    editScript(key);
            }
        });
    }

    /**
     * Вызывается после нажатия на кнопку "Добавить профиль"
     */
    protected void onAddProfile()
    {
        // A new add-profile dialog presenter is created and bound on each click, for the context's
        // current domain.
        profilePresenterFactory.createAddDialogPresenter(accessMatrixContext.getDomain()).bind();
    }

    /**
     * @see CheckBoxMatrixPresenter#onRefreshDisplay()
     */
    @Override
    protected void onRefreshDisplay()
    {
        super.onRefreshDisplay();
        // Columns and rows must exist before fillMatrix writes values into their cells.
        matrixBuilder.prepareMatrix();
        matrixBuilder.fillMatrix();
    }
}
