package ru.weldalix.mailreader.server.queue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.FileContentStorage;
import ru.weldalix.mailreader.server.queue.InboundMailQueueItem.STATUS;

/**
 * Every public method runs in a transaction, because each one uses
 * sessionFactory.getCurrentSession(), and that needs an active transaction bound to the thread.
 */
@Component
@Transactional
public class InboundMailDao
{
    protected static final Logger _log = LoggerFactory.getLogger(InboundMailDao.class);

    /**
     * The HQL strings use the entity's fully qualified class name, so renaming or moving
     * InboundMailQueueItem changes the queries with it.
     */
    static final String DELETE_BY_TASK_HQL = "delete from "+InboundMailQueueItem.class.getName()+" itm where itm.taskId = :id";
    static final String DELETE_BY_UUIDS_HQL = "delete from "+InboundMailQueueItem.class.getName()+" itm where itm.id in (:ids)";
    /**
     * The bulk HQL updates and deletes go straight to the database and skip the session cache, so
     * items already loaded in this session keep their old status or still look present.
     */
    static final String UPDATE_STATUS_BY_TASK_HQL = "update "+InboundMailQueueItem.class.getName()+" as qi set qi.status = :newStatus where qi.status = :oldStatus and qi.taskId = :id";
    static final String UPDATE_STATUS_BY_UUIDS_HQL = "update "+InboundMailQueueItem.class.getName()+" as qi set qi.status =  :newStatus where qi.status = :oldStatus and qi.id in (:ids)";

    @Inject
    @Named("sessionFactory")
    SessionFactory sessionFactory;

    @Inject
    FileContentStorage fileContentStorage;

    /**
     * Создать запись о сообщении в очереди.
     */
    public InboundMailQueueItem create(String taskId, InboundMailMessage message)
    {
        // A new item always starts as WAITING with the current time, and enqueueDate is the sort
        // key for every ordered list below.
        InboundMailQueueItem item = new InboundMailQueueItem();
        item.setEnqueueDate(new Date());
        item.setStatus(STATUS.WAITING);
        item.setTaskId(taskId);
        try
        {
            byte[] content = MessageEncodingHelper.encodeMessage(message);
            // The blob has to be created through the current session's LobCreator, so it can only
            // be built inside the active session.
            Blob blob = Hibernate.getLobCreator(sessionFactory.getCurrentSession()).createBlob(content);
            item.setMessageData(blob);
        }
        catch (IOException e)
        {
            // A failed encode is rethrown unchecked, so the transaction rolls back and nothing is
            // saved.
            throw new FxException(e);
        }
        sessionFactory.getCurrentSession().save(item);
        return item;
    }

    /**
     * Распаковать сообщение в память.
     *
     * @param messageData
     *            поток с данными сообщения.
     * @return распакованное сообщение
     */
    public InboundMailMessage decode(Blob messageData)
    {
        if (messageData == null)
            return null;

        // The inner try only guarantees the stream is closed, and the outer catch wraps any read
        // or decode failure in FxException.
        InboundMailMessage result = null;
        try
        {
            InputStream is = null;
            try
            {
                is = messageData.getBinaryStream();
                result = MessageEncodingHelper.decodeMessage(is);
            }
            finally
            {
                // A failure while closing is only logged at debug level, so a result that decoded
                // correctly is still returned.
                if (is != null)
                    try
                    {
                        is.close();
                    }
                    catch (Exception e)
                    {
                        // If getMessage() is null, the log line has no text, but the stack trace
                        // is still recorded.
                        _log.debug(e.getMessage(), e);
                    }
            }
            return result;
        }
        catch (Exception e)
        {
            throw new FxException(e);
        }
    }

    /**
     * Распаковать сообщение в память.
     *
     * @param messageData
     *            файл с сообщением
     * @return объект сообщения в распакованном виде
     */
    public InboundMailMessage decode(File messageData)
    {
        if (messageData == null)
            return null;

        InboundMailMessage result = null;
        try
        {
            InputStream is = null;
            try
            {
                is = fileContentStorage.getContent(messageData);
                result = MessageEncodingHelper.decodeMessage(is);
            }
            finally
            {
                if (is != null)
                    try
                    {
                        is.close();
                    }
                    catch (Exception e)
                    {
                        _log.debug(e.getMessage(), e);
                    }
            }
            return result;
        }
        catch (Exception e)
        {
            throw new FxException(e);
        }
    }

