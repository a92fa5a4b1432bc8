package ru.weldalix.mailreader.server.filters;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.IDao;
import ru.weldalix.core.server.catalog.CatalogItemDao;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.mailreader.server.ReceiveMailException;
import ru.weldalix.mailreader.server.processor.IMailProcessHelper;
import ru.weldalix.mailreader.server.processor.IMailProcessingResult;
import ru.weldalix.mailreader.server.processor.MailProcessingResult;
import ru.weldalix.mailreader.server.processor.RejectReason;
import ru.weldalix.mailreader.server.queue.IInboundMailAttachment;
import ru.weldalix.mailreader.server.queue.IInboundMailMessage;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Сервис отсеивания нежелательной почты на основе черного списка. 
 *
 */
@Component
@Singleton
public class MailFilterServiceImpl implements MailFilterService
{
	/**
	 * логгер
	 */
	protected static final Logger _log = LoggerFactory.getLogger(MailFilterServiceImpl.class);

	/**
	 * Список допустимых расширений файлов
	 */
	public static final Set<String> acceptableExtensions = Collections.emptySet();

	/**
	 * Список недопустимых расширений файлов
	 */
	public static final Set<String> exceptableExtensions = Sets.newHashSet("exe", "com", "bin");

	/**
	 * Максимальный размер одного файла
	 */
	public static final long MAX_FILE_SIZE = 32L * 1024L * 1024L;

	/**
	 * Максимальный размер всех файлов письма
	 */
	public static final long MAX_FILES_SIZE = 256L * 1024L * 1024L;
	@Inject
	IMailProcessHelper mailProcessHelper;
	/**
	 * Сервис локализации
	 */
	@Inject
	MessageFacade messages;
	/**
	 * Вспомогательные утилиты
	 */
	@Inject
	CommonUtils utils;
	/**
	 * Сервис метаинформации
	 */
	@Inject
	MetainfoService service;
	/**
	 * Фабрика DAO объектов
	 */
	@Inject
	DaoFactory daoFactory;
	
	/**
	 * Список email (черный)
	 */
	private List<BlackWhiteListItem> blackItems;

	/**
	 * Список email (белый)
	 */
	private List<BlackWhiteListItem> whiteItems;

	/**
	 * Формирует результат отклонения письма по черному списку
	 * @param catalogCode код справочника
	 * @param messageCode код сообщения о поле письма
	 * @return результат обработки с причиной отклонения
	 */
	public IMailProcessingResult BlackListRejectReason(String catalogCode, String messageCode)
	{
		// The catalog title is inserted into the reason text, so an unknown catalog code fails
		// here rather than returning a result.
		return new MailProcessingResult().reject(RejectReason.BLACKLIST,
				messages.getMessage("RejectReason.blacklist", messages.getMessage(messageCode),
						service.getCatalog(catalogCode).getTitle()));
	}

	/**
	 * Проверяет вложения и адрес отправителя письма
	 * @throws ReceiveMailException если письмо не прошло проверку
	 */
	public void checkMailMessage(IInboundMailMessage message, Collection<String> acceptableExtensions,
			Collection<String> exceptableExtensions, long maxFilesSize) throws Exception
	{
		// Проверка на разрешенные/запрещенные типы приложений и заголовки
		String badAttachment = mailProcessHelper.hasBadAttachment(message, acceptableExtensions,
				exceptableExtensions);
		// Если плохое вложение, то обработка сообщения завершается.
		if (badAttachment != null)
		{
			// Unlike filter, this method reports problems by throwing; the true flag is passed to
			// every exception here.
			throw new ReceiveMailException(badAttachment, true);
		}
		// получаем ошибку вложения, если оно большое (больше допустимого размера одного вложения или суммы вложений)
		String bigAttachment = hasBigAttachment(message, maxFilesSize);
		// если ошибка не null, то обработка завершается
		if (bigAttachment != null)
		{
			throw new ReceiveMailException(bigAttachment, true);
		}
		// проверка валидность почты клиента
		String clientEmail = message.getFrom().getAddress();
		// A non-null return is the error text; null means the address passed.
		String invalidEmail = mailProcessHelper.isInvalidEmail(clientEmail);
		if (invalidEmail != null)
		{
			_log.error("Mail processing error: invalid client email " + clientEmail);
			throw new ReceiveMailException(invalidEmail, true);
		}
	}

