package ru.weldalix.core.server.util.bo.script;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import org.springframework.context.ApplicationContext;

import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dispatch.GetPossibleValuesForAttributeAction;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SelectedValueDtObject;

/**
 * Данные по скриптовому элементу списка
 *
 * @param <T> элемент списка
 */
public abstract class ListItemData<T extends IUUIDIdentifiable> implements Serializable
{
	private static final long serialVersionUID = 1L;
	protected List<T> objects;
	protected List<String> permissions;

	/**
	 * @param objects - список объектов
	 */
	public ListItemData(List<T> objects)
	{
		this.objects = objects;
		this.permissions = null;
	}

	/**
	 *
	 * @param objects - список объектов
	 * @param permissions - пермишны
	 */
	public ListItemData(List<T> objects, List<String> permissions)
	{
		this.objects = objects;
		this.permissions = permissions;
	}

	/**
	 * Создает ответ
	 * 
	 * @param action действие
	 * @param ctx спринговый контекст приложения
	 * @return ответ
	 */
	public GetDtObjectListResponse createGetDtObjectListResponse(GetPossibleValuesForAttributeAction action,
			ApplicationContext ctx)
	{
		if (objects.isEmpty())
		{
			// An empty list yields an empty page, and the selection is reported as changed when
			// something was selected.
			return new GetDtObjectListResponse(Lists.newArrayList(), 0, true, 0,
					new SelectedValueDtObject(!action.getSelect().isEmpty(), action.getSelect().isSimple()));
		}
		// first is clamped to the list size so subList never goes past the end.
		int first = Math.min(action.getFirstResult(), objects.size());
		// maxResults is a page length counted from first; with no limit the rest of the list is
		// returned.
		int last = action.getMaxResults() == null ? objects.size()
				: first + Math.min(objects.size() - first, action.getMaxResults().intValue());

		return new GetDtObjectListResponse(getSubObjects(first, last, ctx), objects.size(), true,
				objects.size() - last, getFilteredValue(action.getSelect()));
	}

	/**
	 * Функция для преобразования сущностей в DtObject
	 * @param objects объект над которым функция преобразования преобразовывает 
	 * @param ctx контекст приложеня нужен для доступа к бинам
	 * @return преобразованные объекты
	 */
	public abstract List<DtObject> objectTransform(List<T> objects, ApplicationContext ctx);

	/**
	 * геттер функции которая трансформирует входные данные 
	 */
	protected abstract Function<List<T>, List<DtObject>> getTransformFunction(ApplicationContext ctx);

	protected GetDtObjectListResponse search(Predicate<IUUIDIdentifiable> searchPredicate,
			SelectedValueDtObject select, ApplicationContext ctx)
	{
		// Search runs over all objects without paging, and the total equals the number of matches.
		List<T> searchObjects = Lists.newArrayList(Collections2.filter(objects, searchPredicate));
		List<DtObject> transformSearchObject = objectTransform(searchObjects, ctx);
		return new GetDtObjectListResponse(transformSearchObject, transformSearchObject.size(), true,
				transformSearchObject.size(), getFilteredValue(select));
	}

	private SelectedValueDtObject getFilteredValue(SelectedValueDtObject select)
	{
		// проверка на валидность выбранного значения
		if (select.isEmpty())
		{
			return new SelectedValueDtObject(false, select.isSimple());
		}
		if (select.isSimple())
		{
			DtObject selectObject = select.getValue();
			// A simple selection stays unchanged only if the chosen object is still among the
			// possible values.
			if (objects.contains(selectObject))
			{
				return select.setChange(false);
			}
			else
			{
				return new SelectedValueDtObject(true, select.isSimple());
			}
		}

		Collection<DtObject> selectObject = Collections2.filter(select.getValues(), new Predicate<DtObject>()
		{

			@Override
			public boolean apply(DtObject input)
			{
				return objects.contains(input);
			}
		});
		// A multiple selection keeps only values still present and is marked changed if any were
		// dropped.
		return new SelectedValueDtObject(selectObject, selectObject.size() != select.getValues().size());
	}

	private List<DtObject> getSubObjects(int first, int last, ApplicationContext ctx)
	{
		return objectTransform(objects.subList(first, last), ctx);
	}

}