    /**
     * Распаковать сообщение из очереди.
     */
    public InboundMailMessage decode(InboundMailQueueItem item)
    {
        // A null messageData gives a null result, not an exception.
        return decode(item.getMessageData());
    }

    /**
     * Удалить элемент из очереди.
     */
    public void delete(InboundMailQueueItem item)
    {
        sessionFactory.getCurrentSession().delete(item);
    }

    /**
     * Удалить элементы из очереди.
     *
     * @param uuids
     *            ID элементов, которые нужно удалить
     *
     * @return количество удаленных элементов
     */
    public int deleteByIds(Collection<Long> uuids)
    {
        // This uses the same HQL as deleteByUuids and binds Long values to the id parameter, so
        // the ids must match the id property's type. An empty collection gives an empty IN list,
        // which some databases reject.
        Query query = sessionFactory.getCurrentSession().createQuery(DELETE_BY_UUIDS_HQL);
        query.setParameterList("ids", uuids);
        return query.executeUpdate();
    }

    /**
     * Удалить элементы из очереди.
     *
     * @param uuids
     *            ID элементов, которые нужно удалить
     *
     * @return количество удаленных элементов
     */
    public int deleteByUuids(Collection<String> uuids)
    {
        // The id parameter here is bound to Strings, so this works only if the mapped id is a
        // string type.
        Query query = sessionFactory.getCurrentSession().createQuery(DELETE_BY_UUIDS_HQL);
        query.setParameterList("ids", uuids);
        return query.executeUpdate();
    }

    /**
     * Удалить элементы из очереди для заданной задачи.
     *
     * @param taskId
     *            ID задачи
     *
     * @return количество удаленных элементов
     */
    public int deleteForTask(String taskId)
    {
        Query query = sessionFactory.getCurrentSession().createQuery(DELETE_BY_TASK_HQL);
        query.setString("id", taskId);
        return query.executeUpdate();
    }

    /**
     * Формировать {@link DetachedCriteria} для InboundMailQueueItem.
     *
     * @param taskId
     *            UUID задачи
     * @param status
     *            статус
     */
    public DetachedCriteria getInboundMailCriteria(String taskId, STATUS status)
    {
        // The result is an unbound criteria that filters by status and task. Callers add ordering
        // and projection to it before they run it against the session.
        @SuppressWarnings("unchecked")
        DetachedCriteria mailCriteria =  DetachedCriteria.forClass(InboundMailQueueItem.class).add(Restrictions.eq("status", status))
                .add(Restrictions.eq("taskId", taskId));

        return mailCriteria;
    }

    /**
     * Получить количество сообщений в очереди для заданной задачи.
     *
     * @param taskId
     *            UUID задачи
     */
    public int getMessagesCount(String taskId)
    {
        DetachedCriteria mailCriteria = DetachedCriteria.forClass(InboundMailQueueItem.class)
                .add(Restrictions.eq("taskId", taskId))
                .setProjection(Projections.count("id"));

        Criteria crit = mailCriteria.getExecutableCriteria(sessionFactory.getCurrentSession());
        // A count projection always returns exactly one row, so get(0) is safe, and a task with no
        // items gives 0.
        return ((Number) crit.list().get(0)).intValue();
    }

    /**
     * Получить количество сообщений для заданной задачи в заданном статусе.
     *
     * @param taskId
     *            UUID задачи
     * @param status
     *            статус
     */
    public int getMessagesCount(String taskId, STATUS status)
    {
        DetachedCriteria mailCriteria = getInboundMailCriteria(taskId, status)
                .setProjection(Projections.count("id"));
        Criteria crit = mailCriteria.getExecutableCriteria(sessionFactory.getCurrentSession());
        return ((Number) crit.list().get(0)).intValue();
    }

    /**
     * Получить количество сообщений для заданной задачи в заданном статусе, начиная с определенной даты.
     *
     * @param taskId
     *            UUID задачи
     * @param status
     *            статус сообщения
     * @param enqueueDate
     *            дата добавления в очередь
     */
    public int getMessagesCount(String taskId, STATUS status, Date enqueueDate)
    {
        // The date bound is inclusive (ge), so an item queued exactly at enqueueDate is counted.
        DetachedCriteria mailCriteria = getInboundMailCriteria(taskId, status)
                .add(Restrictions.ge("enqueueDate", enqueueDate))
                .setProjection(Projections.count("id"));
        Criteria crit = mailCriteria.getExecutableCriteria(sessionFactory.getCurrentSession());
        return ((Number) crit.list().get(0)).intValue();
    }

