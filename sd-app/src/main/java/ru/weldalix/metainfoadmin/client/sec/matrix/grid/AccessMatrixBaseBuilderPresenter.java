/*
 * Builds the rows of an access matrix from a tree of markers and marker groups. `init` must run
 * first: it stores the matrix context, builds `rowsTree` and creates the delete and edit dialog
 * commands, which later steps read. `prepareMatrixRows` then walks the tree and passes each item
 * to `addRow`. `addRow` asks the display for a group-row or plain-row builder, drives it through
 * start, optional buttons or commands, and finish, and finally refreshes the layout. The parent
 * code passed to each builder comes from the tree, so builders can attach a row under its parent.
 * `fillMatrix`, `reflectValue` and `onBind` do nothing here.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix.grid;

import com.google.gwt.event.shared.EventBus;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.TreeReflector;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.metainfo.shared.elements.HasCodeAndTitle;
import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix;
import ru.weldalix.metainfo.shared.elements.sec.AttrMarker;
import ru.weldalix.metainfo.shared.elements.sec.ChangeStateMarker;
import ru.weldalix.metainfo.shared.elements.sec.Marker;
import ru.weldalix.metainfo.shared.elements.sec.MarkerGroup;
import ru.weldalix.metainfoadmin.client.sec.DialogCommand;
import ru.weldalix.metainfoadmin.client.sec.SecGinjector;
import ru.weldalix.metainfoadmin.client.sec.matrix.AccessMatrixContext;
import ru.weldalix.metainfoadmin.client.sec.matrix.AccessMatrixDisplayBase;

/**
 * Презентер для построения матрицы на основании метаинформации
 * 
 * @param <T> класс модели
 * @param <D> класс отображения матрицы
 * 
 */
public class AccessMatrixBaseBuilderPresenter<T, D extends AccessMatrixDisplayBase> extends BasicPresenter<D>
{
    /**
     * Filled by field injection; `init` calls it, so injection has to be done before `init`.
     */
    @Inject
    SecGinjector.MarkerDialogFactory markerFactory;

    protected final Context context;
    protected TreeReflector<HasCodeAndTitle> rowsTree;
    protected AccessMatrixContext accessMatrixContext;

    /**
     * These three stay null until `init` runs, and `addCommands` hands them to row builders.
     */
    private DialogCommand<Marker> deleteMarkerCommand;
    private DialogCommand<AttrMarker> editAttrMarkerCommand;
    private DialogCommand<ChangeStateMarker> editChangeStateMarkerCommand;

    /**
     * Группы, в строку которых добавляется кнопка добавления маркера
     */
    private static final List<String> MARKER_GROUP_WITH_ADD = Arrays.asList("viewAttrs", "editAttrs");

    /**
     * Конструктор
     *
     * @param eventBus - шина событий
     * @param display - отображение матрицы
     * @param context - контекст
     */
    protected AccessMatrixBaseBuilderPresenter(EventBus eventBus, D display, Context context)
    {
        super(display, eventBus);
        this.context = context;
    }

    /**
     * Заполняет матрицу
     */
    public void fillMatrix()
    {
        // dummy-метод
    }

    /**
     * Инициализация
     * 
     * @param accessMatrixContext - контекст матрицы
     */
    public void init(AccessMatrixContext accessMatrixContext)
    {
        this.accessMatrixContext = accessMatrixContext;
        rowsTree = createRowsTree();

        // All three commands are bound to the same content context and the matrix domain, so they
        // act on markers of that domain.
        deleteMarkerCommand = markerFactory.createDelDialogCommand(context, accessMatrixContext.getDomain());
        editAttrMarkerCommand = markerFactory.createEditAttrMarkerDialogCommand(context, accessMatrixContext.getDomain());
        editChangeStateMarkerCommand = markerFactory.createEditChangeStateMarkerDialogCommand(context, accessMatrixContext.getDomain());

    }

    /**
     * Подготовливает матрицу к построению - очистка
     */
    public void prepareMatrix()
    {
        display.clear();
    }

    /**
     * Отражает значение ключа на таблице
     * 
     * @param key - ключ
     * @param value - значение для ключа
     */
    public void reflectValue(AccessMatrix.Key key, Boolean value)
    {
        // dummy-метод
    };

