/*
 * Stores and loads uploaded files as DBFileItem entities through the Hibernate session bound to
 * the current context, so each method must run where such a session exists. save copies a file or
 * a FileItem into a blob and flushes at once. get loads an entry by uuid, getOverdueUploadedFiles
 * finds entries more than an hour old, and delete removes rows with plain SQL against the mapped
 * table.
 */
package ru.weldalix.core.server.upload.spi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collection;

import javax.activation.MimetypesFileTypeMap;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.io.IOUtils;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.jdbc.Work;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.persister.entity.SingleTableEntityPersister;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.core.server.hquery.HRestrictions;

@Component
public class DBFileItemDao
{
	@Inject
	@Named("sessionFactory")
	SessionFactory sessionFactory;

	/**
	 * Определение mime types по файлу
	 */
	private MimetypesFileTypeMap mimeTypesMap = new MimetypesFileTypeMap();

	/**
	 * @param uuid String
	 * @param reuse:
	 * false - в PostgreSQL large object удаляется вместе с записью
	 */
	public void delete(final String uuid, final boolean reuse)
	{
		final Session session = getSession();
		session.doWork(new Work()
		{
			@Override
			public void execute(Connection connection) throws SQLException
			{
				// The table name comes from the Hibernate mapping, so the SQL follows the entity's
				// table; the cast requires a single-table persister.
				String tableName = getDBFileTableName(session);
				// On PostgreSQL the content is a separate large object. Unless reuse is asked for,
				// it is unlinked before the row is deleted, because this select needs the row to
				// find file_content.
				if(!reuse && "PostgreSQL".equals(connection.getMetaData().getDatabaseProductName()))
				{
					try(PreparedStatement psmt = connection.prepareStatement("select lo_unlink(file_content) from " + tableName + " where uuid=?"))
					{
						psmt.setString(1, uuid);
						psmt.execute();
					}
				}
				try(PreparedStatement psmt = connection.prepareStatement("delete from " + tableName + " where uuid=?"); )
				{
					psmt.setString(1, uuid);
					psmt.execute();
				}
			}
		});
	}

	/**
	 * Возвращает {@link FileItem} с указанным значением {@link UUID}.
	 */
	public FileItem get(String uuid)
	{
		// Returns null when no row has that uuid.
		return (FileItem)getSession().get(DBFileItem.class, uuid);
	}

	/**
	 * @param session Session
	 * @return String
	 */
	public String  getDBFileTableName(Session session)
	{
		ClassMetadata clsMD = session.getSessionFactory().getClassMetadata(DBFileItem.class);
		return ((SingleTableEntityPersister)clsMD).getTableName();
	}


	/**
	 * @return Collection (DBFileItem)
	 */
	public Collection<DBFileItem> getOverdueUploadedFiles()
	{
		//Получить дату час назад
		Calendar cal = Calendar.getInstance();
		// The cutoff is one hour before now: at 14:30, entries dated 13:30 or earlier are
		// returned.
		cal.add(Calendar.HOUR, -1);
		//Создание запроса по фильтру дате
		HCriteria criteria = HHelper.create(DBFileItem.class);
		criteria.add(HRestrictions.le(criteria.getProperty("date"), cal.getTime())); //$NON-NLS-1$
		return criteria.createQuery(getSession()).list();
	}

	/**
	 * Сохраняет в БД файл
	 */
	public void save(String uuid, File file)
	{
		try (FileInputStream fis = new FileInputStream(file))
		{
			// The size is taken from the channel before the stream is read, so it is the file
			// length at open time.
			long size = fis.getChannel().size();

			DBFileItem dbItem = new DBFileItem();
			// Guessed from the file name by the activation MIME map, unlike the FileItem overload,
			// which copies the item's own type.
			dbItem.setContentType(mimeTypesMap.getContentType(file));
			dbItem.setFieldName(""); //$NON-NLS-1$
			dbItem.setFormField(false);
			dbItem.setName(file.getName());
			dbItem.setSize(size);
			dbItem.setUuid(uuid);
			// The whole file is read into memory to build the blob.
			dbItem.setContent(getSession().getLobHelper().createBlob(IOUtils.toByteArray(fis)));
			getSession().save(dbItem);
			// Flushing issues the insert now, inside the current transaction, rather than at
			// commit.
			getSession().flush();
		}
		catch (IOException e)
		{
			throw new FxException(e);
		}
	}

	/**
	 * Сохраняет в БД {@link FileItem}
	 */
	public void save(String uuid, FileItem item)
	{
		DBFileItem dbItem = new DBFileItem();
		dbItem.setContentType(item.getContentType());
		dbItem.setFieldName(item.getFieldName());
		dbItem.setFormField(item.isFormField());
		dbItem.setName(item.getName());
		dbItem.setSize(item.getSize());
		dbItem.setUuid(uuid);
		dbItem.setContent(getSession().getLobHelper().createBlob(item.get()));
		getSession().save(dbItem);
		getSession().flush();
	}

	Session getSession()
	{
		return sessionFactory.getCurrentSession();
	}
}
