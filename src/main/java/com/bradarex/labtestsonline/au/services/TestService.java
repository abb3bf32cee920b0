/*
 * Copies content arrays from JSON payloads into local database records and serves those records
 * back as lists for browsing and search. Each save method walks one named array, looks up the
 * existing record by NodeID through its matching get helper (or starts a new one), overwrites its
 * fields, marks it published and saves it, so repeated imports update rows rather than duplicate
 * them. Lab tests take an extra step: after saving, their names and semicolon-separated aliases
 * are rewritten into the TestAlsoKnownAs table, which the test search and the full test list read
 * instead of LabTest. The last three methods keep a single last-sync row that tells callers
 * whether an import has happened.
 */
package com.bradarex.labtestsonline.au.services;

import android.text.Html;

import com.bradarex.labtestsonline.au.data.Condition;
import com.bradarex.labtestsonline.au.data.ConditionDetail;
import com.bradarex.labtestsonline.au.data.Constants;
import com.bradarex.labtestsonline.au.data.Glossary;
import com.bradarex.labtestsonline.au.data.HealthCheck;
import com.bradarex.labtestsonline.au.data.LabTest;
import com.bradarex.labtestsonline.au.data.ListItem;
import com.bradarex.labtestsonline.au.data.Screening;
import com.bradarex.labtestsonline.au.data.ScreeningDetail;
import com.bradarex.labtestsonline.au.data.SyncDate;
import com.bradarex.labtestsonline.au.data.TestAlsoKnownAs;
import com.bradarex.labtestsonline.au.data.TestInformationCategory;
import com.bradarex.labtestsonline.au.data.Urinalysis;
import com.bradarex.labtestsonline.au.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields; every method is static and all shared state lives in the database tables behind
 * the record classes.
 */
public class TestService {

  /**
   * Rows come from the "cms_MenuItem" array, the same key that saveHealthCheck and saveUrinalysis
   * read, so the caller must pass the payload meant for this table. A missing key or a wrong type
   * throws JSONException, which stops the loop: rows saved before it stay saved and later rows are
   * skipped.
   */
  public static void saveTestInformationCategory(JSONObject data){
    try{
      JSONArray children = data.getJSONArray("cms_MenuItem");
      for(int i = 0; i < children.length(); i++)
      {
        // The cast throws ClassCastException, not JSONException, if an element is not an object,
        // so that error escapes this method's catch and reaches the caller.
        JSONObject obj = (JSONObject)children.get(i);
        // Looking up by NodeID means a second import of the same node overwrites its record
        // instead of adding another row.
        TestInformationCategory category = getTestInformationCategory(obj.getInt("NodeID"));
        // Every imported row is marked published whatever the payload holds; no published flag is
        // read from the JSON.
        category.Published = 1;
        category.DocumentID = obj.getInt("DocumentID");
        category.NodeAlias = obj.getString("NodeAlias");
        category.DocumentNamePath = obj.getString("DocumentNamePath");
        category.DocumentModifiedWhen = obj.getString("DocumentModifiedWhen");
        category.DocumentCreatedWhen = obj.getString("DocumentCreatedWhen");
        category.NodeName = obj.getString("NodeName");
        category.DocumentName = obj.getString("DocumentName");
        category.NodeAliasPath = obj.getString("NodeAliasPath");
        category.NodeParentID = obj.getInt("NodeParentID");
        category.NodeOrder = obj.getInt("NodeOrder");
        category.NodeLevel = obj.getInt("NodeLevel");
        category.DocumentMenuItemHideInNavigation = obj.getBoolean("DocumentMenuItemHideInNavigation");
        // Save updates the row when the record came from the lookup and inserts it when the helper
        // built a new one.
        category.save();
      }
    }
    catch(JSONException ex){
      // Only the stack trace is printed; the caller gets no signal that the import stopped early.
      ex.printStackTrace();
    }
  }

  /**
   * Returns the first stored category with this NodeID, or an unsaved new one carrying only the
   * NodeID; if several rows share a NodeID, only the first is ever updated. A null nodeId throws
   * NullPointerException at toString.
   */
  private static TestInformationCategory getTestInformationCategory(Integer nodeId){
    List<TestInformationCategory> categories = TestInformationCategory.find(TestInformationCategory.class, "Node_ID = ?", nodeId.toString());
    if (categories.size() > 0)
      return categories.get(0);
    else {
      TestInformationCategory category = new TestInformationCategory();
      category.NodeID = nodeId;
      return category;
    }
  }

