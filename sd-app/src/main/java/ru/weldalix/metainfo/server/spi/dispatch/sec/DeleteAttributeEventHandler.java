package ru.weldalix.metainfo.server.spi.dispatch.sec;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.Set;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.metainfo.server.AfterAttributeDeleteEvent;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.dispatch.HandlerUtils;
import ru.weldalix.metainfo.server.spi.elements.AttributeImpl;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.AttrMarkerImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.SecDomainImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.StateSettingImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.WorkflowImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.sec.Marker;

/**
 * Обработчик события удаления атрибута. Удаление атрибута из существующих маркеров и из настроек статусов
 *
 *
 */
@Component
public class DeleteAttributeEventHandler implements ApplicationListener<AfterAttributeDeleteEvent>
{
    // Логгер
    static final Logger LOG = LoggerFactory.getLogger(DeleteAttributeEventHandler.class);

    /** конекст спринга. */
    @Inject
    private SpringContext springContext;

    /**
     * сервис сохранения мета-сервиса.
     */
    @Inject
    private MetainfoServicePersister persister;

    /**
     * данные по безопасности
     */
    @Inject
    private SecurityServiceBean securityService;

    /** сервис управления дельтой изменений. */
    @Inject
    private MetainfoModification metainfoModification;

    /** сервис метаиформации. */
    @SuppressWarnings("unused") // зависимость создается в ensureInitialized
    MetainfoServiceBean metainfoService;

    /** утилиты для хендлеров. */
    HandlerUtils handlerUtils;

    /** Инициализирован ли. */
    private boolean initialized;

    /**
     * Removes the deleted attribute from attribute markers of its class domain and all descendant
     * domains, then from the workflow state settings.
     */
    @Override
    public void onApplicationEvent(AfterAttributeDeleteEvent event)
    {
        // Dependencies are fetched lazily from the Spring context on the first event, not
        // injected.
        ensureInitialized();
        AttributeImpl attribute = (AttributeImpl) event.getSource();
        String attrCode = attribute.getCode();
        MetaClassImpl metaClass = attribute.getMetaClass();
        // Uses the metaclass fqn to find the starting security domain.
        delFromSecMarker(attrCode, metaClass.getFqn());
        delFromStateSettings(attrCode, metaClass);
    }

    /**
     * удаляем атрибут из настроек статусов, если он там присутствует
     *
     * @param attrCode
     *            - код удаленного атрибута
     * @param metaClass
     *            - метакласс, из которого удаляется атрибут
     */
    private void delFromStateSettings(String attrCode, MetaClassImpl metaClass)
    {
        // Marks the metainfo as modified even when no state setting matches.
        metainfoModification.modify();
        WorkflowImpl wf = metaClass.getWorkflow();
        for (StateSettingImpl ss : wf.getStateSettings())
        {
            // A state setting is matched by the attribute code; the settings of every state are
            // cleared.
            if (attrCode.equals(ss.getCode()))
            {
                LOG.debug("Clearing {}", ss);
                handlerUtils.clearCacheRecursive(ss.getCacheNode());
                persister.persist(metaClass);
            }
        }
    }

    /**
     * удаляем атрибут в локальных маркерах, если атрибут там был.
     *
     * @param attrCode
     *            - код атрибута, который удаляется.
     * @param fqn
     *            - полный код класса. из которого был удален атрибут.
     */
    private void delFromSecMarker(String attrCode, ClassFqn fqn)
    {
        SecDomainImpl domain = securityService.getDomain(fqn);
        // Breadth-first walk: each polled domain queues its children, so the whole subtree below
        // the class domain is visited.
        Queue<SecDomainImpl> forProcess = new ArrayDeque<>();
        forProcess.add(domain);
        while (!forProcess.isEmpty())
        {
            SecDomainImpl processDomain = forProcess.poll();
            //добавляем дочерние домены для обработки
            forProcess.addAll(processDomain.getChildren());
            boolean needToPersist = false;
            //у каждого маркера проверяем наличие аттрибута.
            for (Marker m : processDomain.getDeclaredMarkers())
            {
                //проверка на маркеры атрибутов (в которых присутствуют коды атрибутов)
                if (!(m instanceof AttrMarkerImpl))
                {
                    continue;
                }
                AttrMarkerImpl am = (AttrMarkerImpl) m;
                Set<String> attrCodes = am.getAddedElements();
                // The code is removed from both the added and the removed lists, and each changed
                // set is written back through its setter.
                if (attrCodes.remove(attrCode))
                {
                    am.setAddedElements(attrCodes);
                    needToPersist =  true;
                }
                attrCodes = am.getRemovedElements();
                if (attrCodes.remove(attrCode))
                {
                    am.setRemovedElements(attrCodes);
                    needToPersist =  true;
                }
            }
            // The marker cache is recalculated and the domain persisted only when some marker
            // actually changed.
            if (needToPersist)
            {
                //очищаем кэш маркера. и сохраняем домен
                processDomain.recalcMarkerCache();
                persister.persist(processDomain);
            }
        }
    }

    /**
     * метод, который один раз инициализирует данный хендлер: получает зависимости из контекста спринга, в
     * том числе и metainfoService.
     */
    private void ensureInitialized()
    {
        // Runs once; later events reuse the fetched beans. The flag is a plain field with no
        // synchronization.
        if (!initialized)
        {
            handlerUtils = springContext.getBean(HandlerUtils.class);
            metainfoService = springContext.getBean("metainfoService", MetainfoServiceBean.class);
            initialized = true;
        }
    }
}
