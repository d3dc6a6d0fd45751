/*
 * Checks pages rendered with the plug-in loaded and the saving of a catalog's configuration.
 */
package com.fenvoza.contentworkflow;

import com.fenvoza.framework.Host;
import com.fenvoza.framework.RequestData;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PageTest extends HostCase {
	@Test
	public void catalogConfigPageIncludesTheWorkflowFields() {
		assertTrue(Host.page("host/catalog.zhtml", request("ID", "1")).contains("name=\"WorkflowID\""));
	}

	@Test
	public void editorIncludesTheWorkflowScriptWithTheContentType() {
		// The workflow script appears with ContentType given, or with only ID 2, which also writes
		// Article into the request; with neither it is left out.
		RequestData typed = request("ContentType", "Article");
		assertTrue(Host.page("host/editor.zhtml", typed).contains("ContentWorkflow.loadButtons"));
		RequestData fromCatalog = request("ID", "2");
		assertTrue(Host.page("host/editor.zhtml", fromCatalog).contains("ContentWorkflow.loadButtons"));
		assertEquals("Article", fromCatalog.get("ContentType"));
		assertFalse(Host.page("host/editor.zhtml", request()).contains("ContentWorkflow.loadButtons"));
	}

	@Test
	public void catalogConfigSaveWritesTheCatalogProperties() throws Exception {
		// Saving writes WorkflowID and BranchIndependenceAudit as newline-separated lines; omitted
		// fields become empty and N, and a non-digit WorkflowID, which WorkflowID.validate also
		// rejects, answers status 0.
		assertEquals(1, call("admin", "Host.saveCatalogConfig", "ID", "5", "WorkflowID", "2", "BranchIndependenceAudit", "Y").get("status"));
		assertEquals("WorkflowID=2\nBranchIndependenceAudit=Y", sql("select ConfigProps from ZCCatalog where ID=5"));
		call("admin", "Host.saveCatalogConfig", "ID", "5");
		assertEquals("WorkflowID=\nBranchIndependenceAudit=N", sql("select ConfigProps from ZCCatalog where ID=5"));
		assertEquals(0, call("admin", "Host.saveCatalogConfig", "ID", "5", "WorkflowID", "x").get("status"));
	}
}