  /**
   * Imports the lto_LabTest array with the same upsert-by-NodeID pattern, then rebuilds each
   * test's search names through addRelatedTests. Most keys are read with getString, getInt or
   * getBoolean and must be present; only OverviewContent and AlsoKnownAs may be missing.
   */
  public static void saveLabTest(JSONObject data){
   try{
     JSONArray children = data.getJSONArray("lto_LabTest");
     for(int i = 0; i < children.length(); i++)
     {
       JSONObject obj = (JSONObject)children.get(i);
       LabTest labTest = getLabTest(obj.getInt("NodeID"));
       labTest.FullName = obj.getString("FullName");
       labTest.FormalTestName = obj.getString("FormalTestName");
       labTest.RelatedTests = obj.getString("RelatedTests");
       labTest.GlanceWhyGetTested = obj.getString("Glance_WhyGetTested");
       labTest.GlanceWhenGetTested = obj.getString("Glance_WhenGetTested");
       labTest.GlanceSampleRequired = obj.getString("Glance_SampleRequired");
       labTest.GlanceTestPreparation = obj.getString("Glance_TestPreparation");
       labTest.SampleTested = obj.getString("Sample_Tested");
       labTest.SampleCollected = obj.getString("Sample_Collected");
       labTest.SamplePreparation = obj.getString("Sample_Preparation");
       labTest.TheTestUsed = obj.getString("TheTest_Used");
       labTest.TheTestOrdered = obj.getString("TheTest_Ordered");
       labTest.TheTestResults = obj.getString("TheTest_Results");
       labTest.TheTestAnythingElse = obj.getString("TheTest_AnythingElse");
       labTest.DocumentCreatedWhen = obj.getString("DocumentCreatedWhen");
       labTest.DocumentModifiedWhen = obj.getString("DocumentModifiedWhen");
       labTest.Published = 1;
       labTest.SKUImagePath = obj.getString("SKUImagePath");
       labTest.DocumentUrlPath = obj.getString("DocumentUrlPath");
       labTest.DocumentID = obj.getInt("DocumentID");
       // NodeName passes through Utils.cleanName before being stored; addRelatedTests later
       // uppercases its first character for the search rows.
       labTest.NodeName = Utils.cleanName(obj.getString("NodeName"));
       labTest.DocumentIsArchived = obj.getBoolean("DocumentIsArchived");
       labTest.TestName = obj.getString("TestName");
       labTest.NodeHasChildren = obj.getBoolean("NodeHasChildren");

       labTest.NodeGUID = obj.getString("NodeGUID");
       labTest.DocumentNodeID = obj.getInt("DocumentNodeID");
       labTest.DocumentName = obj.getString("DocumentName");
       labTest.TestItemID = obj.getInt("TestItemID");
       labTest.NodeAliasPath = obj.getString("NodeAliasPath");

       labTest.DocumentNamePath = obj.getString("DocumentNamePath");
       labTest.NodeOrder = obj.getInt("NodeOrder");
       labTest.NodeParentID = obj.getInt("NodeParentID");
       labTest.NodeLevel = obj.getInt("NodeLevel");
       labTest.SortValue = obj.getString("SortValue");

       labTest.LastReviewDate = obj.getString("LastReviewDate");
       labTest.NodeAlias = obj.getString("NodeAlias");
       labTest.NodeHasLinks = obj.getString("NodeHasLinks");
       labTest.DocumentMenuItemHideInNavigation = obj.getBoolean("DocumentMenuItemHideInNavigation");
       // SiteName is blanked on every import rather than taken from the payload.
       labTest.SiteName = "";
       labTest.RelatedExternalLinks = obj.getString("Related_ExternalLinks");
       labTest.DocumentMenuRedirectUrl = obj.getString("DocumentMenuRedirectUrl");

       // When OverviewContent or AlsoKnownAs is absent, the field is left untouched, so an
       // existing record keeps its earlier value and a new record keeps its default.
       if(obj.has("OverviewContent"))
          labTest.OverviewContent = obj.getString("OverviewContent");

       if(obj.has("AlsoKnownAs"))
          labTest.AlsoKnownAs = Utils.cleanName(obj.getString("AlsoKnownAs"));

       // Saved before addRelatedTests, which reads the fields just set; if addRelatedTests then
       // throws, this test row is already stored.
       labTest.save();

       // A RuntimeException from here, such as one from an empty TestName, is not a JSONException,
       // so it leaves saveLabTest entirely and the remaining tests in the array are not imported.
       addRelatedTests(labTest);
     }
   }
   catch(JSONException ex){
     ex.printStackTrace();
   }
  }
  /**
   * Writes the searchable names for one test. The main row, taken from TestName, is upserted by
   * NodeID. The test's old alias rows are replaced by new ones on every call. TestName and NodeName
   * must be non-empty, or charAt(0) throws outside any catch.
   */
  private static void addRelatedTests(LabTest test){
    // Reuses the first TestAlsoKnownAs row for this NodeID as the main row, so that row's id stays
    // stable across imports.
    TestAlsoKnownAs main = getTestAlsoKnownAs(test.NodeID);
    // Only the first character is uppercased and the rest kept; for example "ferritin" becomes
    // "Ferritin" and "pH" becomes "PH".
    main.TestName = Character.toUpperCase(test.TestName.charAt(0)) + test.TestName.substring(1);
    main.NodeName = Character.toUpperCase(test.NodeName.charAt(0)) + test.NodeName.substring(1);
    main.DocumentMenuItemHideInNavigation = test.DocumentMenuItemHideInNavigation;
    // Saving first gives the main row its id, which the delete below needs in order to spare it.
    main.save();
    // Only the main row survives this delete, so between here and the inserts below the test can
    // be found only by its main name.
    TestAlsoKnownAs.deleteAll(TestAlsoKnownAs.class, "Node_ID = ? AND id != ?", String.valueOf(test.NodeID), main.getId().toString());
    // The literal text "null" is treated like a missing alias list, as are null and empty values.
    if(test.AlsoKnownAs != null && !test.AlsoKnownAs.isEmpty() && !test.AlsoKnownAs.equals("null")) {
      // Aliases are split on semicolons; StringTokenizer drops the empty tokens between adjacent
      // semicolons.
      StringTokenizer tokens = new StringTokenizer(test.AlsoKnownAs, ";");

      while (tokens.hasMoreTokens()) {
        // Each token is trimmed and then passed through Html.fromHtml, which decodes entities and
        // drops markup; for example "Iron &amp; TIBC" becomes "Iron & TIBC".
        String name = Html.fromHtml(tokens.nextToken().trim()).toString();
        if(name.length() > 0) {
          // firstChar is read before either replacement, so both checks below test the alias's
          // original first character.
          char firstChar = name.charAt(0);
          // Greek alpha/beta prefixes are spelled out as latin letters
          if (firstChar == 'α') name = "a" + name.substring(1, name.length());

          // For example "β-hCG" becomes "b-hCG" here and is stored as "B-hCG" after the uppercase
          // step.
          if (firstChar == 'β') name = "b" + name.substring(1, name.length());
          // Tokens beginning with an apostrophe or an opening square bracket are skipped and never
          // become search names.
          if (name != "null" && !name.isEmpty() && !name.startsWith("'") && !name.startsWith("[")) {
            // The try covers one alias only, so a failed save is printed and the remaining aliases
            // are still written.
            try {
              TestAlsoKnownAs also = new TestAlsoKnownAs();
              also.TestName = Character.toUpperCase(name.charAt(0)) + name.substring(1);
              also.NodeID = test.NodeID;
              also.NodeName = Character.toUpperCase(test.NodeName.charAt(0)) + test.NodeName.substring(1);
              // The hide flag is copied from the test onto every alias so the search and list
              // queries can filter on TestAlsoKnownAs alone.
              also.DocumentMenuItemHideInNavigation = test.DocumentMenuItemHideInNavigation;
              also.save();
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }
        }
      }
    }
  }

  /**
   * Same lookup-or-new pattern as the other get helpers: the first row with this NodeID, or an
   * unsaved row holding only the NodeID.
   */
  private static TestAlsoKnownAs getTestAlsoKnownAs(Integer nodeId){
    List<TestAlsoKnownAs> tests = TestAlsoKnownAs.find(TestAlsoKnownAs.class, "Node_ID = ?", nodeId.toString());
    if (tests.size() > 0)
      return tests.get(0);
    else {
      TestAlsoKnownAs test = new TestAlsoKnownAs();
      test.NodeID = nodeId;
      return test;
    }
  }

  /**
   * Public so other code can load a test by NodeID; a test not yet imported comes back as a new,
   * unsaved LabTest with every field but NodeID at its default.
   */
  public static LabTest getLabTest(Integer nodeId){
    List<LabTest> tests = LabTest.find(LabTest.class, "Node_ID = ?", nodeId.toString());
    if (tests.size() > 0)
      return tests.get(0);
    else {
      LabTest test = new LabTest();
      test.NodeID = nodeId;
      return test;
    }
  }

  /**
   * Matches against TestAlsoKnownAs, so a test is found by its main name or any alias, and one
   * test can appear several times with the same NodeID under different names. The search text is
   * wrapped in % wildcards, and a % or _ inside it also acts as a wildcard.
   */
  public static List<ListItem> searchTests(String searchText){
    List<TestAlsoKnownAs> tests = TestAlsoKnownAs.find(TestAlsoKnownAs.class, "Test_Name LIKE ?", "%" + searchText + "%");
    List<ListItem> results = new ArrayList<ListItem>();

    for (TestAlsoKnownAs also : tests) {
      // Hidden tests are dropped here in Java rather than in the query.
      if(!also.DocumentMenuItemHideInNavigation) {
        ListItem item = new ListItem();
        item.NodeID = also.NodeID;
        // The displayed name is the matched alias, not the test's NodeName.
        item.NodeName = also.TestName;
        item.ClassType = Constants.TYPE_TEST;
        results.add(item);
      }
    }
    return results;
  }

  /**
   * Lists every visible name from TestAlsoKnownAs, so each test appears once per distinct name,
   * each entry pointing at its test's NodeID.
   */
  public static List<ListItem> getAllTestListItems(){

    // Plain ORDER BY with no COLLATE clause, so names sort by the database's default comparison;
    // equal names end up adjacent, which the de-duplication below relies on.
    String sql = "Select * From Test_Also_Known_As ORDER BY TEST_NAME";

    List<TestAlsoKnownAs> tests = TestAlsoKnownAs.findWithQuery(TestAlsoKnownAs.class, sql);
    List<ListItem> results = new ArrayList<ListItem>();
    // Starting empty lets the first visible name through; TestName itself is not null-checked, and
    // a null name throws at equals.
    String lastName = "";
    for (TestAlsoKnownAs also : tests) {
      if(!also.DocumentMenuItemHideInNavigation) {
        // skip consecutive duplicate names
        if(!also.TestName.equals(lastName)) {
          ListItem item = new ListItem();
          item.NodeID = also.NodeID;
          item.NodeName = also.TestName;
          item.ClassType = Constants.TYPE_TEST;
          results.add(item);
          // lastName moves only when an item is added, so hidden rows between two equal names do
          // not break the de-duplication. With sorted visible names "Iron", "Iron", "Lead" the
          // result is "Iron", "Lead", and the second Iron's NodeID is not listed.
          lastName = also.TestName;
        }
      }
    }
    return results;
  }

  /**
   * Unlike the other list builders, this one applies no hide filter and leaves ClassType at its
   * default.
   */
  public static List<ListItem> getAllGlossaryListItems(){
    // COLLATE NOCASE makes the order ignore letter case, unlike the test and condition lists.
    List<Glossary> tests = Glossary.findWithQuery(Glossary.class, "Select * From GLOSSARY ORDER BY Node_Name COLLATE NOCASE");
    List<ListItem> results = new ArrayList<ListItem>();

    for (Glossary g : tests) {
      ListItem item = new ListItem();
      item.NodeID = g.NodeID;
      item.NodeName = g.NodeName;
      results.add(item);
    }
    return results;
  }

  /**
   * Imports the lto_Condition array with the same upsert-by-NodeID pattern; ConditionName and
   * NodeName go through Utils.cleanName while AlsoKnownAs is stored as received.
   */
  public static void saveConditions(JSONObject data){
    try{
      JSONArray children = data.getJSONArray("lto_Condition");
      for(int i = 0; i < children.length(); i++)
      {
        JSONObject obj = (JSONObject)children.get(i);
        Condition condition = getCondition(obj.getInt("NodeID"));
        condition.ConditionID = obj.getInt("ConditionID");
        condition.AlsoKnownAs = obj.getString("AlsoKnownAs");
        condition.ConditionName = Utils.cleanName(obj.getString("ConditionName"));

        condition.Content = obj.getString("Content");
        condition.SortValue = obj.getString("SortValue");
        condition.DocumentCreatedWhen = obj.getString("DocumentCreatedWhen");
        condition.Published = 1;
        condition.DocumentID = obj.getInt("DocumentID");
        condition.NodeAlias = obj.getString("NodeAlias");

        condition.DocumentNamePath = obj.getString("DocumentNamePath");
        condition.NodeOrder = obj.getInt("NodeOrder");
        condition.DocumentModifiedWhen = obj.getString("DocumentModifiedWhen");
        condition.NodeName = Utils.cleanName(obj.getString("NodeName"));
        condition.NodeHasChildren = obj.getBoolean("NodeHasChildren");

        condition.DocumentNodeID = obj.getInt("DocumentNodeID");
        condition.DocumentName = obj.getString("DocumentName");
        condition.NodeAliasPath = obj.getString("NodeAliasPath");
        condition.NodeLevel = obj.getInt("NodeLevel");
        condition.NodeParentID = obj.getInt("NodeParentID");


        condition.DocumentMenuItemHideInNavigation = obj.getBoolean("DocumentMenuItemHideInNavigation");
        condition.DocumentMenuRedirectUrl = obj.getString("DocumentMenuRedirectUrl");


        condition.save();
      }
    }
    catch(JSONException ex){
      ex.printStackTrace();
    }
  }

  /**
   * First stored condition with this NodeID, or an unsaved one holding just the NodeID.
   */
  public static Condition getCondition(Integer nodeId){
    List<Condition> conditions = Condition.find(Condition.class, "Node_ID = ?", nodeId.toString());
    if (conditions.size() > 0)
      return conditions.get(0);
    else {
      Condition condition = new Condition();
      condition.NodeID = nodeId;
      return condition;
    }
  }

  public static List<ListItem> searchConditions(String searchText){
    // Matches on NodeName only, not ConditionName or AlsoKnownAs, with % wildcards on both sides;
    // hidden conditions are filtered afterwards.
    List<Condition> conditions = Condition.find(Condition.class, "Node_Name LIKE ?", "%" + searchText + "%");

    List<ListItem> results = new ArrayList<ListItem>();
    for (Condition condition : conditions) {
      if(!condition.DocumentMenuItemHideInNavigation) {
        ListItem item = new ListItem();
        item.NodeID = condition.NodeID;
        item.NodeName = condition.NodeName;
        item.ClassType = Constants.TYPE_CONDITIONS;
        results.add(item);
      }
    }
    return results;
  }

  /**
   * Returns every condition, hidden ones included, sorted by NODE_NAME; searchConditions, by
   * contrast, drops hidden rows.
   */
  public static List<ListItem> getAllConditionListItems(){
    List<Condition> conditions = Condition.findWithQuery(Condition.class, "Select * FROM CONDITION ORDER BY NODE_NAME");

    List<ListItem> results = new ArrayList<ListItem>();
    for (Condition condition : conditions) {
        ListItem item = new ListItem();
        item.NodeID = condition.NodeID;
        item.NodeName = condition.NodeName;
        item.ClassType = Constants.TYPE_CONDITIONS;
        results.add(item);
    }
    return results;
  }

  /**
   * Imports lto_ConditionDetail rows; each row's NodeParentID is what getChildrenConditionDetails
   * later matches on.
   */
  public static void saveConditionDetail(JSONObject data){
    try{
      JSONArray children = data.getJSONArray("lto_ConditionDetail");
      for(int i = 0; i < children.length(); i++)
      {
        JSONObject obj = (JSONObject)children.get(i);

        // The record is fetched by the same NodeID that is written back to it a few lines below.
        ConditionDetail detail = getConditionDetail(obj.getInt("NodeID"));
        detail.ConditionDetailID = obj.getInt("ConditionDetailID");

        detail.Content = obj.getString("Content");
        detail.DocumentCreatedWhen = obj.getString("DocumentCreatedWhen");
        detail.Published = 1;
        detail.DocumentID = obj.getInt("DocumentID");
        detail.NodeAlias = obj.getString("NodeAlias");

        detail.DocumentNamePath = obj.getString("DocumentNamePath");
        detail.NodeOrder = obj.getInt("NodeOrder");
        detail.DocumentModifiedWhen = obj.getString("DocumentModifiedWhen");
        detail.NodeName = Utils.cleanName(obj.getString("NodeName"));

        detail.NodeID = obj.getInt("NodeID");
        detail.NodeHasChildren = obj.getBoolean("NodeHasChildren");
        detail.DocumentNodeID = obj.getInt("DocumentNodeID");
        detail.DocumentName = obj.getString("DocumentName");
        detail.NodeAliasPath = obj.getString("NodeAliasPath");

        detail.NodeLevel = obj.getInt("NodeLevel");
        detail.NodeParentID = obj.getInt("NodeParentID");

        detail.DocumentMenuItemHideInNavigation = obj.getBoolean("DocumentMenuItemHideInNavigation");
        detail.save();
      }
    }
    catch(JSONException ex){
      ex.printStackTrace();
    }
  }

  public static ConditionDetail getConditionDetail(Integer nodeId){
    List<ConditionDetail> conditionDetails = ConditionDetail.find(ConditionDetail.class, "Node_ID = ?", nodeId.toString());
    if (conditionDetails.size() > 0)
      return conditionDetails.get(0);
    else {
      ConditionDetail conditionDetail = new ConditionDetail();
      conditionDetail.NodeID = nodeId;
      return conditionDetail;
    }
  }

  /**
   * Returns the detail rows whose parent is the given node, in whatever order the find call
   * yields, since no ordering is requested. A null parentNodeId throws at toString.
   */
  public static List<ConditionDetail> getChildrenConditionDetails(Integer parentNodeId){
    return ConditionDetail.find(ConditionDetail.class, "Node_Parent_ID = ?", parentNodeId.toString());
  }

  /**
   * Imports lto_Screening rows with the same upsert-by-NodeID pattern.
   */
  public static void saveScreening(JSONObject data){
    try{
      JSONArray children = data.getJSONArray("lto_Screening");
      for(int i = 0; i < children.length(); i++)
      {
        JSONObject obj = (JSONObject)children.get(i);

        Screening screening = getScreening(obj.getInt("NodeID"));
        screening.ScreeningName = obj.getString("ScreeningName");
        screening.Content = obj.getString("Content");
        screening.SortValue = obj.getString("SortValue");
        screening.ReviewDate = obj.getString("ReviewDate");
        screening.Published = 1;
        screening.DocumentID = obj.getInt("DocumentID");
        screening.NodeAlias = obj.getString("NodeAlias");
        screening.DocumentNamePath = obj.getString("DocumentNamePath");
        screening.DocumentModifiedWhen = obj.getString("DocumentModifiedWhen");
        screening.DocumentCreatedWhen = obj.getString("DocumentCreatedWhen");
        // NodeName is stored as received here, without the Utils.cleanName pass that saveLabTest,
        // saveConditions, saveConditionDetail, saveScreeningDetail and saveGlossary apply.
        screening.NodeName = obj.getString("NodeName");
        screening.ScreeningID = obj.getInt("ScreeningID");
        screening.DocumentName = obj.getString("DocumentName");
        screening.NodeAliasPath = obj.getString("NodeAliasPath");
        screening.NodeParentID = obj.getInt("NodeParentID");
        screening.DocumentMenuItemHideInNavigation = obj.getBoolean("DocumentMenuItemHideInNavigation");
        screening.save();
      }
    }
    catch(JSONException ex){
      ex.printStackTrace();
    }
  }

  public static Screening getScreening(Integer nodeId){
    List<Screening> screenings = Screening.find(Screening.class, "Node_ID = ?", nodeId.toString());
    if (screenings.size() > 0)
      return screenings.get(0);
    else {
      Screening screening = new Screening();
      screening.NodeID = nodeId;
      return screening;
    }
  }

  /**
   * Same shape as searchConditions: NodeName LIKE with wildcards, hidden rows dropped, ClassType
   * set to TYPE_SCREENING.
   */
  public static List<ListItem> searchScreenings(String searchText){
    List<Screening> screenings = Screening.find(Screening.class, "Node_Name LIKE ?", "%" + searchText + "%");

    List<ListItem> results = new ArrayList<ListItem>();
    for (Screening item : screenings) {
      if(!item.DocumentMenuItemHideInNavigation) {
        ListItem li = new ListItem();
        li.NodeID = item.NodeID;
        li.NodeName = item.NodeName;
        li.ClassType = Constants.TYPE_SCREENING;
        results.add(li);
      }
    }
    return results;
  }

  public static List<ListItem> getAllScreeningItems(){
    // listAll takes no ORDER BY, so these items are not sorted by name as the test and condition
    // lists are.
    List<Screening> screenings = Screening.listAll(Screening.class);
    List<ListItem> results = new ArrayList<ListItem>();
    for (Screening item : screenings) {
      if(!item.DocumentMenuItemHideInNavigation) {
        ListItem li = new ListItem();
        li.NodeID = item.NodeID;
        li.NodeName = item.NodeName;
        li.ClassType = Constants.TYPE_SCREENING;
        results.add(li);
      }
    }
    return results;
  }

  /**
   * Imports lto_ScreeningDetail rows; NodeParentID links each one to the node that
   * getChildScreeningDetails is asked about.
   */
  public static void saveScreeningDetail(JSONObject data){
    try{
      JSONArray children = data.getJSONArray("lto_ScreeningDetail");
      for(int i = 0; i < children.length(); i++)
      {
        JSONObject obj = (JSONObject)children.get(i);

        ScreeningDetail screening = getScreeningDetail(obj.getInt("NodeID"));
        screening.Content = obj.getString("Content");
        screening.Published = 1;
        screening.DocumentID = obj.getInt("DocumentID");
        screening.NodeAlias = obj.getString("NodeAlias");
        screening.DocumentNamePath = obj.getString("DocumentNamePath");
        screening.DocumentModifiedWhen = obj.getString("DocumentModifiedWhen");
        screening.DocumentCreatedWhen = obj.getString("DocumentCreatedWhen");
        screening.NodeName = Utils.cleanName(obj.getString("NodeName"));
        screening.ScreeningDetailID = obj.getInt("ScreeningDetailID");
        screening.DocumentName = obj.getString("DocumentName");
        screening.NodeAliasPath = obj.getString("NodeAliasPath");
        screening.NodeOrder = obj.getInt("NodeOrder");
        screening.NodeParentID = obj.getInt("NodeParentID");
        screening.DocumentMenuItemHideInNavigation = obj.getBoolean("DocumentMenuItemHideInNavigation");
        screening.save();
      }
    }
    catch(JSONException ex){
      ex.printStackTrace();
    }
  }

  public static ScreeningDetail getScreeningDetail(Integer nodeId){
    List<ScreeningDetail> screenings = ScreeningDetail.find(ScreeningDetail.class, "Node_ID = ?", nodeId.toString());
    if (screenings.size() > 0)
      return screenings.get(0);
    else {
      ScreeningDetail screening = new ScreeningDetail();
      screening.NodeID = nodeId;
      return screening;
    }
  }
  /**
   * Children of one screening node by NodeParentID, in no requested order; a null parentNodeID
   * throws at toString.
   */
  public static List<ScreeningDetail> getChildScreeningDetails(Integer parentNodeID){
    return ScreeningDetail.find(ScreeningDetail.class, "Node_Parent_ID = ?", parentNodeID.toString());
  }

  /**
   * Reads the cms_MenuItem array, the same key as saveTestInformationCategory and saveUrinalysis,
   * but also requires MenuItemName and DocumentContent; the first row lacking either throws
   * JSONException, and earlier rows stay saved.
   */
  public static void saveHealthCheck(JSONObject data){
    try{
      JSONArray children = data.getJSONArray("cms_MenuItem");
      for(int i = 0; i < children.length(); i++)
      {
        JSONObject obj = (JSONObject)children.get(i);

        HealthCheck healthCheck = getHealthCheck(obj.getInt("NodeID"));
        healthCheck.MenuItemName = obj.getString("MenuItemName");
        healthCheck.Published = 1;
        healthCheck.DocumentID = obj.getInt("DocumentID");
        healthCheck.NodeAlias = obj.getString("NodeAlias");
        healthCheck.DocumentNamePath = obj.getString("DocumentNamePath");
        healthCheck.DocumentModifiedWhen = obj.getString("DocumentModifiedWhen");
        healthCheck.DocumentCreatedWhen = obj.getString("DocumentCreatedWhen");
        healthCheck.NodeName = obj.getString("NodeName");
        healthCheck.NodeOrder = obj.getInt("NodeOrder");
        healthCheck.NodeLevel = obj.getInt("NodeLevel");
        healthCheck.DocumentName = obj.getString("DocumentName");
        healthCheck.NodeAliasPath = obj.getString("NodeAliasPath");
        healthCheck.NodeParentID = obj.getInt("NodeParentID");
        healthCheck.NodeHasChildren = obj.getBoolean("NodeHasChildren");
        healthCheck.DocumentMenuItemHideInNavigation = obj.getBoolean("DocumentMenuItemHideInNavigation");

        healthCheck.DocumentContent = obj.getString("DocumentContent");
        healthCheck.save();
      }
    }
    catch(JSONException ex){
      ex.printStackTrace();
    }
  }

  /**
   * Lookup-or-new by NodeID, as in the other helpers.
   */
  public static HealthCheck getHealthCheck(Integer nodeId){
    List<HealthCheck> healthChecks = HealthCheck.find(HealthCheck.class, "Node_ID = ?", nodeId.toString());
    if (healthChecks.size() > 0)
      return healthChecks.get(0);
    else {
      HealthCheck healthCheck = new HealthCheck();
      healthCheck.NodeID = nodeId;
      return healthCheck;
    }
  }

  /**
   * Field for field the same as saveHealthCheck but writing Urinalysis records; which table
   * receives a cms_MenuItem payload depends only on which of the three methods the caller picks.
   */
  public static void saveUrinalysis(JSONObject data){
    try{
      JSONArray children = data.getJSONArray("cms_MenuItem");
      for(int i = 0; i < children.length(); i++)
      {
        JSONObject obj = (JSONObject)children.get(i);

        Urinalysis urinalysis = getUrinalysis(obj.getInt("NodeID"));
        urinalysis.MenuItemName = obj.getString("MenuItemName");
        urinalysis.Published = 1;
        urinalysis.DocumentID = obj.getInt("DocumentID");
        urinalysis.NodeAlias = obj.getString("NodeAlias");
        urinalysis.DocumentNamePath = obj.getString("DocumentNamePath");
        urinalysis.DocumentModifiedWhen = obj.getString("DocumentModifiedWhen");
        urinalysis.DocumentCreatedWhen = obj.getString("DocumentCreatedWhen");
        urinalysis.NodeName = obj.getString("NodeName");
        urinalysis.NodeOrder = obj.getInt("NodeOrder");
        urinalysis.NodeLevel = obj.getInt("NodeLevel");
        urinalysis.DocumentName = obj.getString("DocumentName");
        urinalysis.NodeAliasPath = obj.getString("NodeAliasPath");
        urinalysis.NodeParentID = obj.getInt("NodeParentID");
        urinalysis.NodeHasChildren = obj.getBoolean("NodeHasChildren");
        urinalysis.DocumentMenuItemHideInNavigation = obj.getBoolean("DocumentMenuItemHideInNavigation");

        urinalysis.DocumentContent = obj.getString("DocumentContent");
        urinalysis.save();
      }
    }
    catch(JSONException ex){
      ex.printStackTrace();
    }
  }

  public static Urinalysis getUrinalysis(Integer nodeId){
    List<Urinalysis> urinalyses = Urinalysis.find(Urinalysis.class, "Node_ID = ?", nodeId.toString());
    if (urinalyses.size() > 0)
      return urinalyses.get(0);
    else {
      Urinalysis analysis = new Urinalysis();
      analysis.NodeID = nodeId;
      return analysis;
    }
  }

  /**
   * Imports lto_Glossary rows; GlossaryName and AlsoKnownAs are stored as received, while
   * NodeName, which getAllGlossaryListItems sorts and shows, passes through Utils.cleanName.
   */
  public static void saveGlossary(JSONObject data){
    try{
      JSONArray children = data.getJSONArray("lto_Glossary");
      for(int i = 0; i < children.length(); i++)
      {
        JSONObject obj = (JSONObject)children.get(i);
        Glossary glossary = getGlossary(obj.getInt("NodeID"));
        glossary.Content = obj.getString("Content");
        glossary.GlossaryName = obj.getString("GlossaryName");
        glossary.AlsoKnownAs = obj.getString("AlsoKnownAs");
        glossary.Published = 1;
        glossary.DocumentID = obj.getInt("DocumentID");
        glossary.NodeAlias = obj.getString("NodeAlias");
        glossary.DocumentNamePath = obj.getString("DocumentNamePath");
        glossary.DocumentModifiedWhen = obj.getString("DocumentModifiedWhen");
        glossary.DocumentCreatedWhen = obj.getString("DocumentCreatedWhen");
        glossary.NodeName = Utils.cleanName(obj.getString("NodeName"));
        glossary.NodeOrder = obj.getInt("NodeOrder");

        glossary.NodeLevel = obj.getInt("NodeLevel");
        glossary.DocumentName = obj.getString("DocumentName");
        glossary.NodeAliasPath = obj.getString("NodeAliasPath");
        glossary.NodeParentID = obj.getInt("NodeParentID");
        glossary.DocumentNodeID = obj.getInt("DocumentNodeID");

        glossary.DocumentMenuItemHideInNavigation = obj.getBoolean("DocumentMenuItemHideInNavigation");

        glossary.save();
      }
    }
    catch(JSONException ex){
      ex.printStackTrace();
    }
  }

  /**
   * First glossary entry with this NodeID, or an unsaved one holding only the NodeID.
   */
  public static Glossary getGlossary(Integer nodeId){
    List<Glossary> glossaries = Glossary.find(Glossary.class, "Node_ID = ?", nodeId.toString());
    if (glossaries.size() > 0)
      return glossaries.get(0);
    else {
      Glossary glossary = new Glossary();
      glossary.NodeID = nodeId;
      return glossary;
    }
  }

  /**
   * True once any SyncDate row exists, which saveSyncDate creates; it says nothing about how
   * recent the sync was.
   */
  public static boolean isSynced(){
    List<SyncDate> syncDate = SyncDate.listAll(SyncDate.class);
    return syncDate.size() > 0;
  }

  /**
   * Keeps one SyncDate row: updates the first if any exist, otherwise creates it, so repeated
   * calls never add rows.
   */
  public static void saveSyncDate(){
    List<SyncDate> syncDate = SyncDate.listAll(SyncDate.class);
    if(syncDate.size() > 0){
      SyncDate sync = syncDate.get(0);
      sync.LastSyncDate = Utils.getTodaysDate();
      sync.save();
    }
    else {
      SyncDate sync = new SyncDate();
      sync.LastSyncDate = Utils.getTodaysDate();
      sync.save();
    }
  }

  /**
   * Returns the first row's LastSyncDate; when no sync has been recorded it returns a fixed early
   * default instead of null, so callers always get a string.
   */
  public static String getSyncDate(){
    List<SyncDate> syncDate = SyncDate.listAll(SyncDate.class);
    if(syncDate.size() > 0){
      SyncDate sync = syncDate.get(0);
      return sync.LastSyncDate;
    }
    return "1971-01-01";
  }

}
