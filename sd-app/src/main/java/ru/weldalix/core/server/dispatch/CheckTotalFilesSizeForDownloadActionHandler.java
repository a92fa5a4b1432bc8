/*
 * Sums the stored sizes of the requested files with an HQL query and compares the total with the
 * configured export limit. It returns the limit in megabytes together with whether that limit is
 * exceeded.
 */
package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;
import javax.inject.Named;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.advlist.AdvlistExportParameters;
import ru.weldalix.core.shared.dispatch.CheckTotalFilesSizeForDownloadAction;
import ru.weldalix.core.shared.dispatch.CheckTotalFilesSizeForDownloadResponse;

/**
 * Обработчик действия CheckTotalFilesSizeForDownloadAction.
 */
@Component
public class CheckTotalFilesSizeForDownloadActionHandler
		extends TransactionalActionHandler<CheckTotalFilesSizeForDownloadAction, CheckTotalFilesSizeForDownloadResponse>
{
	@Inject
	private AdvlistExportParameters advParameters;
	@Inject
	@Named("sessionFactory")
	SessionFactory sessionFactory;
	/**
	 * Вернет указанный в конфигурации лимит суммарного размера файлов в мб и информацию о том, превышен ли он
	 */
	@Override
	public CheckTotalFilesSizeForDownloadResponse executeInTransaction(CheckTotalFilesSizeForDownloadAction action, ExecutionContext context)
			throws DispatchException
	{
		int maxFilesSize = advParameters.getMaxFileSizeInMb();
		// The value is cast to long before multiplying, so large limits do not overflow int. For
		// example, 3000 MB gives 3,145,728,000 bytes, which is above Integer.MAX_VALUE.
		long maxFilesSizeInBytes = (long)maxFilesSize * 1024 * 1024;
		Query query = sessionFactory.getCurrentSession().createQuery("select sum(fileSize) from file where id in (:ids)");
		query.setParameterList("ids", action.getFileIds());
		// The comparison is strict, so a total exactly equal to the limit counts as not exceeded.
		boolean filesSizeExceeded = (Long)query.uniqueResult() > maxFilesSizeInBytes ? true : false;

		return new CheckTotalFilesSizeForDownloadResponse(maxFilesSize, filesSizeExceeded);
	}
}
