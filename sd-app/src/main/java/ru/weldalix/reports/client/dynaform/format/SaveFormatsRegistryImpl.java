/*
 * Keeps report save formats keyed by code in registration order, with four defaults added at
 * construction; the list getters copy the values and derive codes and titles from that copy.
 */
package ru.weldalix.reports.client.dynaform.format;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.reports.client.common.ReportsMessages;

/**
 * Класс хранения форматов и их кодов
 */
public class SaveFormatsRegistryImpl implements SaveFormatsRegistry
{
	/**
	 * Registration order is preserved, so getCodes and getTitles line up index for index with
	 * getFormats.
	 */
	private LinkedHashMap<String, SaveFormat> formats = Maps.newLinkedHashMap();

	@Inject
	public SaveFormatsRegistryImpl(ReportsMessages messages)
	{
		//@formatter:off
		register(
			new SaveFormat("pdf", messages.pdf()),
			new SaveFormat("htmlZip", messages.html()),
			new SaveFormat("xlsx", messages.xlsx()),
			new SaveFormat("csv", messages.csv())
		);
		//@formatter:on
	}

	@Override
	public List<String> getCodes()
	{
		// A lazy view over a fresh copy, so formats registered afterwards do not appear in it.
		return Lists.transform(getFormats(), HasCode.CODE_EXTRACTOR);
	}

	@Override
    public SaveFormat getFormat(String code)
	{
		// Returns null for an unknown code.
		return formats.get(code);
	}

	@Override
    public List<SaveFormat> getFormats()
	{
		return Lists.newArrayList(formats.values());
	}

	@Override
	public List<String> getTitles()
	{
		return Lists.transform(getFormats(), ITitled.TITLE_EXTRACTOR);
	}

	@Override
    public SaveFormatsRegistry register(SaveFormat... formats)
	{
		// A repeated code replaces the earlier format but keeps its original position; returning
		// this allows chained calls.
		for (SaveFormat format : formats)
			this.formats.put(format.getCode(), format);
		return this;
	}
}
