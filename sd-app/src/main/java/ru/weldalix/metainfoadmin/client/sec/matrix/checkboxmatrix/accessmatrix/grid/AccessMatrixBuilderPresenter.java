/*
 * Builds the access matrix with the domain's profiles as columns and the marker tree as rows, then
 * fills each marker cell from AccessMatrixContext. init must run first: it copies and sorts the
 * profiles and creates the shared edit and delete commands. prepareMatrix adds one column per
 * profile carrying those commands and then builds the rows. fillMatrix writes each cell's value,
 * script mark and enabled state, and reflectValue leaves only the cells that differ from the
 * parent matrix in the context's values map.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix.grid;

import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.util.Collections;
import java.util.List;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.elements.HasCodeAndTitle;
import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix;
import ru.weldalix.metainfo.shared.elements.sec.Marker;
import ru.weldalix.metainfo.shared.elements.sec.MarkerGroup;
import ru.weldalix.metainfo.shared.elements.sec.Profile;
import ru.weldalix.metainfoadmin.client.sec.DialogCommand;
import ru.weldalix.metainfoadmin.client.sec.SecDomainCommandParam;
import ru.weldalix.metainfoadmin.client.sec.SecGinjector;
import ru.weldalix.metainfoadmin.client.sec.matrix.AccessMatrixContext;
import ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.accessmatrix.AccessMatrixDisplay;
import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseBuilderPresenter;
import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseColumnBuilder;

/**
 * Отображает данные модели в матрице без установленных заранее данных о строках/столбцах.
 *
 */
public class AccessMatrixBuilderPresenter extends AccessMatrixBaseBuilderPresenter<Marker, AccessMatrixDisplay>
{
    @Inject
    private SecGinjector.DialogFactory<Profile> profileDialogFactory;
    /**
     * Список профилей матрицы
     */
    private List<Profile> profiles;
    /**
     * Первая команда колонки профиля
     */
    private DialogCommand<Profile> editProfileCommand;
    /**
     * Вторая команда колонки профиля
     */
    private DialogCommand<Profile> deleteProfileCommand;

    @Inject
    public AccessMatrixBuilderPresenter(EventBus eventBus,
            @Assisted AccessMatrixDisplay display,
            @Assisted Context context)
    {
        super(eventBus, display, context);
    }

    /**
     * @see AccessMatrixBaseBuilderPresenter#fillMatrix()
     */
    @Override
    public void fillMatrix()
    {
        // MarkerGroup entries are skipped, and any other entry is cast to Marker for isEnabled, so
        // rowsTree must hold only these two kinds.
        for (HasCodeAndTitle marker : rowsTree)
        {
            if (marker instanceof MarkerGroup)
            {
                continue;
            }
            for (Profile profile : profiles)
            {
                AccessMatrix.Key key = new AccessMatrix.Key(profile.getCode(), marker.getCode());
                Boolean value = accessMatrixContext.getMatrixValue(key);
                getDisplay().setValue(key, value);
                // Runs after setValue and may add the key to, or remove it from, the context's
                // values map.
                reflectValue(key, value);
                getDisplay().setHasScript(key, accessMatrixContext.hasScript(key));
                getDisplay().setEnabled(key, accessMatrixContext.isEnabled(profile, (Marker)marker));
            }
        }
    }

    /**
     * @see AccessMatrixBaseBuilderPresenter#init(AccessMatrixContext)
     */
    @Override
    public void init(AccessMatrixContext accessMatrixContext)
    {
        super.init(accessMatrixContext);
        // Copying into a new list keeps the domain's own profile collection in its order; the sort
        // sets the left-to-right column order.
        profiles = Lists.newArrayList(accessMatrixContext.getDomain().getAccessMatrix().getProfiles());
        Collections.sort(profiles, CommonUtils.ITITLED_COMPARATOR);
        // Both commands are created once with no profile and shared by all columns; each column
        // passes its profile through addCommand.
        deleteProfileCommand = profileDialogFactory.createDelDialogCommand(null);
        editProfileCommand =
            profileDialogFactory.createEditDialogCommand(new SecDomainCommandParam<Profile>(null, null, accessMatrixContext
                    .getDomain()));
    }

    /**
     * @see AccessMatrixBaseBuilderPresenter#prepareMatrix()
     */
    @Override
    public void prepareMatrix()
    {
        super.prepareMatrix();
        // profiles is set only by init, so init must run before this.
        for (Profile profile : profiles)
        {
            AccessMatrixBaseColumnBuilder columnBuilder = getDisplay().createColumnBuilder();
            columnBuilder.start(profile.getCode());
            columnBuilder.addCommand(editProfileCommand, profile);
            columnBuilder.addCommand(deleteProfileCommand, profile);
            columnBuilder.finish(profile.getTitle());
        }
        // Rows are prepared only after all profile columns exist.
        prepareMatrixRows();
    }

    /**
     * Устанавливает статус наследования ячейки матрицы прав, сравнивая значение ячейки с аналогичной ячейкой родительской
     * матрицы прав.
     */
    @Override
    public void reflectValue(AccessMatrix.Key key, Boolean value)
    {
        // A key with no entry in the parent data counts as false.
        Boolean parentValue = accessMatrixContext.getDomain().getAccessMatrix().getParentData().get(key);
        parentValue = parentValue != null ? parentValue : false;
        // Example: no parent entry and value false give true. A null value never equals the
        // parent, so a null cell is always stored.
        boolean valueEquals = parentValue.equals(value);
        boolean scriptEquals = accessMatrixContext.isScriptEqualsToParent(accessMatrixContext.getScript(key), key);
        boolean inherited = valueEquals && scriptEquals;
        if (inherited)
        {
            getDisplay().setInherited(key, true);
            // Removing inherited cells leaves in values only the cells that override the parent.
            accessMatrixContext.getValues().remove(key);
        }
        else
        {
            getDisplay().setInherited(key, false);
            accessMatrixContext.getValues().put(key, value);
        }
        // Scripts are enabled only for checked cells; null disables them just as false does.
        getDisplay().enableScript(key, Boolean.TRUE.equals(value));
    }

}
