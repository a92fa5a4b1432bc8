/*
 * Storage contract for report templates: lookup by code or by a set of codes, save, delete and a
 * write lock. ReportTemplatesTransferBean holds that lock around metainfo imports.
 */
package ru.weldalix.reports.server;

import java.util.Collection;
import java.util.concurrent.locks.Lock;

import javax.annotation.Nullable;

import ru.weldalix.reports.shared.ReportTemplate;

public interface ReportsStorageService
{
	public Collection<ReportTemplate> getTemplates();
	
	public ReportTemplate getTemplate(String code);
	
	/**
	 * The codes argument may be null.
	 */
	public Collection<ReportTemplate> getTemplates(@Nullable Collection<String> codes);
	
	public void saveTemplate(ReportTemplate template);
	
	public void deleteTemplate(String code);

	Lock getWriteLock();
}