    /**
     * Получить ID BROKEN сообщений для заданной задачи. Отсортированы по времени приёма в очередь.
     *
     * @param taskId
     *            UUID задачи
     */
    public List<Long> listBrokenMessageIDs(String taskId)
    {
        @SuppressWarnings("unchecked")
        DetachedCriteria mailCriteria = getInboundMailCriteria(taskId, STATUS.BROKEN)
                .addOrder(Order.asc("enqueueDate"))
                .setProjection(Projections.id());
        Criteria crit = mailCriteria.getExecutableCriteria(sessionFactory.getCurrentSession());
        return crit.list();
    }

    /**
     * Получить сообщения в заданном диапазоне для заданной задачи. Отсортированы по времени приёма в очередь.
     *
     * @param taskId
     *            UUID задачи
     * @param begin
     *            позиция сообщения, с которого начинать возврат сообщений
     * @param end
     *            позиция сообщения, которым заканчивается возврат сообщений
     */
    @SuppressWarnings("unchecked")
    public List<InboundMailQueueItem> listBrokenMessages(String taskId, int begin, int end)
    {
        // begin is a zero-based offset and end is exclusive. For example, begin=20 and end=30
        // returns at most 10 items, those at positions 20 to 29.
        DetachedCriteria mailCriteria = getInboundMailCriteria(taskId, STATUS.BROKEN)
                .addOrder(Order.asc("enqueueDate"));
        Criteria crit = mailCriteria.getExecutableCriteria(sessionFactory.getCurrentSession());
        crit.setFirstResult(begin);
        // If end is less than begin, the limit is negative, and Hibernate's handling of that case
        // decides the result.
        crit.setFetchSize(end - begin);
        crit.setMaxResults(end - begin);
        return crit.list();
    }

    /**
     * Получить сообщения для заданной задачи. Отсортированы по времени приёма в очередь.
     *
     * @param taskId
     *            UUID задачи
     */
    @SuppressWarnings("unchecked")
    public List<InboundMailQueueItem> listMessages(String taskId)
    {
        DetachedCriteria mailCriteria =  DetachedCriteria.forClass(InboundMailQueueItem.class)
                .add(Restrictions.eq("taskId", taskId))
                .addOrder(Order.asc("enqueueDate"));
        Criteria crit = mailCriteria.getExecutableCriteria(sessionFactory.getCurrentSession());
        return crit.list();
    }

    /**
     * Получить ID WAITING сообщений для заданной задачи.
     *
     * @param taskId
     *            UUID задачи
     */
    public List<Long> listWaitingMessageIDs(String taskId, int batchSize)
    {
        @SuppressWarnings("unchecked")
        DetachedCriteria mailCriteria = getInboundMailCriteria(taskId, STATUS.WAITING)
                .addOrder(Order.asc("enqueueDate"))
                .setProjection(Projections.id());
        Criteria crit = mailCriteria.getExecutableCriteria(sessionFactory.getCurrentSession());
        crit.setFetchSize(batchSize);
        // Ordering by enqueueDate before the limit means each batch takes the oldest waiting
        // messages first.
        crit.setMaxResults(batchSize); // отсекаем лишние сообщения, если там много накопилось
        return crit.list();
    }

    /**
     * Загрузить элемент очереди по ID.
     */
    public InboundMailQueueItem load(Long id)
    {
        // load() may return an uninitialized proxy. A missing id only fails later, when the proxy
        // is first accessed.
        return (InboundMailQueueItem) sessionFactory.getCurrentSession().load(InboundMailQueueItem.class, id);
    }

    /**
     * Загрузить элемент очереди по UUID.
     */
    public InboundMailQueueItem load(String uuid)
    {
        // The id type must match the mapping, or load fails with a type mismatch.
        return (InboundMailQueueItem) sessionFactory.getCurrentSession().load(InboundMailQueueItem.class, uuid);
    }

