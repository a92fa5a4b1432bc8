package ru.weldalix.core.client.wf.graph.graph;

import com.google.common.base.Function;

import org.sgx.raphael4gwt.raphael.Paper;

import ru.weldalix.metainfo.shared.elements.wf.EdgeModel;

/**
 * Отображаемое ребро графа.
 */
public interface EdgeDrawable
{
    /**
     * Shared extractor used to turn a set of drawables into the set of their models, for example
     * when restoring a selection after a rebuild.
     */
    public static final Function<EdgeDrawable, EdgeModel> MODEL_EXTRACTOR = new Function<EdgeDrawable, EdgeModel>()
    {
        @Override
        public EdgeModel apply(EdgeDrawable param)
        {
            // Assumes the argument is non-null, since package parameters are non-null by default.
            return param.getModel();
        }
    };

    /**
     * @return Хранимая модель.
     */
    EdgeModel getModel();

    /**
     * Освобождает имеющиеся ресурсы и перерисовывает объект.
     */
    void refresh(Paper paper);

    /**
     * Освобождает используемые ресурсы.
     */
    void remove(Paper paper);

    /**
     * Устанавливает софт режим обработки соединения.<br/>
     * В soft правила предотвращения неудачных соединений отключаются.
     * 
     * @param value true - да, по умолчанию false.
     */
    void setEditable(boolean value);
}
