/*
 * Requests a load or a save of a metaclass's workflow diagram, answered with a SimpleResult
 * wrapping a GraphModel. The two static factories are the public way to build it: each fixes the
 * action code and decides whether a model travels with the request. A load carries only the
 * metaclass and leaves the model null; a save carries both the metaclass and the model.
 */
package ru.weldalix.metainfo.shared.dispatch2.wf;

import com.google.gwt.user.client.rpc.IsSerializable;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.wf.GraphModel;

/**
 * Действие в workflow
 */
public class WorkflowDiagramAction implements Action<SimpleResult<GraphModel>>
{
    /**
     * Код действия
     */
    public enum WorkflowDiagramActionCode implements IsSerializable
    {
        /**
         * Сохранить модель
         */
        Save,
        /**
         * Загрузить модель
         */
        Load
    }

    /**
     * Создание действия загрузки модели
     * @param metaClass метакласс
     * @return WorkflowDiagramAction
     */
    public static WorkflowDiagramAction createLoadAction(ClassFqn metaClass)
    {
        // The model is null here, so getGraphModel on a load action returns null.
        return new WorkflowDiagramAction(metaClass, null, WorkflowDiagramActionCode.Load);
    }

    /**
     * Создание действия сохранения модели
     * @param metaClass метакласс
     * @param graphModel Диаграма
     * @return WorkflowDiagramAction
     */
    public static WorkflowDiagramAction createSaveAction(ClassFqn metaClass, GraphModel graphModel)
    {
        return new WorkflowDiagramAction(metaClass, graphModel, WorkflowDiagramActionCode.Save);
    }

    /**
     * Код действия
     */
    private WorkflowDiagramActionCode actionCode;

    /**
     * Метакласс
     */
    private ClassFqn metaClassFqn;

    /**
     * Диаграма
     */
    private GraphModel graphModel;

    /**
     * Needed by serialization; leaves every field null.
     */
    protected WorkflowDiagramAction()
    {
        // nothing
    }

    /**
     * Protected, so code outside the package that does not subclass this class builds actions
     * through createLoadAction or createSaveAction.
     */
    protected WorkflowDiagramAction(ClassFqn metaClass, GraphModel graphModel,
            WorkflowDiagramActionCode actionCode)
    {
        this.graphModel = graphModel;
        this.metaClassFqn = metaClass;
        this.actionCode = actionCode;
    }

    public WorkflowDiagramActionCode getActionCode()
    {
        return actionCode;
    }

    public ClassFqn getClassFqn()
    {
        return metaClassFqn;
    }

    public GraphModel getGraphModel()
    {
        return graphModel;
    }

}
