/*
 * Fetches changed content from the remote CMS, one content type per call, and stores each returned
 * document through the matching storage service. Each sync method records the requested type in
 * syncType and starts a RemoteConnection whose callback is this object. remoteConnectionComplete
 * then reads syncType to choose the save routine and the completion event to raise on the
 * listener. Because syncType is a single field, one instance serves one request at a time:
 * starting a second sync before the first response arrives would send that response to the wrong
 * handler. Only documents created or modified after the stored sync date are requested.
 */
package com.bradarex.labtestsonline.au.services;

import com.bradarex.labtestsonline.au.data.Constants;
import com.bradarex.labtestsonline.au.utils.RemoteConnection;
import com.bradarex.labtestsonline.au.utils.RemoteConnectionComplete;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncService implements RemoteConnectionComplete {

	/**
	 * Holds the content type of the pending request, compared against the Constants TYPE_ values
	 * when the response arrives. Each sync method sets it before calling execute.
	 */
	private int syncType = 0;
	/**
	 * Receives one completion event per content type. The news-only constructor leaves it null.
	 */
	private SyncServiceComplete listener;
	/**
	 * Used only on the news path, and only when listener is null.
	 */
	private NewsSyncServiceComplete newsListener;

	/**
	 * Builds a service that reports only news completion; the general listener stays null.
	 */
	public SyncService(NewsSyncServiceComplete newsListener) {
		this.newsListener = newsListener;
	}

	public SyncService(SyncServiceComplete listener) {
		this.listener = listener;
	}

	/**
	 * Builds a RemoteConnection for one page and CMS class name, with this object as its
	 * completion callback. Every request uses the same date filter, so only changed documents come
	 * back.
	 */
	private RemoteConnection connection(String type, String page, String className, String columns) {
		RemoteConnection connection = new RemoteConnection(this);
		connection.pageType = type;
		connection.page = page;
		connection.classNames = className;
		connection.columns = columns;

		// This percent-encoded filter means DocumentModifiedWhen > 'date' OR DocumentCreatedWhen >
		// 'date', with the date read twice from TestService.getSyncDate(). If the stored date is a
		// day old, for example, only documents changed or created since then are returned.
		connection.where =
			"DocumentModifiedWhen%3E%27" + TestService.getSyncDate() + "%27%20OR%20DocumentCreatedWhen%3E%27" + TestService.getSyncDate() + "%27";

		return connection;		
	}

	/**
	 * Syncs the menu items under the learning page as test information categories. Like every sync
	 * method, it sets syncType before execute so that the response is dispatched to the right
	 * handler.
	 */
	public void syncTestInformationCatagories() {
		syncType = Constants.TYPE_TEST_INFORMATION_CATS;

		RemoteConnection connection = connection(RemoteConnection.PAGE_TYPE_ALL, "learning", "cms.MenuItem", "");
		connection.execute();
	}

	public void syncTests() {
		syncType = Constants.TYPE_TEST;

		RemoteConnection connection = connection(RemoteConnection.PAGE_TYPE_ALL, "learning/test-index", "lto.LabTest", "");
		connection.execute();
	}

	public void syncFaq() {
		syncType = Constants.TYPE_FAQ;

		// This uses the same page as the test sync; the cms.Faq class name is what separates FAQ
		// documents from lab tests.
		RemoteConnection connection = connection(RemoteConnection.PAGE_TYPE_ALL, "learning/test-index", "cms.Faq", "");
		connection.execute();
	}

	public void syncConditions() {
		syncType = Constants.TYPE_CONDITIONS;

		RemoteConnection connection = connection(RemoteConnection.PAGE_TYPE_ALL, "learning/index-of-conditions", "lto.Condition", "");
		connection.execute();
	}

	public void syncConditionDetail() {
		syncType = Constants.TYPE_CONDITION_DETAIL;

		RemoteConnection connection = connection(RemoteConnection.PAGE_TYPE_ALL, "learning/index-of-conditions", "lto.ConditionDetail", "");
		connection.execute();
	}

	public void syncScreening() {
		syncType = Constants.TYPE_SCREENING;

		RemoteConnection connection = connection(RemoteConnection.PAGE_TYPE_ALL, "learning/list-of-screening-recommendations", "lto.Screening", "");
		connection.execute();
	}

	public void syncScreeningDetail() {
		syncType = Constants.TYPE_SCREENING_DETAIL;

		RemoteConnection connection = connection(RemoteConnection.PAGE_TYPE_ALL, "learning/list-of-screening-recommendations", "lto.ScreeningDetail", "");
		connection.execute();
	}

	public void syncHealthCheck() {
		syncType = Constants.TYPE_HEALTH_CHECK;

		RemoteConnection connection = connection(RemoteConnection.PAGE_TYPE_ALL, "learning/list-of-screening-recommendations/Health-check-links", "cms.MenuItem", "");
		connection.execute();
	}

	public void syncUrinalysis() {
		syncType = Constants.TYPE_URINALYSIS;

		RemoteConnection connection = connection(RemoteConnection.PAGE_TYPE_ALL, "learning/Test-Index/urinalysis", "cms.MenuItem", "");
		connection.execute();
	}	

	public void syncNews() {
		syncType = Constants.TYPE_NEWS;

		RemoteConnection connection = connection(RemoteConnection.PAGE_TYPE_ALL, "news", "cms.News", "");
		connection.execute();
	}

	public void syncNewsCategory() {
		syncType = Constants.TYPE_NEWS_CATEGORY;

		// News categories come from the same news page as the articles, selected by the menu-item
		// class instead of cms.News.
		RemoteConnection connection = connection(RemoteConnection.PAGE_TYPE_ALL, "news", "cms.MenuItem", "");
		connection.execute();
	}

	public void syncInsideTheLab() {
		syncType = Constants.TYPE_INSIDE_THE_LAB;

		RemoteConnection connection = connection(RemoteConnection.PAGE_TYPE_ALL, "inside-the-lab", "cms.MenuItem", "");
		connection.execute();
	}

	public void syncInsideTheLabAccordion() {
		syncType = Constants.TYPE_INSIDE_THE_LAB_ACCORDION;

		// A page's accordion documents are fetched separately from its menu items, so
		// inside-the-lab, understanding and about each need two syncs.
		RemoteConnection connection = connection(RemoteConnection.PAGE_TYPE_ALL, "inside-the-lab", "lto.Accordion", "");
		connection.execute();
	}

	public void syncUnderstandingYourTests() {
		syncType = Constants.TYPE_UNDERSTANDING_YOUR_TEST;

		RemoteConnection connection = connection(RemoteConnection.PAGE_TYPE_ALL, "understanding", "cms.MenuItem", "");
		connection.execute();
	}

	public void syncUnderstandingYourTestsAccordion() {
		syncType = Constants.TYPE_UNDERSTANDING_YOUR_TEST_ACCORDION;

		RemoteConnection connection = connection(RemoteConnection.PAGE_TYPE_ALL, "understanding", "lto.Accordion", "");
		connection.execute();
	}

	public void syncGlossary() {
		syncType = Constants.TYPE_GLOSSARY;

		RemoteConnection connection = connection(RemoteConnection.PAGE_TYPE_ALL, "learning/glossary", "lto.Glossary", "");
		connection.execute();
	}

	public void syncAboutUs() {
		syncType = Constants.TYPE_ABOUTUS;

		RemoteConnection connection = connection(RemoteConnection.PAGE_TYPE_ALL, "about", "cms.MenuItem", "");
		connection.execute();
	}

	public void syncAboutUsAccordion() {
		syncType = Constants.TYPE_ABOUT_ACCORDION;

		RemoteConnection connection = connection(RemoteConnection.PAGE_TYPE_ALL, "about", "lto.Accordion", "");
		connection.execute();
	}

	public void syncStaff() {
		syncType = Constants.TYPE_STAFF;

		// This is the third request against the about page. Saving its documents is the only place
		// where the sync date moves forward (see saveStaff).
		RemoteConnection connection = connection(RemoteConnection.PAGE_TYPE_ALL, "about", "lto.Staff", "");
		connection.execute();
	}

	/** Delegates */

	public void remoteConnectionComplete(JSONObject obj) {
		// Handles the response for the type stored in syncType, reading the documents from the
		// cms_documents array. If that array is missing or malformed, the exception is printed and
		// no completion event is raised.
		try {
			JSONArray arr = obj.getJSONArray("cms_documents");
			// An empty array means nothing changed since the last sync, so the current type's
			// completion event is raised once and nothing is saved. A syncType with no matching
			// branch raises nothing.
			if (arr.length() == 0) {

	    	  	/** Raise Events */
				if (syncType == Constants.TYPE_TEST_INFORMATION_CATS) 					listener.testInformationCategoriesSyncComplete();
				else if (syncType == Constants.TYPE_TEST)  					listener.testSyncComplete();
				else if (syncType == Constants.TYPE_FAQ)  					listener.faqSyncComplete();
				else if (syncType == Constants.TYPE_CONDITIONS)  			listener.conditionsSyncComplete();
				else if (syncType == Constants.TYPE_CONDITION_DETAIL) 			listener.conditionDetailSyncComplete();
				else if (syncType == Constants.TYPE_SCREENING)  			listener.screeningsSyncComplete();
				else if (syncType == Constants.TYPE_SCREENING_DETAIL) 			listener.screeningDetailSyncComplete();
				else if (syncType == Constants.TYPE_HEALTH_CHECK)			listener.healthCheckSyncComplete();
				else if (syncType == Constants.TYPE_NEWS) {
					// News is the one type that either constructor can serve, so it reports to
					// whichever listener was supplied.
					if (listener != null) listener.newsSyncComplete();
					else newsListener.newsSyncComplete();
				}
				else if (syncType == Constants.TYPE_NEWS_CATEGORY)  		listener.newsCategoriesSyncComplete();
				else if (syncType == Constants.TYPE_INSIDE_THE_LAB)			listener.insideTheLabSyncComplete();
				else if (syncType == Constants.TYPE_INSIDE_THE_LAB_ACCORDION)listener.insideTheLabAccordionSyncComplete();
				else if (syncType == Constants.TYPE_UNDERSTANDING_YOUR_TEST)listener.understandingYourTestSyncComplete();
				else if (syncType == Constants.TYPE_UNDERSTANDING_YOUR_TEST_ACCORDION) listener.understandingYourTestAccordionSyncComplete();
				else if (syncType == Constants.TYPE_GLOSSARY)				listener.glossarySyncComplete();
				else if (syncType == Constants.TYPE_ABOUTUS)				listener.aboutUsCategoriesSyncComplete();
				else if (syncType == Constants.TYPE_ABOUT_ACCORDION)		listener.aboutUsAccordionSyncComplete();
				else if (syncType == Constants.TYPE_STAFF)					listener.staffSyncComplete();
				else if (syncType == Constants.TYPE_URINALYSIS)			listener.urinalysisSyncComplete();
  			
		  	} else {
				// Each document is saved and then its type's completion event fires. A response
				// with 5 tests therefore calls saveLabTest 5 times and testSyncComplete 5 times,
				// so listeners see one event per document, not one per batch.
				for (int i = 0; i < arr.length(); i++) {

					JSONObject json = (JSONObject) arr.get(i);
					if (syncType == Constants.TYPE_TEST_INFORMATION_CATS) 					saveTestInformationCategory(json);
					else if (syncType == Constants.TYPE_TEST)  								saveTests(json);
					else if (syncType == Constants.TYPE_FAQ)  								saveFaq(json);
					else if (syncType == Constants.TYPE_CONDITIONS)  						saveConditions(json);
					else if (syncType == Constants.TYPE_CONDITION_DETAIL) 					saveConditionDetail(json);
					else if (syncType == Constants.TYPE_SCREENING)  						saveScreening(json);
					else if (syncType == Constants.TYPE_SCREENING_DETAIL) 					saveScreeningDetail(json);
					else if (syncType == Constants.TYPE_HEALTH_CHECK)						saveHealthCheck(json);
					else if (syncType == Constants.TYPE_NEWS)								saveNews(json);
					else if (syncType == Constants.TYPE_NEWS_CATEGORY)  					saveNewsCategory(json);
					else if (syncType == Constants.TYPE_INSIDE_THE_LAB)						saveInsideTheLab(json);
					else if (syncType == Constants.TYPE_INSIDE_THE_LAB_ACCORDION)			saveInsideTheLabAccordion(json);
					else if (syncType == Constants.TYPE_UNDERSTANDING_YOUR_TEST)			saveUnderstandingYourTest(json);
					else if (syncType == Constants.TYPE_UNDERSTANDING_YOUR_TEST_ACCORDION)	saveUnderstandingYourTestAccordion(json);
					else if (syncType == Constants.TYPE_GLOSSARY)							saveGlossary(json);
					else if (syncType == Constants.TYPE_ABOUTUS)							saveAboutUsCategory(json);
					else if (syncType == Constants.TYPE_ABOUT_ACCORDION)					saveAboutUsAccordion(json);
					else if (syncType == Constants.TYPE_STAFF)								saveStaff(json);
					else if (syncType == Constants.TYPE_URINALYSIS)							saveUrinalysis(json);

				}
			}
		} catch (JSONException e) { e.printStackTrace(); }

	}

	/** Save Data */

	private void saveTestInformationCategory(JSONObject json) {
		// Each save helper stores one document through its service and then raises the matching
		// event on listener, which must be non-null for every type except news.
		TestService.saveTestInformationCategory(json);
		listener.testInformationCategoriesSyncComplete();
	}

	private void saveTests(JSONObject json) {
		TestService.saveLabTest(json);
	
		listener.testSyncComplete();
	}

	private void saveFaq(JSONObject json) {

		FaqService.saveFaq(json);

		listener.faqSyncComplete();
	}
	private void saveConditions(JSONObject json) {

		TestService.saveConditions(json);

		listener.conditionsSyncComplete();
	}

	private void saveConditionDetail(JSONObject json) {

		TestService.saveConditionDetail(json);

		listener.conditionDetailSyncComplete();
	}

	private void saveScreening(JSONObject json) {

		TestService.saveScreening(json);

		listener.screeningsSyncComplete();
	}

	private void saveScreeningDetail(JSONObject json) {

		TestService.saveScreeningDetail(json);

		listener.screeningDetailSyncComplete();
	}

	private void saveHealthCheck(JSONObject json) {

		TestService.saveHealthCheck(json);

		listener.healthCheckSyncComplete();
	}

	private void saveNews(JSONObject json) {

		// Unlike the other helpers, this one falls back to newsListener when the general listener
		// is absent.
		NewsService.saveNews(json);

		if (listener != null) listener.newsSyncComplete();
		else newsListener.newsSyncComplete();
	}

	private void saveNewsCategory(JSONObject json) {
		NewsService.saveNewsCategory(json);

		listener.newsCategoriesSyncComplete();
	}

	private void saveInsideTheLab(JSONObject json) {
		LabService.saveInsideTheLab(json);

		listener.insideTheLabSyncComplete();
	}

	private void saveInsideTheLabAccordion(JSONObject json) {
		LabService.saveInsideTheLabAccordion(json);

		listener.insideTheLabAccordionSyncComplete();
	}

	private void saveUnderstandingYourTest(JSONObject json) {
		LabService.saveUnderstandingYourTest(json);

		listener.understandingYourTestSyncComplete();
	}

	private void saveUnderstandingYourTestAccordion(JSONObject json) {
		LabService.saveUnderstandingYourTestAccordion(json);

		listener.understandingYourTestAccordionSyncComplete();
	}

	private void saveGlossary(JSONObject json) {
		TestService.saveGlossary(json);

		listener.glossarySyncComplete();
	}

	private void saveAboutUsCategory(JSONObject json) {
		AboutService.saveAboutUsCategory(json);

		listener.aboutUsCategoriesSyncComplete();
	}

	private void saveAboutUsAccordion(JSONObject json) {
		AboutService.saveAboutUsAccordion(json);

		listener.aboutUsAccordionSyncComplete();
	}

	private void saveStaff(JSONObject json) {
		AboutService.saveStaff(json);
		// The sync date, which filters every later request, is saved only here, once per staff
		// document. A staff response with no documents leaves the date unchanged, so the next sync
		// asks for the same window again.
		TestService.saveSyncDate();

		listener.staffSyncComplete();
	}

	private void saveUrinalysis(JSONObject json) {
		TestService.saveUrinalysis(json);

		listener.urinalysisSyncComplete();
	}
}
