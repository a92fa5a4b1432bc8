package ru.weldalix.metainfoadmin.client.wf.graph.diagram;

import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.SimplePanel;

import org.sgx.raphael4gwt.raphael.Paper;

import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.wf.graph.graph.GraphDrawable;
import ru.weldalix.core.client.widgets.BlockTitle;

/**
 * Интерфейс для дисплея диаграммы процесса.
 */
public interface WorkflowDiagramDisplay extends Display
{
    /**
     * Нарисовать диаграмму.
     */
    void draw();

    /**
     * Получить объект с блоком настраиваемых секций.
     */
    BlockTitle getBlockTitle();

    /**
     * Получить базовый элемент диалогового окна рисования диаграммы.
     */
    Panel getPanel();

    /**
     * Получить панель, на которую выводится диаграмма.
     */
    SimplePanel getPaperPanel();

    /**
     * Получить панель инструментов.
     */
    ButtonToolBarDisplay getToolBar();

    /**
     * Спрятать сообщение.
     */
    void hideMessage();

    /**
     * Находится ли окно в фазе загрузки данных.
     */
    boolean isProcessing();

    /**
     * Установить в отрисовку диаграмму
     */
    void setGraph(GraphDrawable pGraphDrawable);

    /**
     * Устанавливает лист рафаэль, на котором отрисовывается диаграмма.
     */
    void setPaper(Paper paper);

    /**
     * Установить заголовок дисплея
     */
    void setTitle(String title);

    /**
     * Показать сообщение.
     */
    void showMessage(String string);
}
