package ru.weldalix.metainfo.shared.dispatch2.wf;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.wf.GraphModel;

/**
 * Действие на клиенте / сервере, пересчитывающее изменения в диаграмме
 */
public class RecalcWorkflowDiagramAction implements Action<SimpleResult<GraphModel>>
{
    /**
     * Класс для создания workflow
     */
    private ClassFqn metaClass;
    /**
     * Диаграмма
     */
    private GraphModel model;
    /**
     * Если необходимо сбросить состояния
     */
    private boolean resetStates;

    /**
     * Конструктор
     * @param model GraphModel
     * @param metaClass ClassFqn
     * @param resetStates если необходимо сбросить состояние для элементов
     */
    public RecalcWorkflowDiagramAction(GraphModel model, ClassFqn metaClass, boolean resetStates)
    {
        // The graph model is sent as given, without a copy, so changes to it before dispatch go
        // with the action.
        super();
        this.model = model;
        this.metaClass = metaClass;
        this.resetStates = resetStates;
    }

    /**
     * GWT-RPC needs a no-argument constructor to rebuild the action after deserialization; fields
     * stay null and false until filled in.
     */
    protected RecalcWorkflowDiagramAction() {};

    public ClassFqn getMetaClass()
    {
        return metaClass;
    }

    public GraphModel getModel()
    {
        return model;
    }

    /**
     * True asks the recalculation to reset element states as well.
     */
    public boolean needResetStates()
    {
        return resetStates;
    }
}
