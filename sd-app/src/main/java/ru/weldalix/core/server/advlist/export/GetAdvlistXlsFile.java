/*
 * Builds a streamed Excel workbook listing chosen attributes of objects given by UUID, with one
 * header row followed by one row per object that was found. The order of calls is prepare, then
 * createWorkbook, then write: prepare stores the inputs and collects the metaclass tree,
 * createWorkbook loads objects in batches through Hibernate and fills the rows, and write streams
 * the result out and disposes the workbook. The instance keeps state in fields between these calls
 * and is prototype-scoped, so each export should use its own instance. Each cell's value and style
 * come from the creator that the registry picks for the attribute.
 */
package ru.weldalix.core.server.advlist.export;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.hibernate.SessionFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.TimeZoneUtils;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.attr.FormatterContext;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

@Component
@Scope("prototype")
public class GetAdvlistXlsFile
{
@Inject
AccessorHelper accessorHelper;
@Inject
MetainfoService metainfoService;
@Inject
IXlsCellCreatorsRegistry cellCreatorRegistry;
@Inject
@Named("sessionFactory")
SessionFactory sessionFactory;
@Inject
private TimeZoneUtils timeZoneUtils;
/**
 * Object UUIDs in export order; each batch takes its class prefix from its first UUID.
 */
private List<String> uuids;
/**
 * Keys are attribute FQNs or codes, values are presentation codes; the iteration order of this map
 * sets the column order for both the header and the data rows.
 */
private Map<String, String> properties;
/**
 * Cache of cell styles per property key, so each key asks its creator for a style at most once per
 * workbook.
 */
private Map<String, CellStyle> styles;
private TimeZone timeZone;
/**
 * The exported metaclass first, then all of its descendants, searched when resolving header
 * titles.
 */
List<MetaClass> metaClasses;

//workbook для создания книги xls
private Workbook workbook;
/**
 * Создание xls книги
 */
public void createWorkbook()
{
    workbook = new SXSSFWorkbook();
    Sheet worksheet = workbook.createSheet("exportSD");
    int rowNumber = 0;
    // сперва заголовок, далее, строки с данными
    Row row = worksheet.createRow(rowNumber++);
    // The counter starts at -1 and is incremented first, so header columns run from 0 to size-1 in
    // the same order that writeObject uses.
    int i = -1;
    for (String attrCode : properties.keySet())
    {
        i++;
        Cell cell = row.getCell(i);
        if (null == cell)
        {
            cell = row.createCell(i);
        }
        cell.setCellValue(getPropertyTitle(attrCode));
    }

    // Batches of 100 bound the size of each IN query and the number of entities held in the
    // session at once; an empty UUID list yields only the header row.
    for (List<String> batch : Lists.partition(uuids, 100))
    {
        rowNumber = processBatch(batch, worksheet, rowNumber);
    }

    worksheet.setAutobreaks(true);
    // Every column is auto-sized, one per exported property.
    for(i = 0; i < properties.size(); i++)
    {
        worksheet.autoSizeColumn(i);
    }
}
/**
 * Задание параметров для экспорта
 *
 * @param exportFqn - fqn объектов, для экспорта
 * @param exportUuids - uuid объектов, для экспорта
 * @param exportProperties - Map из fqn атрибута и типа отображения значения атрибута
 * @param exportTimeZone - Часовой пояс пользователя
 */
public void prepare(ClassFqn exportFqn, List<String> exportUuids,
        Map<String, String> exportProperties, TimeZone exportTimeZone)
{
    uuids = exportUuids;
    properties = exportProperties;
    // A null time zone falls back to the current user's zone from TimeZoneUtils.
    timeZone = (null == exportTimeZone) ? timeZoneUtils.getCurrentTimeZone() : exportTimeZone;
    // Collected here so that getPropertyTitle can find attributes that are defined only on
    // subclasses.
    metaClasses = listChildren(exportFqn);
    styles = Maps.newHashMap();
}
/**
 * Запись в OutputStream
 *
 * @param out - стрим для записи
 * @throws IOException
 * Исключение
 */
public void write(OutputStream out)
    throws IOException
{
    try
    {
        // SXSSF writes rows to temporary files, and dispose in the finally block removes them even
        // when writing fails.
        workbook.write(out);
    }
    finally
    {
        ((SXSSFWorkbook)workbook).dispose();
    }
}
/**
 * Позволяется получить заголовок из метакласса
 *
 * @param property - property
 */
private String getPropertyTitle(String property)
{
    // An attribute FQN is reduced to its code, and any other string is used as the code unchanged.
    final String attrCode = AttributeFqn.isAttributeFqn(property) ? AttributeFqn.parse(property).getCode() : property;
    // The first metaclass in the tree that has the attribute supplies the title; if none has it,
    // Guava's find throws NoSuchElementException.
    MetaClass mc = Iterables.find(metaClasses, new Predicate<MetaClass>()
    {
    @Override
    public boolean apply(MetaClass input)
    {
        return input.hasAttribute(attrCode);
    }
    });

    return mc.getAttribute(attrCode).getTitle();
}
/**
 * Рекурсивно получить всех детей метакласса
 *
 * @param fqn - Fqn основного метакласса
 * @return Список метаклассов.
 *
 */
private List<MetaClass> listChildren(ClassFqn fqn)
{
    final List<MetaClass> metaClasses = Lists.newArrayList();
    metaClasses.add(metainfoService.getMetaClass(fqn));
    // Children are appended to the list while it is scanned by index, giving a breadth-first walk:
    // with A having children B and C, and B having child D, the result is [A, B, C, D].
    for (int idx = 0; idx < metaClasses.size(); idx ++)
    {
        MetaClass mc = metaClasses.get(idx);
        for (ClassFqn childFqn : mc.getChildren())
        {
            metaClasses.add(metainfoService.getMetaClass(childFqn));
        }
    }
    return metaClasses;
}
private Integer processBatch(List<String> batch, Sheet worksheet, int currentRow)
{
    // The query class comes only from the first UUID, so every UUID in a batch must share that
    // prefix to be found.
    String fqn = UuidHelper.toPrefix(batch.get(0));
    List<Long> ids = Lists.newArrayList(CollectionUtils.transform(batch, UuidHelper.TO_ID));
    HCriteria criteria = HHelper.create(fqn);
    criteria.add(HRestrictions.in(criteria.getProperty("id"), ids));
    // Loaded objects are mapped by UUID so that rows follow the order of the batch rather than the
    // order of the query result.
    List<IUUIDIdentifiable> objs = criteria.createQuery(sessionFactory.getCurrentSession()).list();
    @SuppressWarnings("unchecked")
    Map<String, IUUIDIdentifiable> objsMap =
       CollectionUtils.convertToMap(objs, (Function) CommonUtils.UUIDExtractor.INSTANCE, Functions.<IUUIDIdentifiable>identity());
    for (String uuid : batch)
    {
        // A uuid with no loaded object is skipped.
        IUUIDIdentifiable obj = objsMap.get(uuid);
        if (null != obj)
        {
            writeObject(worksheet.createRow(currentRow ++), obj);
        }
    }
    // Clearing the session after each batch detaches the loaded objects, so memory stays bounded
    // across large exports.
    sessionFactory.getCurrentSession().clear();
    return currentRow;
}
/**
 * Функция записи значений полей в формат Xls
 *
 * @param row - строка для записи
 * @param obj - объект с атрибутами и их значениями
 */
private void writeObject(Row row, IUUIDIdentifiable obj)
{
    int i=0;

    MetaClass metaClass = metainfoService.getMetaClass(obj);
    for (Map.Entry<String, String> entry : properties.entrySet())
    {
        {
            Cell cell = row.getCell(i);
            cell = (null != cell) ? cell : row.createCell(i);
            String attrFqn = entry.getKey();
            String attrCode = AttributeFqn.getCode(attrFqn);
            // An attribute missing from this object's metaclass leaves the cell empty, but i still
            // advances so later columns stay aligned with the header.
            if (metaClass.hasAttribute(attrCode))
            {
                Attribute attribute = metaClass.getAttribute(attrCode);
                Object attributeValue = accessorHelper.getAttributeValueWithoutPermission(obj, attribute);
                XlsCellCreator cellCreator = cellCreatorRegistry.getCellCreator(attrCode, attribute.getType().getCode());

                //Установка значения для ячейки
                cellCreator.setCellValue(cell, attributeValue, workbook,
                    new FormatterContext(attribute, obj).setPresentationCode(entry.getValue()), timeZone);

                //Создание и установка стиля для ячейки
                if (!styles.containsKey(entry.getKey()))
                {
                    // A null style is cached too, and the check below then leaves such cells with
                    // the default style.
                    styles.put(entry.getKey(), cellCreator.createCellStyle(workbook));
                }
                if (styles.get(entry.getKey()) != null)
                {
                    cell.setCellStyle(styles.get(entry.getKey()));
                }
            }
            i++;
        }
    }
}
}
