package ru.weldalix.core.client.wf.graph.graph;

import com.google.inject.ImplementedBy;

import java.util.Set;

import ru.weldalix.core.client.wf.graph.state.StateDrawable;
import ru.weldalix.core.client.wf.graph.transition.TransitionDrawable;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.GraphModel;

/**
 * Фабрика для создания нового графа над raphael из модели графа.
 * 
 */
@ImplementedBy(GraphDrawableFactoryImpl.class)
public interface GraphDrawableFactory
{
    /**
     * Создает модель отображаемого на raphael графа из модели графа состояний.
     * 
     * @param graphModel модель графа состояний
     * @param metaClass метакласс, к которому относится граф
     * @param selectedTransitions выбранные переходы
     * @param selectedStates выбранные вершины графа
     * @param hasDragAndDrop доступно ли перемещение узла графа
     * @return новый отображаемый граф
     */
    GraphDrawable create(GraphModel graphModel, MetaClass metaClass, Set<TransitionDrawable> selectedTransitions,
            Set<StateDrawable> selectedStates, boolean hasDragAndDrop);
}
