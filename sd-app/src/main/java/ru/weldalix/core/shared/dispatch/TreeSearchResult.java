package ru.weldalix.core.shared.dispatch;

import java.util.ArrayList;
import java.util.HashMap;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * Результат действия на основе сериализуемого результата, возвращающий список найденных объектов
 *
 */
public class TreeSearchResult extends SimpleResult<HashMap<String, ArrayList<DtObject>>>
{
    /**
     * Set separately from the map, so it need not equal the number of objects in the map; it stays
     * 0 after the serialization constructor.
     */
    private int foundNumber;

    /**
     * @param value
     *            найденный объект на основе которого нужно построить дерево
     * @param foundNumber
     *            количество найденных объектов
     */
    public TreeSearchResult(HashMap<String, ArrayList<DtObject>> value, int foundNumber)
    {
        // The map is stored as given, not copied.
        super(value);
        this.foundNumber = foundNumber;
    }

    // конструктор для сериализации
    protected TreeSearchResult()
    {}

    public int getFoundNumber()
    {
        return foundNumber;
    }

}
