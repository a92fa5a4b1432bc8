package ru.weldalix.metainfoadmin.client.sec.matrix.rolesgroups.profilepopup;

import com.google.common.collect.Maps;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.ToggleButton;
import com.google.inject.Inject;

import java.util.Map;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix;
import ru.weldalix.metainfoadmin.client.sec.CellActionHandler;

/**
 * Презентер для всплывающего окна со списком профилей доступа.
 */
public class ProfilesPopupPresenter extends BasicPresenter<ProfilesPopupDisplay>
{
    /**
     * Maps a profile code to its row index in the grid. It is kept in step with the display's
     * rows, because the index is taken just before the row is added.
     */
    private final Map<String, Integer> rows = Maps.newHashMap();
    private String markerCode;
    private CellActionHandler scriptClickHandler;
    private Presenter parentPresenter; 

    @Inject
    public ProfilesPopupPresenter(ProfilesPopupDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * Добавляет строку с названием профиля доступа.
     * 
     * @param profileCode
     *            код профиля доступа.
     * @param title
     *            название профиля доступа.
     * @param value
     *            если <code>true</code> то выбрано значение.
     * @param hasScript
     *            если <code>true</code> то имеется скрипт.
     * @param enabled
     *            если <code>true</code> то ячейка активна.
     */
    public void addRowInfo(final String profileCode, String title, boolean value, boolean hasScript, boolean enabled)
    {
        // The index is read before the display appends the row, so it equals the new row's
        // position.
        final int rowIndex = getDisplay().getGrid().getRowCount();
        rows.put(profileCode, rowIndex);
        Pair<ToggleButton, Anchor> widgets = getDisplay().addRowInfo(title);
        ToggleButton button = widgets.getLeft();
        Anchor anchor = widgets.getRight();
        // The value is set before the change handler is attached, so this initial set fires no
        // ProfileSelectedInPopupEvent.
        button.setValue(value, true);
        button.setEnabled(enabled);
        button.addValueChangeHandler(new ValueChangeHandler<Boolean>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<Boolean> event)
            {
                // A null value only clears the highlight and is not broadcast as a selection.
                if (event.getValue() == null)
                {
                    getDisplay().setSelected(rowIndex, false);
                }
                else
                {
                    getDisplay().setSelected(rowIndex, event.getValue());
                    eventBus.fireEvent(
                            new ProfileSelectedInPopupEvent(event.getValue(), profileCode, markerCode, parentPresenter));
                }
            }
        });
        // Disabled rows get no script click handler, so their link is inert.
        if (enabled)
        {
            anchor.addClickHandler(new ClickHandler()
            {
                @Override
                public void onClick(ClickEvent event)
                {
                    if (scriptClickHandler != null)
                    {
                        // This key is profile code first, then marker code. The code set at click
                        // time is used, not the one set when the row was added.
                        scriptClickHandler.onCellAction(new AccessMatrix.Key(profileCode, markerCode));
                    }
                }
            });
        }
        if (hasScript)
        {
            anchor.addStyleName(WidgetResources.INSTANCE.tables().chbxTextSelected());
        }
    }

    /**
     * Очищает окошко.
     */
    public void clean()
    {
        this.rows.clear();
        // The display grid is not cleared here. The display clears it itself when the popup hides.
        markerCode = null;
    }

    /**
     * Устанавливает отображение имеющегося скрипта.
     * 
     * @param profileCode
     *            код профиля для которого требуется установит.
     * @param hasScript
     *            <code>true</code>, если скрипт существует, <code>false</code>
     *            иначе.
     */
    public void setHasScript(String profileCode, boolean hasScript)
    {
        // Unboxing throws a NullPointerException if the profile was never added through
        // addRowInfo, or was added before the last clean.
        int index = rows.get(profileCode);
        getDisplay().setHasScript(index, hasScript);
    }

    /**
     * Устанавливает код маркера.
     * 
     * @param markerCode
     *            код маркера.
     */
    public void setMarkerCode(String markerCode)
    {
        this.markerCode = markerCode;
    }

    public void setParentPresenter(Presenter parentPresenter)
    {
        this.parentPresenter = parentPresenter;
    }

    /**
     * Устанавливает {@link CellActionHandler#onCellAction} обработчик для
     * события нажатия на ссылку "скрипт".
     * 
     * @param scriptClickHandler
     *            обработчик для нажатия на ссылку "скрипт".
     */
    public void setScriptClickHandler(CellActionHandler scriptClickHandler)
    {
        this.scriptClickHandler = scriptClickHandler;
    }

    @Override
    protected void onBind()
    {}

}
