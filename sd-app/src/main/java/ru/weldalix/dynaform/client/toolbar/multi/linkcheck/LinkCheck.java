package ru.weldalix.dynaform.client.toolbar.multi.linkcheck;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Интерфейс для проверок всязанности сущностей
 * 
 */
public interface LinkCheck {
    /**
     * Starts the check; the result text is delivered to the callback given to init, so init must
     * be called first.
     */
    void execute();

    /**
     * Информация для однотипной обработки связей (разные подходы за счёт LinkProcessor)
     */
    static class LinkInfo {
        // метакод связи владельца
        public String linkCode;
        // метакод связи в объекте из линка связи
        public String returnLinkCode;
        // класс объектов из линка связи
        public ClassFqn returnLinkOwnerFqn;
        // метод обработки линка связи (влияет на то, как метод будет работать с линком)
        public LinkProcessor linkProcessor;
    }

    /**
     * Resets per-run state and stores the callback that receives the notification text, empty when
     * no link blocks the action.
     */
    void init(DynaContext ctx, AsyncCallback<String> executionCallback);

}
