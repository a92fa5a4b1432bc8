package ru.weldalix.advimport.client.admin;

import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.place.shared.WithTokenizers;

/**
 * Преобразователь токенов истории в места расширенного импорта и обратно
 */
@WithTokenizers({ AdvImportPlace.Tokenizer.class, AdvImportConfigPlace.Tokenizer.class,
        AdvImportConnectionPlace.Tokenizer.class })
public interface AdvImportPlaceHistoryMapper extends PlaceHistoryMapper
{
}