    /**
     * Добавление строки таблицы
     * 
     * @param rowItem - информация для строки
     */
    protected void addRow(HasCodeAndTitle rowItem)
    {
        // A `MarkerGroup` becomes a collapsible group row; any other item becomes a plain marker
        // row with its command icons.
        if (rowItem instanceof MarkerGroup)
        {
            AccessMatrixBaseGroupRowBuilder groupRowBuilder = display.createGroupRowBuilder();
            groupRowBuilder.start(rowItem.getCode(), getParentCode(rowItem));
            // "viewAttrs" and "editAttrs" always get the add-marker button. "editStateGrp" gets it
            // only when the workflow has at least one active transition. Every other group gets no
            // button.
            if (MARKER_GROUP_WITH_ADD.contains(rowItem.getCode()))
            {
                groupRowBuilder.addAddMarkerBtn(eventBus);
            }
            else if ("editStateGrp".equals(rowItem.getCode()) && !context.getMetainfo().getWorkflow().getActiveTransitions().isEmpty())
            {
                groupRowBuilder.addAddMarkerBtn(eventBus);
            }
            groupRowBuilder.finish(rowItem.getTitle());
        }
        else
        {
            AccessMatrixBaseNotGroupRowBuilder rowBuilder = display.createRowBuilder();
            rowBuilder.start(rowItem.getCode(), getParentCode(rowItem));
            // Commands are added between `start` and `finish` because `finish` builds the tool
            // panel from the commands collected so far.
            addCommands(rowItem, rowBuilder);
            rowBuilder.finish(rowItem.getTitle());
        }
    }

    /**
     * Создание дерева строк таблицы на основе маркеров
     * 
     * @return дерево строк таблицы
     */
    protected TreeReflector<HasCodeAndTitle> createRowsTree()
    {
        return accessMatrixContext.createMarkersTree();
    }

    /**
     * Получение кода родителя элемента
     * 
     * @param rowItem - элемент
     */
    protected String getParentCode(HasCodeAndTitle rowItem)
    {
        HasCodeAndTitle parent = rowsTree.getParent(rowItem);
        if (parent == null)
        {
            // A root item has no parent, so it is given an empty parent code instead of null.
            return "";
        }
        return parent.getCode();
    }

    @Override
    protected void onBind()
    {
        // dummy-метод
    }

    /**
     * Построение строчек таблицы
     */
    protected void prepareMatrixRows()
    {
        HasCodeAndTitle rowItem;

        for (Iterator<HasCodeAndTitle> iter = rowsTree.iterator(); iter.hasNext();)
        {
            rowItem = iter.next();
            addRow(rowItem);
        }
        // Runs once, after every row has been added, rather than once per row.
        display.updateLayout();
    }

    /**
     * For example, a non-hardcoded `AttrMarker` declared in the current metaclass gets an edit
     * icon and then a delete icon. An `AttrMarker` inherited from another domain gets only the
     * edit icon.
     */
    private void addCommands(HasCodeAndTitle rowItem, AccessMatrixBaseNotGroupRowBuilder rowBuilder)
    {
        if (rowItem instanceof AttrMarker)
        {
            rowBuilder.addCommand(editAttrMarkerCommand, (AttrMarker) rowItem);
        }
        else if (rowItem.getCode().startsWith("editState"))
        {
            // Any non-attribute item whose code starts with "editState" is treated as a
            // `ChangeStateMarker`.
            rowBuilder.addCommand(editChangeStateMarkerCommand, (ChangeStateMarker) rowItem);
        }
        if (rowItem instanceof AttrMarker || rowItem.getCode().startsWith("editState"))
        {
            Marker attrMarker = (Marker) rowItem;
            // Deletion is offered only for markers that are not hardcoded and whose declaring
            // domain code equals the current metainfo's fqn string.
            if (!attrMarker.isHardcoded() &&
                context.getMetainfo().getFqn().toString().equals(attrMarker.getDeclaredDomainCode()))
            {
                rowBuilder.addCommand(deleteMarkerCommand, (Marker) rowItem);
            }
        }
    }
}
