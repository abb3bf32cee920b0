/*
 * Defines the callbacks SyncService raises, one method per synced content type. Each fires once
 * when a response is empty, and otherwise once per saved document. Implementers must provide all
 * nineteen.
 */
package com.bradarex.labtestsonline.au.services;

public interface SyncServiceComplete {
	public void testInformationCategoriesSyncComplete();
	public void testSyncComplete();
	public void conditionsSyncComplete();
	public void conditionDetailSyncComplete();
	public void screeningsSyncComplete();
	public void screeningDetailSyncComplete();
	public void newsSyncComplete();
	public void newsCategoriesSyncComplete();
	public void faqSyncComplete();
	public void healthCheckSyncComplete();
	public void insideTheLabSyncComplete();
	public void insideTheLabAccordionSyncComplete();
	public void understandingYourTestSyncComplete();
	public void understandingYourTestAccordionSyncComplete();
	public void glossarySyncComplete();
	public void aboutUsCategoriesSyncComplete();
	public void aboutUsAccordionSyncComplete();
	public void staffSyncComplete();
	public void urinalysisSyncComplete();
}