	/**
	 * Проверяет, пуст ли белый список
	 * @return true, если белый список пуст или не задан
	 */
	public boolean emptyWhiteList()
	{
		return whiteItems == null || whiteItems.isEmpty();
	}

	/** {@inheritDoc} */
	@Override
	public IMailProcessingResult filter(IInboundMailMessage mailMessage)
	{
		// поиск по email черного списка
		String fromAddress = mailMessage.getFrom().getAddress();
		// Sender is matched by exact title equality here, while subject and body are matched by
		// substring.
		Collection<String> blackListEmailsCatalogObjects = findUUIDsBlackListEmails(fromAddress, 
						"blackListEmails");
		if (!blackListEmailsCatalogObjects.isEmpty())
		{
			return BlackListRejectReason("blackListEmails",
					"RejectReason.blacklist.field.sender");
		}
		// проверка на запрещенную тему через сравнение со справочником "Черный список тем писем"
		if (!StringUtilities.isEmptyTrim(mailMessage.getSubject()))
		{
			// Skipped for blank subjects, so an empty subject can never be rejected by the subject
			// catalog.
			boolean isSubjectInBlackList = isSubjectInBlacklist(mailMessage.getSubject());
			if (isSubjectInBlackList)
			{
				return BlackListRejectReason("blackListSubject",
						"RejectReason.blacklist.field.subject");
			}
		}
		// проверка на запрещенное слово в письме через сравнение со справочником "Черный список содержимого тел писем"
		if (!StringUtilities.isEmptyTrim(mailMessage.getBody())
				&& isBlackListCatalogContains(
						mailMessage.getBody(),
						"blackListContent"))
		{
			return BlackListRejectReason("blackListContent",
					"RejectReason.blacklist.field.body");
		}

		// проверка на запрещенный email отправителя
		IMailProcessingResult result = new MailProcessingResult();
		// Black list is checked before the white list, so an address in both is rejected.
		if (haveEmail(fromAddress, true))
		{
			return result.reject(RejectReason.INVALID_EMAIL);
		}
		// проверка на присутствие в белом списке, если он не пустой
		if (!emptyWhiteList() && !haveEmail(fromAddress, false))
		{
			// A non-empty white list turns into an allow-list: any sender not containing one of
			// its values is rejected. After resetCache the list is null and this check is skipped.
			return result.reject(RejectReason.INVALID_EMAIL);
		}

		// Проверка на разрешенные/запрещенные типы приложений и заголовки
		String badAttachment = mailProcessHelper.hasBadAttachment(mailMessage, acceptableExtensions,
				exceptableExtensions);
		// Если плохое вложение, то обработка сообщения завершается.
		if (badAttachment != null)
		{
			// Attachment checks run only after all sender and content checks have passed.
			return result.reject(RejectReason.BAD_ATTACHMENTS, badAttachment);
		}
		// получаем ошибку вложения, если оно большое (больше допустимого размера одного вложения или суммы вложений)
		String bigAttachment = hasBigAttachment(mailMessage, MAX_FILES_SIZE);
		// если ошибка не null, то обработка завершается
		if (bigAttachment != null)
		{
			return result.reject(RejectReason.BIG_ATTACHMENT, bigAttachment);
		}
		
		// проверка валидность почты клиента
		String clientEmail = mailMessage.getFrom().getAddress();
		String invalidEmail = mailProcessHelper.isInvalidEmail(clientEmail);
		if (invalidEmail != null)
		{
			_log.error("Mail processing error: invalid client email "
					+ clientEmail);
			return result.reject(RejectReason.INVALID_EMAIL, invalidEmail);
		}		
		
		// Returned unchanged when no check rejected the message.
		return result;
	}

