package ru.weldalix.core.client.wf.graph.graph;

import com.google.common.base.Function;

import org.sgx.raphael4gwt.raphael.Paper;

import ru.weldalix.metainfo.shared.elements.HasEnabled;
import ru.weldalix.metainfo.shared.elements.wf.VertexModel;

/**
 * Отображаемая вершина.
 * 
 */
public interface VertexDrawable extends HasEnabled
{
    /**
     * Counterpart of EdgeDrawable.MODEL_EXTRACTOR, used for vertices.
     */
    public static final Function<VertexDrawable, VertexModel> MODEL_EXTRACTOR = new Function<VertexDrawable, VertexModel>()
    {
        @Override
        public VertexModel apply(VertexDrawable param)
        {
            return param.getModel();
        }
    };

    /**
     * Отображает вершину.
     */
    void draw(Paper paper);

    /**
     * @return Хранимая модель.
     */
    VertexModel getModel();

    /**
     * Освобождает используемые ресурсы.
     */
    void remove(Paper paper);

    /**
     * Изменяет отображение, если вершина является активной.
     * 
     * @param value
     */
    void setActive(boolean value);

    /**
     * Устанавливает софт режим обработки соединения.<br/>
     * В soft правила предотвращения неудачных соединений отключаются.
     * 
     * @param value true - да, по умолчанию false.
     */
    void setEditable(boolean value);

    /**
     * Устанавливает активность отображаемого объекта.
     * 
     * @param value true по умолчанию
     */
    void setEnabled(boolean value);

    /**
     * Обновляет информацию об отображаемой вершине, получив данные о ней из DOM-дерева.
     */
    void updateDimensionsFromRaphael();
}
