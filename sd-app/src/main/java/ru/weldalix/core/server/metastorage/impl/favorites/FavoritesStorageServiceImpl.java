/*
 * Storage layer for favorites: it ties saves and deletes to the current user's UUID, delegates to
 * the DAO held in the inherited storageValueDao field, and turns stored entities into
 * FavoritesPage objects. The class-level annotation makes every public method join an existing
 * transaction or start one, and a MetaStorageException crossing it does not mark that transaction
 * for rollback.
 */
package ru.weldalix.core.server.metastorage.impl.favorites;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Collections2;

import java.util.Collection;

import javax.inject.Inject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.metastorage.MetaStorageException;
import ru.weldalix.core.server.metastorage.impl.AbstractStorageServiceImpl;
import ru.weldalix.core.shared.favorites.FavoritesPage;
import ru.weldalix.objectlist.server.advlist.AdvlistUtils;

/** Сервис для хранения ссылок для страниц объектов с избранным/фаворитами  для юзеров */
@Component
@SuppressWarnings("deprecation")
@Transactional(propagation = Propagation.REQUIRED, noRollbackFor = MetaStorageException.class)
public class FavoritesStorageServiceImpl extends AbstractStorageServiceImpl<FavoritesStorageValue, FavoritesStorageValueDao>implements FavoritesStorageService
{
    /**
     * Copies the ID, title and URL of an entity into a FavoritesPage; a null element fails with a
     * NullPointerException from checkNotNull.
     */
    private final static Function<FavoritesStorageValue, FavoritesPage> FAVORITES_VALUETRANSFORMER = new Function<FavoritesStorageValue, FavoritesPage>()
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public FavoritesPage apply(FavoritesStorageValue input)
        {
            Preconditions.checkNotNull(input);
            return new FavoritesPage(input.getId(), input.getTitle(), input.getValue());
        }
    };
    /** Получаем инфу из спринга */
    @Inject
    SpringContext springContext;
    @Inject
    AdvlistUtils advlistUtils;

    @Override
    public Collection<FavoritesPage> get(String authorUuid)
    {
        return prepareValues(storageValueDao.get(authorUuid));
    }

    @Override
    public Collection<String> getAuthorUuids()
    {
        return storageValueDao.getAuthorUUIDs();
    }

    @Override
    public void remove(long id)
    {
        FavoritesStorageValue value = storageValueDao.get(id);
        // Deletion happens only when the row exists and was saved by the current user; a missing
        // ID or another user's page is ignored without an error.
        if (value != null && value.getAuthorUuid().equals(getCurrentUserUuid()))
        {
            storageValueDao.remove(id);
        }
    }

    @Override
    public long save(String value, String title, long id, boolean isOperator)
    {
        String authorUuid = getCurrentUserUuid();
        try
        {
            return storageValueDao.save(value, title, authorUuid, id, isOperator);
        }
        catch (MetaStorageException e)
        {
            // Rethrown as it is, so it is not wrapped a second time by the next clause.
            throw e;
        }
        catch (Exception e)
        {
            // Any other failure becomes a MetaStorageException that keeps the cause and its
            // message.
            throw new MetaStorageException("Error saving advlist settings [msg=" + e.getMessage() + "]", e);
        }
    }

    @Autowired
    public void setValueDao(FavoritesStorageValueDao storageValueDao)
    {
        // Sets the inherited storageValueDao that every method here calls.
        this.storageValueDao = storageValueDao;
    }

    /**
     * 
     * Текущий пользователь
     */
    private String getCurrentUserUuid()
    {
        return springContext.getCurrentUserUuid();
    }

    private Collection<FavoritesPage> prepareValues(Collection<FavoritesStorageValue> values)
    {
        // Guava returns a lazy view, so the transformer runs on each access and every iteration
        // yields new FavoritesPage objects.
        return Collections2.transform(values, FAVORITES_VALUETRANSFORMER);
    }
}
