/*
 * Handles the metainfo import action: it checks admin rights, reads the uploaded file named by the
 * action's upload UUID, unmarshals it into a MetainfoContainer, hands that to the import bean,
 * then reloads the license and notifies the external provider. The uploaded file is deleted in a
 * finally block whether the import succeeds or fails. The public entry point wraps the private one
 * and turns transaction-rollback failures into one localized upload error. Any other exception
 * passes through unchanged.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.transaction.RollbackException;
import javax.xml.bind.helpers.DefaultValidationEventHandler;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.apache.commons.fileupload.FileItem;
import org.hibernate.HibernateException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.UnexpectedRollbackException;

import ru.weldalix.commons.server.utils.ExceptionsUtil;
import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.IReadableException;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.license.LicensingService;
import ru.weldalix.core.server.upload.UploadService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.metainfo.server.spi.ExtMetainfoDataProvider;
import ru.weldalix.metainfo.server.spi.MetainfoContainer;
import ru.weldalix.metainfo.server.spi.MetainfoExportSource;
import ru.weldalix.metainfo.shared.dispatch2.ImportMetainfoAction;

/**
 *
 * Action обработчик для загрузки метаинформации
 *
 */
@Component
public class ImportMetainfoActionHandler extends TransactionalActionHandler<ImportMetainfoAction, EmptyResult>
{

	/** Логгер */
	private static final Logger LOG = LoggerFactory.getLogger(ImportMetainfoActionHandler.class);

	/** Бин импорта метаинформации */
	@Inject
	private MetainfoExportSource metaInfoTransferBean;

	/** Сервис загруженных файлов */
	@Inject
	private UploadService uploadService;

	/** Util для работы с xml */
	@Inject
	private XmlUtils xmlUtils;

	/** Сервис локализации */
	@Inject
	private MessageFacade messages;

	/** Сервис лицензии */
	@Inject
	private LicensingService licenseService;

	/** Провайдер обработки события перезагрузки метаинформации */
	@Inject
	private ExtMetainfoDataProvider extProvider;
	

	/** @see net.customware.gwt.dispatch.server.TransactionalActionHandler#executeInTransaction(
     * net.customware.gwt.dispatch.shared.Action, net.customware.gwt.dispatch.server.ExecutionContext) **/
	@Override
	public EmptyResult executeInTransaction( ImportMetainfoAction action, ExecutionContext context )
			throws DispatchException
	{
		try
		{
			// Delegates to the private overload; the catch below only classifies what escapes it.
			return executeInTransaction( action );
		}
		catch( Exception e )
		{
			// A rollback is reported either as Spring's UnexpectedRollbackException or as the JTA
			// RollbackException, so both cause types are checked.
			boolean uploadError = ExceptionsUtil.findCauseByClass( e, UnexpectedRollbackException.class ) != null;
			uploadError = uploadError || ExceptionsUtil.findCauseByClass( e, RollbackException.class ) != null;
			if( !uploadError )
			{
				// A HibernateException counts as an upload error only when its message is exactly
				// this text; any other Hibernate failure is rethrown as is.
				Throwable hinernateException = ExceptionsUtil.findCauseByClass( e, HibernateException.class );
				uploadError = hinernateException != null
						&& "Current transaction is not in progress".equals( hinernateException.getMessage() );
			}
			if( uploadError )
			{
				LOG.error( e.getMessage(), e );
				// The original exception is logged before being replaced, because the user sees
				// only the localized message.
				throw new FxException( messages.getMessage( "ImportMetainfoAction.uploadErorr" ), true );
			}
			// This precise rethrow compiles because the try body can only throw DispatchException
			// or unchecked exceptions.
			throw e;
		}
	}

	/**
	 * Выполнение действия внутри транзакции
	 *
	 * @param action
	 *            действие
	 * @return результат обработки действия
	 * @throws DispatchException
	 *             возникшее исключение
	 */
	private EmptyResult executeInTransaction( ImportMetainfoAction action ) throws DispatchException
	{
		// проверяем наличие прав администратора на изменение метаинформации
		AdminChecker.check();

		try
		{
			// The upload must still be stored under this UUID; the finally block removes it, so a
			// repeated call with the same action cannot reuse it.
			FileItem fileItem = uploadService.get( action.getUploadUuid() );
			MetainfoContainer cnt = parseFileItem( fileItem );
			metaInfoTransferBean.importObject( cnt );

			//перезагружаем лицензию
			licenseService.reload();
			// License reload and provider notification run only after importObject returns, so a
			// failed import skips both.
			extProvider.onMetainfoReload();

			return EmptyResult.instance;
		}
		finally
		{
			try
			{
				// Delete errors are logged at debug level and swallowed so they cannot replace an
				// exception thrown by the import.
				uploadService.delete( action.getUploadUuid() );
			}
			catch( Exception e )
			{
				LOG.debug( e.getMessage(), e );
			}
		}
	}

	/**
	 * Парсит файл с метаинфой
	 *
	 * @param fileItem - {@link FileItem}
	 * @return {@link MetainfoContainer}
	 */
	protected MetainfoContainer parseFileItem( FileItem fileItem )
	{
		// The JAXB context is built from the package that holds MetainfoContainer, so the root
		// element must map to a class in that package.
		String pkgName = MetainfoContainer.class.getPackage().getName();
		try( InputStream is = fileItem.getInputStream() )
		{
			try
			{
				// DefaultValidationEventHandler stops unmarshalling on the first error or fatal
				// error and continues past warnings.
				return (MetainfoContainer)xmlUtils.parseXml( is, pkgName, new DefaultValidationEventHandler() );
			}
			catch( Exception e )
			{
				// The cause's text goes into the message only when it is marked user-readable;
				// otherwise an empty string fills the placeholder. An IOException thrown while
				// parsing also lands here as a format error.
				String mess = isReadable( e ) ? e.getMessage() : "";
				throw new FxException( messages.getMessage( "metainfo.cannotLoadMetainfoFileWrongFormat", mess ), e );
			}
		}
		catch( IOException ioex )
		{
			// Only IOExceptions from getInputStream or from closing the stream reach this catch.
			throw new FxException( ioex );
		}
	}

	/**
	 * Читаемое для пользователя исключение
	 *
	 * @param e - {@link Exception}
	 * @return {@link Boolean}
	 */
	private boolean isReadable( Exception e )
	{
		// True only when the exception implements IReadableException and also reports itself
		// readable.
		return e instanceof IReadableException && ( (IReadableException)e ).isReadable();
	}
}
