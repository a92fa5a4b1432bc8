package ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.markerprofiles;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.TreeReflector;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.HasCodeAndTitle;
import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix;
import ru.weldalix.metainfo.shared.elements.sec.MarkerGroup;
import ru.weldalix.metainfo.shared.elements.sec.SecDomain;
import ru.weldalix.metainfoadmin.client.sec.CellActionHandler;
import ru.weldalix.metainfoadmin.client.sec.matrix.ScriptEditedEvent;
import ru.weldalix.metainfoadmin.client.sec.matrix.checkboxmatrix.CheckBoxMatrixPresenter;

/**
 * Пресентер матрицы доступа маркеров и профилей
 * @param <T> - тип строчных данных
 */
public class MarkersProfilesPresenter<T extends HasCode & ITitled> extends CheckBoxMatrixPresenter<T, MarkersProfilesDisplay>
{
    /**
     * Флаг того, что перевёрнутая матрица (сначала - Действия, затем - Профили)
     */
    private boolean inverted = false;

    /** запоминание фильтра на время Undo */
    private String oldFilterValue;

    /**
     * Конструктор.
     * 
     * @param display
     *            - видимая часть экрана
     * @param eventBus
     *            - {@link EventBus}
     */
    @Inject
    public MarkersProfilesPresenter(MarkersProfilesDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }
    
    /**
     * Инициализация презентера.
     * 
     * @param fqn
     *            - fqn класса объекта прав.
     * @param forProfiles
     *            - если <code>true</code>, то фильтр по профилям, иначе - по маркерам
     * @param context
     *            контекст родителя (картотеки или типа сбщ)     
     */
    public void init(ClassFqn fqn, boolean forProfiles, Context context)
    {
        // Base init runs first; the inverted flag is only applied to the display after it.
        super.init(fqn, context);
        
        // Stored before the base init can trigger initDomain, because initDomain reads this flag
        // to choose the filter tree; set later, the filter would be built from markers regardless.
        inverted = forProfiles;
        getDisplay().setInverted(forProfiles);
    }
    
    @Override
    public void onScriptEdited(ScriptEditedEvent event)
    {
        //в этой матрице будет не более одного родительского presenter'а
        if(event.getParentPresenter() != this)
            return;
        
        super.onScriptEdited(event);

        // Re-reads the script flag after the base handling so the cell shows whether a script now
        // exists for this key.
        getDisplay().setHasScript(event.getKey(), accessMatrixContext.hasScript(event.getKey()));
    }
    
    @Override
    public void refreshDisplay()
    {        
        // запоминаем значение фильтра
        oldFilterValue = getDisplay().getSelectList().getValue();
        // The filter value is saved before the base refresh so onRefreshDisplay can restore the
        // same column instead of the first enabled item.
        super.refreshDisplay();
    }

    @Override
    protected void bindHandlers()
    {
        super.bindHandlers();
        
        // обрабатываем изменение фильтра 
        registerHandler(getDisplay().getSelectList().addValueChangeHandler(new ValueChangeHandler<String>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<String> event)
            {
                // The column code must change before fillMatrix, which fills the column named by
                // the filter.
                getDisplay().setColumnCode(event.getValue());
                matrixBuilder.fillMatrix();
            }
        }));
        
        // обработчик на клик на поле, где находится связанный с ячейкой метод доступа или скрипт
        getDisplay().setCellClickHandler(new CellActionHandler()
        {            
            @Override
            public void onCellAction(AccessMatrix.Key key)
            {
                // Only marker rows open the script editor; clicks on other rows are ignored.
                if (accessMatrixContext.isMarkerCode(key.rowCode))
                {
                    // Нужно пройти по алгоритму поиска скрипта для ячеек, дабы увидеть его из дочернего типа сообщения
                    key = getDisplay().modifyKey(key);

                    editScript(key);
                }
            }
        });
    }
    
    @SuppressWarnings("deprecation")
    @Override
    protected void initDomain(SecDomain d)
    {
        super.initDomain(d);
        
        // если фильтруем по профилям, то сначала профили, потом действия
        TreeReflector<HasCodeAndTitle> profiles = accessMatrixContext.createProfileTree();
        TreeReflector<HasCodeAndTitle> markersTree = accessMatrixContext.createMarkersTree();
        // Inverted means filtering by profiles, so the select holds profiles and the rows are the
        // other dimension.
        fillSelectFilter(inverted ? profiles : markersTree);
        
        // Rows are prepared only after the filter is filled, since fillSelectFilter also sets the
        // column code.
        matrixBuilder.prepareMatrix();
    }
    
    @Override
    protected void onBind()
    {
        super.onBind();
        
        // заголовок для колонки строк меняем в зависимости от того, что выбрано в фильтре
        getDisplay().setFirstColumnHeader(inverted ? messages.actions() : messages.profiles());
    }
    
    @Override
    protected void onRefreshDisplay()
    {
        // On the first refresh nothing was saved, so the selection made by fillSelectFilter is
        // kept.
        if (oldFilterValue != null)
        {
            getDisplay().getSelectList().setValue(oldFilterValue);
            getDisplay().setColumnCode(oldFilterValue);
        }
        // Runs whether or not a value was restored, so the matrix always matches the current
        // filter.
        matrixBuilder.fillMatrix();
    }
    
    @Override
    protected void resetToParentData()
    {
        // запоминаем значение фильтра
        oldFilterValue = getDisplay().getSelectList().getValue();
        // Same save as in refreshDisplay, so resetting to parent data keeps the chosen column.
        super.resetToParentData();    
    }
    
    /**
     * Заполнить список фильтра
     * @param filterTree
     */
    void fillSelectFilter(TreeReflector<HasCodeAndTitle> filterTree)
    {
        final IStringSelectList<String> sl = getDisplay().getSelectList();
        // Cleared first so repeated initDomain calls do not duplicate items.
        sl.clear();
        filterTree.traverseTree(new TreeReflector.TreeTraverser<HasCodeAndTitle>()
        {
            /** по умолчанию ничего не выбрано */
            boolean selected = false;
            
            @Override
            public void traverse(int treeLevel, HasCodeAndTitle t)
            {
                // Marker groups are listed as disabled headings and can never become the
                // selection.
                boolean enabled = !(t instanceof MarkerGroup);
                sl.addItemWithIndent(t.getTitle(), t.getCode(), enabled, treeLevel);
                
                // Only the first enabled item is selected; if the tree has no enabled item,
                // nothing is selected and the value stays as clear left it.
                if (enabled && !selected)
                {
                    selected = true;
                    // первое доступное значение в списке делаем выбранным
                    sl.setValue(t.getCode());
                    getDisplay().setColumnCode(t.getCode());
                }
            }
        });
    }
}
