/*
 * DAO for the current report template and its subject, held together as an Object array. It is
 * bound to ReportTemplatePresenterAsyncDaoImpl by default.
 */
package ru.weldalix.reports.client.dynaform.template.dao;

import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.dao.AsyncDao;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.reports.shared.ReportTemplate;

@ImplementedBy(ReportTemplatePresenterAsyncDaoImpl.class)
public interface ReportTemplatePresenterAsyncDao extends AsyncDao<Object[]> {
	ReportTemplate getTemplate();
	DtObject getSubject();
}
