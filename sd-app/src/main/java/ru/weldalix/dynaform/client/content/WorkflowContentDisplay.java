package ru.weldalix.dynaform.client.content;

import com.google.gwt.user.client.ui.SimplePanel;
import com.google.inject.ImplementedBy;

import org.sgx.raphael4gwt.raphael.Paper;

import ru.weldalix.core.client.content.ContentDisplay;
import ru.weldalix.core.client.wf.graph.graph.GraphDrawable;

/**
 * Интерфейс представления графа перехода
 */
@ImplementedBy(WorkflowContentDisplayImpl.class)
public interface WorkflowContentDisplay extends ContentDisplay
{
    /**
     * Вызов перерисовки графа
     */
    void draw();

    /**
     * Возвращает элемент, в котором будет рисоваться граф
     */
    SimplePanel getPaperPanel();

    /**
     * Инициализация граф и полотна, на котором он будет рисоваться 
     * @param graph граф
     * @param paper полотно
     */
    void init(GraphDrawable graph, Paper paper);
}