	/**
	 * Проверяет, входит ли email в черный или белый список
	 * @param email адрес
	 * @param inBlackList проверять черный / белый список 
	 * @return находится ли email в списке 
	 */
	public boolean haveEmail(String email, boolean inBlackList)
	{
		// выбираем нужный список
		List<BlackWhiteListItem> items = inBlackList ? blackItems : whiteItems;
		// после сброса кэша список отсутствует и считается пустым
		if (items == null)
		{
			// A null list, as left by resetCache, matches nothing rather than failing.
			return false;
		}
		String suspected = email.toLowerCase();
		for (BlackWhiteListItem item : items)
		{
			if (suspected.contains(item.getValue().toLowerCase()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Инициализирует экземпляр сервиса 
	 */
	@PostConstruct
	public void init()
	{
		// Starts with empty lists; nothing in this class fills them, so haveEmail returns false
		// until they are set elsewhere.
		blackItems = new ArrayList<>();
		whiteItems = new ArrayList<>();
	}

	/**
	 * Сбрасывает кэшированные черный и белый списки
	 */
	public void resetCache()
	{
		// After this, emptyWhiteList reports true and haveEmail returns false for both lists.
		blackItems = null;
		whiteItems = null;
	}

	/**
	 * Осуществляет поиск по строке в справочниках по фильтру
	 * (черный список темы, черный список содержимого полей)
	 * @param verifiedString - строка, которую ищем 
	 * @param catalogCode код справочника 
	 * @return список UUID найденных элементов
	 */
	protected List<String> findUUIDsBlackListCatalog(String verifiedString, String catalogCode)
	{
		// The reverse filter matches catalog items whose title occurs in the given string rather
		// than the other way round.
		IObjectFilter filter = Filters.revert("title", verifiedString, true, true);
		return findUUIDsBlackListCatalogFilters(catalogCode, filter);
	}
	
	/**
	 * Осуществляет поиск по строке в справочнике по равенству названия (черный список ящиков)
	 * @param fromAddress - строка, которую ищем
	 * @param catalogCode код справочника
	 * @return список UUID найденных элементов
	 */
	protected List<String> findUUIDsBlackListEmails(String fromAddress, String catalogCode)
	{
		IObjectFilter filter = Filters.eq("title", fromAddress, true);
		return findUUIDsBlackListCatalogFilters(catalogCode, filter);
	}
	
	/**
	 * Проверяет, содержит ли строка название какого-либо элемента справочника
	 * "Черный список содержимого тел писем"
	 */
	protected boolean isBlackListCatalogContains(String verifiableString, String catalogCode) {
		String loverCaseString = verifiableString.toLowerCase();
		// The catalogCode argument is not used; titles always come from the content black-list
		// catalog.
		List<String> titles = ((CatalogItemDao) daoFactory.get(Constants.BlackListContentCatalog.ITEM_FQN)).listTitles();
		for (String title : titles) {
			if (loverCaseString.contains(title.toLowerCase())) {
				return true;
			}
		}
		return false;
	}
	
	private List<String> findUUIDsBlackListCatalogFilters(String catalogCode, IObjectFilter filter) {
		ClassFqn classFqn = ClassFqn.parse(catalogCode);
		IDao<?> dao = daoFactory.get(classFqn);
		DtoCriteria dtoCriteria = new DtoCriteria(classFqn);
		// Removed catalog items are excluded, so archived entries never cause a rejection.
		dtoCriteria.addFilters(Filters.and(filter, Filters.removed(false)));
		return dao.listUuids(dtoCriteria);
	}

	/**
	 * Проверяет размер вложений в сообщении на допустимый размер
	 * @param message - проверяемое сообщение
	 * @param maxFilesSize - общий размер вложений
	 * @return null если все хорошо
	 */
	private String hasBigAttachment(IInboundMailMessage message, long maxFilesSize)
	{
		long sumSize = 0;
		for (IInboundMailAttachment attachment : message.getAttachments())
		{
			// A single attachment over 32 MiB (33554432 bytes) rejects at once, before the total
			// is checked.
			if (attachment.getSize() > MAX_FILE_SIZE)
			{
				return messages.getMessage("RejectReason.bigAttachment.oneFileMessage", attachment.getFilename(),
						MAX_FILE_SIZE);
			}
			else
			{
				sumSize += attachment.getSize();
			}
		}
		// Each file is at most 32 MiB, so the sum stays far below long overflow; e.g. nine 30 MiB
		// files total 270 MiB and exceed the 256 MiB limit.
		if (sumSize > maxFilesSize)
		{
			return messages.getMessage("RejectReason.bigAttachment.sumFilesMessage", maxFilesSize);
		}
		return null;
	}
	
	/**
	 * Проверяет, содержит ли тема название элемента справочника запрещенных тем писем
	 * @param subject тема
	 * @return содержится ли 
	 */
	private boolean isSubjectInBlacklist(String subject) {
		List<String> titles = ((CatalogItemDao) daoFactory.get(Constants.BlackListSubjectCatalog.ITEM_FQN)).listTitles();
		// Null subject is treated as empty, which matches only an empty title.
		String lowerSubject = subject != null ? subject.toLowerCase() : "";
		for (String title : titles) {
			if (lowerSubject.contains(title.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

}
