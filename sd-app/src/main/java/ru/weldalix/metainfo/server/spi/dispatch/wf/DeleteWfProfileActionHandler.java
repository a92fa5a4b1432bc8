package ru.weldalix.metainfo.server.spi.dispatch.wf;

import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.ProcessSettingsLogService;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.IMassProblemDao;
import ru.weldalix.core.server.util.ErrorDetails;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.store.WfProfile;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.dispatch2.DeleteWfProfileAction;

/**
 * Обработчик {@link DeleteWfProfileAction}
 */
@Component
public class DeleteWfProfileActionHandler extends TransactionalActionHandler<DeleteWfProfileAction, SimpleResult<String>>
{
    @Inject
    private MetainfoServicePersister persister;
    @Inject
    private MetainfoServiceBean metainfoService;
    @Inject
    private DaoFactory daoFactory;
    @Inject
    private MessageFacade messages;
    @Inject
    private MetainfoUtils metainfoUtils;
    @Inject
    private MetainfoModification metainfoModification;
    @Inject
    private ProcessSettingsLogService adminLog;

    /**
     * Конструктор
     */
    public DeleteWfProfileActionHandler()
    {
    }

    @Override
    public SimpleResult<String> executeInTransaction(DeleteWfProfileAction action, ExecutionContext context)
            throws DispatchException
    {
        AdminChecker.check();
        metainfoModification.modify();

        // Runs before anything is read or deleted, so a profile in use is left unchanged.
        beforeDelete(action);

        String wfProfileFolderCode = action.getClassFqn().getId();
        // The profile is read before deletion so the audit log can still describe it.
        WfProfile wfProfile = metainfoService.getWorkflowProfile(wfProfileFolderCode, action.getCode());
        persister.deleteWfProfile(wfProfileFolderCode, action.getCode());
        adminLog.wfProfileDelete(wfProfile);
        // The cache is cleared after the store so a failed persist does not leave the cache out of
        // sync.
        metainfoService.deleteWorkflowProfileFromCache(wfProfileFolderCode, action.getCode());
        return new SimpleResult<String>(action.getCode());
    }

    /**
     * Проверяет, что wf-профиль не используется объектами; иначе бросает исключение,
     * в котором перечислены первые из таких объектов.
     */
    @SuppressWarnings("unchecked")
    protected <T extends IUUIDIdentifiable & ITitled> void beforeDelete(DeleteWfProfileAction action)
    {
        IMassProblemDao<T> dao = (IMassProblemDao<T>)daoFactory.get(action.getClassFqn());

        // Fetches at most four objects: three are listed and the fourth only shows that more
        // exist.
        List<T> list = dao.listMassProblemSlaves(action.getCode(), 0, 4);
        if(!list.isEmpty())
        {
            String wfProfileFolderCode = action.getClassFqn().getId();
            WfProfile wfProfile = metainfoService.getWorkflowProfile(wfProfileFolderCode, action.getCode());

            // For example, five users yield three titles followed by the localized etc word.
            String objs = StringUtilities.join(list.subList(0, Math.min(ErrorDetails.SHOWN_OBJECTS, list.size())), ITitled.TITLE_EXTRACTOR);
            if(list.size() > ErrorDetails.SHOWN_OBJECTS)
            {
            	objs += " " + messages.getMessage("etc"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            final String msg = messages.getMessage("DeleteWfProfileActionHandler.canNotDeleteUsedAt", //$NON-NLS-1$
                    metainfoUtils.getLocalizedValue(wfProfile.getTitle()), objs);

            throw new FxException(msg, true);
        }
    }
}
