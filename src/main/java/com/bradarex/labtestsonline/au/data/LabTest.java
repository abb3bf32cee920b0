/*
 * Holds everything stored for one lab test as a Sugar ORM record: names, sample and preparation
 * notes, at-a-glance sections, test usage and results text, related links and node tree fields.
 * Unlike the other content records, its column list does not match its field names exactly. Fields
 * in some grouped families get an underscore spliced in, so columnNames returns names such as
 * Glance_WhyGetTested while the Java fields stay unchanged.
 */
package com.bradarex.labtestsonline.au.data;

import android.text.TextUtils;

import com.orm.SugarRecord;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class LabTest extends SugarRecord<LabTest> {

    public int TestItemID;

    public String LastReviewDate;
    public String SortValue;
    public String FormalTestName;
    public String FullName;
    public String TheTestAnythingElse;
    public String SampleCollected;

    public String SiteName;
    public String DocumentCreatedWhen;
    public int NodeOrder;
    public String SampleTested;
    public boolean DocumentIsArchived;
    public String TestName;
    public String GlanceWhenGetTested;
    public boolean NodeHasChildren;
    public String NodeAliasPath;
    public String AlsoKnownAs;
    public String GlanceSampleRequired;
    public String SKUImagePath;
    public int NodeLevel;
    public String NodeHasLinks;
    public String NodeName;
    public String NodeGUID;
    public String RelatedExternalLinks;
    public String GlanceTestPreparation;
    public boolean DocumentMenuItemHideInNavigation;
    public String GlanceWhyGetTested;
    public int NodeID;
    public int DocumentID;
    public String SamplePreparation;
    public String RelatedTests;
    public String DocumentName;
    public String DocumentNamePath;
    public String TheTestUsed;
    public String TheTestOrdered;
    public int Published;
    public int NodeParentID;
    public String NodeAlias;
    public String DocumentUrlPath;
    public int DocumentNodeID;
    public String OverviewContent;
    public String TheTestResults;
    public String DocumentMenuRedirectUrl;
    public String DocumentModifiedWhen;

    /**
     * Tests the prefixes in a fixed order, but no field name here matches more than one, so the
     * order does not change the outcome. Names that match none, such as RelatedTests or
     * SKUImagePath, pass through unchanged.
     */
    private static List<String> objectProperties(Object object) {

        Field[] fields = object.getClass().getDeclaredFields();

        List<String> columns = new ArrayList<String>();

        for (final Field field : fields) {
            field.setAccessible(true);
            // Grouped fields get an underscore after their prefix in the column list
            if (field.getName().startsWith("Glance")) {
                // Offset 6 is the length of "Glance", so GlanceSampleRequired becomes
                // Glance_SampleRequired.
                columns.add(new StringBuffer(field.getName()).insert(6, "_").toString());
            }
            else if (field.getName().startsWith("Sample")) {
                // Offset 6 is the length of "Sample", so SampleCollected becomes Sample_Collected
                // and SamplePreparation becomes Sample_Preparation.
                columns.add(new StringBuffer(field.getName()).insert(6, "_").toString());
            }
            else if (field.getName().startsWith("TheTest")) {
                // Offset 7 is the length of "TheTest", so TheTestResults becomes TheTest_Results.
                columns.add(new StringBuffer(field.getName()).insert(7, "_").toString());
            }
            else if (field.getName().startsWith("RelatedExternal")) {
                // The check uses the longer prefix "RelatedExternal", but offset 7 falls just
                // after "Related", so RelatedExternalLinks becomes Related_ExternalLinks.
                columns.add(new StringBuffer(field.getName()).insert(7, "_").toString());
            }
            else {
                columns.add(field.getName());
            }
        }

        return columns;
    }

    /**
     * Returns the rewritten names comma-joined in reflection order. Only the field names in this
     * list are rewritten, never the fields themselves.
     */
    public static String columnNames() {
        return TextUtils.join(",", objectProperties(new LabTest()));
    }

}
