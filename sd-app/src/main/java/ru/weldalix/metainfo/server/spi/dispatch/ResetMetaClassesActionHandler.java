/*
 * Resets the metaclasses listed in a ResetMetaClassesAction inside one transaction and returns an
 * empty result. After an admin check and a single modification signal, each metaclass is loaded in
 * turn. Its attributes selected by AttributeFilters.attrType(true) are reset through HandlerUtils,
 * and cases also get their attribute groups and UI reset. Each metaclass is persisted before the
 * loop moves to the next one.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.ResetMetaClassesAction;
import ru.weldalix.metainfo.shared.filters.AttributeFilters;

/**
 * Обработчик {@link ResetMetaClassesAction}
 *
 */
@Component
public class ResetMetaClassesActionHandler extends TransactionalActionHandler<ResetMetaClassesAction, EmptyResult>
{
    @Inject
    private MetainfoServiceBean metainfoService;
    @Inject
    private MetainfoServicePersister persister;
    @Inject
    private HandlerUtils handlerUtils;
    @Inject
    private MetainfoModification metainfoModification;
    private static final Logger LOG = LoggerFactory.getLogger(ResetMetaClassesActionHandler.class);

    /* (non-Javadoc)
     * @see net.customware.gwt.dispatch.server.TransactionalActionHandler#executeInTransaction(net.customware.gwt.dispatch.shared.Action, net.customware.gwt.dispatch.server.ExecutionContext)
     */
    @Override
    public EmptyResult executeInTransaction(ResetMetaClassesAction action, ExecutionContext context)
    {
        // The admin check and the modification signal run once, before the loop, so an empty fqn
        // list still performs both and returns EmptyResult.
        AdminChecker.check();
        metainfoModification.modify();
        for(ClassFqn fqn : action.getFqns())
        {
            LOG.info("Reset metaclass " + fqn);
            MetaClassImpl metaClass = metainfoService.getMetaClass(fqn);
            handlerUtils.resetAttributes(metaClass, AttributeFilters.attrType(true));
            // Only cases get their groups and UI reset. For a list holding a class and one of its
            // cases, the class gets only its attributes reset, while the case gets all three
            // resets.
            if(fqn.isCase())
            {
                handlerUtils.resetAttributeGroups(metaClass);
                handlerUtils.resetUI(fqn);
            }
            persister.persist(metaClass);
        }
        return EmptyResult.instance;
    }

}
