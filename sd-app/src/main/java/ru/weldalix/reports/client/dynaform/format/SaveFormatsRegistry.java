/*
 * Contract for a registry of report save formats that can be looked up by code, listed in order,
 * and extended through chained register calls.
 */
package ru.weldalix.reports.client.dynaform.format;

import java.util.List;

/**
 * Интерфейс для хранения форматов отчетов
 */
public interface SaveFormatsRegistry
{
	public List<String> getCodes();

	public SaveFormat getFormat(String code);

	public List<SaveFormat> getFormats();

	public List<String> getTitles();

	public SaveFormatsRegistry register(SaveFormat... formats);
}