    /**
     * Пометить элемент очереди как недоставленный.
     *
     * @param id
     *            ID элемента
     * @param throwable
     *            исключение, из-за которого не удалось обработать сообщение
     */
    public void setBroken(Long id, Throwable throwable) throws DataAccessException
    {
        InboundMailQueueItem item = load(id);
        item.setStatus(InboundMailQueueItem.STATUS.BROKEN);

        // The fail time and reason are written only when there is a throwable. Without one, both
        // are cleared, so any earlier failure details are erased.
        if (throwable != null)
        {
            item.setFailTime(new Date());
            Clob clob = Hibernate.getLobCreator(sessionFactory.getCurrentSession()).createClob(extractFailReason(throwable));
            item.setFailReason(clob);
        }
        else
        {
            item.setFailTime(null);
            item.setFailReason(null);
        }

        // The item comes from load() in this same session, so update() only reattaches what the
        // session already tracks.
        sessionFactory.getCurrentSession().update(item);
    }

    /**
     * Пытается установить статус IN_PROCESS.
     *
     * @param id
     *            ID элемента для обновления
     *
     * @return 1 если удалось установить статус
     */
    public int setInProcess(Long id)
    {
        // The status condition makes the WAITING to IN_PROCESS switch atomic. If two workers race
        // for the same id, only one gets 1 and the other gets 0.
        return sessionFactory.getCurrentSession()
                .createQuery("update InboundMailQueueItem i set i.status = :status where i.id = :id and i.status = :oldStatus")
                .setString("status", STATUS.IN_PROCESS.toString())
                .setLong("id", id).setString("oldStatus", STATUS.WAITING.toString())
                .executeUpdate();
    }

    /**
     * Обновить сообщении в очереди по переданному сообщению
     */
    public void update(InboundMailQueueItem item, InboundMailMessage message)
    {
        OutputStream os = null;
        try
        {
            // java.sql.Blob positions start at 1, so writing starts at position 1.
            os = item.getMessageData().setBinaryStream(1);
            // Data from an earlier, longer message can remain past the newly written bytes,
            // because the blob is never truncated.
            MessageEncodingHelper.encodeMessage(message, os);
        }
        catch (IOException e)
        {
            throw new FxException(e);
        }
        catch (SQLException e)
        {
            throw new FxException(e);
        }
        finally
        {
            try
            {
                // The stream is closed before save, so the written content is flushed first.
                if (os != null)
                    os.close();
            }
            catch (IOException e)
            {
                _log.error(e.getMessage(), e);
            }
        }

        sessionFactory.getCurrentSession().save(item);
    }

    /**
     * Обновить статус элементов очереди указанного статуса с заданными ID'ами.
     *
     * @param newStataus
     *            новый статус
     * @param oldStatus
     *            старый статус
     * @param uuids
     *            ID элементов, статус которых нужно обновить
     *
     * @return количество элементов с обновленным статусом
     */
    public int updateStatusByUuids(STATUS newStataus, STATUS oldStatus, Collection<String> uuids)
    {
        // An item changes only if it is still in oldStatus, so items moved by someone else in the
        // meantime are skipped and left out of the returned count.
        Query query = sessionFactory.getCurrentSession().createQuery(UPDATE_STATUS_BY_UUIDS_HQL);
        query.setParameter("newStatus", newStataus);
        query.setParameter("oldStatus", oldStatus);
        query.setParameterList("ids", uuids);
        return query.executeUpdate();
    }

    /**
     * Обновить статус элементов очереди для заданной задачи и указанного статуса.
     *
     * @param newStataus
     *            новый статус
     * @param oldStatus
     *            старый статус
     * @param taskId
     *            ID задачи
     *
     * @return количество элементов с обновленным статусом
     */
    public int updateStatusForTask(STATUS newStataus, STATUS oldStatus, String taskId)
    {
        Query query = sessionFactory.getCurrentSession().createQuery(UPDATE_STATUS_BY_TASK_HQL);
        query.setParameter("newStatus", newStataus);
        query.setParameter("oldStatus", oldStatus);
        query.setParameter("id", taskId);
        return query.executeUpdate();
    }

    private String extractFailReason(Throwable fail)
    {
        // The full stack trace, including causes, is stored as the failure reason. 1024 is only
        // the starting buffer size, not a limit.
        StringWriter writer = new StringWriter(1024);
        PrintWriter printWriter = new PrintWriter(writer);
        fail.printStackTrace(printWriter);
        printWriter.close();
        return writer.toString();
    }
}
