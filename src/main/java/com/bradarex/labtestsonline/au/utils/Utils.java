package com.bradarex.labtestsonline.au.utils;

import com.bradarex.labtestsonline.au.data.AboutUsCategory;
import com.bradarex.labtestsonline.au.data.Condition;
import com.bradarex.labtestsonline.au.data.ConditionDetail;
import com.bradarex.labtestsonline.au.data.Constants;
import com.bradarex.labtestsonline.au.data.Glossary;
import com.bradarex.labtestsonline.au.data.HealthCheck;
import com.bradarex.labtestsonline.au.data.InsideTheLab;
import com.bradarex.labtestsonline.au.data.InsideTheLabAccordion;
import com.bradarex.labtestsonline.au.data.LabTest;
import com.bradarex.labtestsonline.au.data.ListItem;
import com.bradarex.labtestsonline.au.data.Screening;
import com.bradarex.labtestsonline.au.data.ScreeningDetail;
import com.bradarex.labtestsonline.au.data.Staff;
import com.bradarex.labtestsonline.au.data.UnderstandingYourTest;
import com.bradarex.labtestsonline.au.data.Urinalysis;
import com.orm.SugarRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * The stored page types that a site path can lead to, each with the ClassType its screen
     * expects, in the order they are looked up.
     */
    private static final Object[][] URL_TYPES = {
            {LabTest.class, Constants.TYPE_TEST},
            {Glossary.class, Constants.TYPE_GLOSSARY},
            {Condition.class, Constants.TYPE_CONDITIONS},
            {ConditionDetail.class, Constants.TYPE_CONDITION_DETAIL},
            {Screening.class, Constants.TYPE_SCREENING},
            {ScreeningDetail.class, Constants.TYPE_SCREENING_DETAIL},
            {InsideTheLab.class, Constants.TYPE_INSIDE_THE_LAB},
            {InsideTheLabAccordion.class, Constants.TYPE_INSIDE_THE_LAB_ACCORDION},
            {UnderstandingYourTest.class, Constants.TYPE_UNDERSTANDING_YOUR_TEST},
            {AboutUsCategory.class, Constants.TYPE_ABOUTUS},
            {Staff.class, Constants.TYPE_STAFF},
            {HealthCheck.class, Constants.TYPE_HEALTH_CHECK},
            {Urinalysis.class, Constants.TYPE_URINALYSIS},
    };

    /**
     * The page stored under a site path such as "/learning/test-index/ferritin" (a leading "~",
     * a query and a trailing "/" are ignored, and so is case), or null when no page has it.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static ListItem getUrlObject(String path) {
        if (path == null) return null;
        path = path.split("[?#]")[0].trim();
        if (path.startsWith("~")) path = path.substring(1);
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);

        for (Object[] type : URL_TYPES) {
            List<?> found = SugarRecord.find((Class) type[0], "Node_Alias_Path = ? COLLATE NOCASE", path);
            if (!found.isEmpty()) {
                try {
                    Object record = found.get(0);
                    ListItem item = new ListItem();
                    item.NodeID = record.getClass().getField("NodeID").getInt(record);
                    item.NodeName = (String) record.getClass().getField("NodeName").get(record);
                    item.ClassType = (Integer) type[1];
                    return item;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }

    /**
     * A name fit for lists, sorting and the A-Z index: no surrounding or doubled white space, so
     * its first character is its first letter.
     */
    public static String cleanName(String name) {
        if (name == null) return null;
        return name.replace('\u00a0', ' ').replaceAll("\\s+", " ").trim();
    }

    /**
     * A CMS HTML field ready to insert into a page: the CDATA markers around it are removed.
     */
    public static String cleanHtml(String html) {
        if (html == null) return "";
        return html.replace("<![CDATA[", "").replace("]]>", "").trim();
    }

    private static final Pattern YOUTUBE_FRAME = Pattern.compile("<iframe[^>]*youtube[^>]*>", Pattern.CASE_INSENSITIVE);

    /**
     * Sizes each embedded YouTube player to the given width (in CSS pixels) at 16:9. A width of
     * zero or less, as before layout, fits the player to the page instead.
     */
    public static String handleYoutube(String html, float width) {
        Matcher matcher = YOUTUBE_FRAME.matcher(html);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String frame = matcher.group().replaceAll("\\s(width|height)\\s*=\\s*(\"[^\"]*\"|'[^']*'|\\S+)", "");
            String size = width > 0
                    ? " width=\"" + (int) width + "\" height=\"" + (int) (width * 9 / 16) + "\""
                    : " width=\"100%\"";
            frame = frame.replaceFirst("(?i)^<iframe", "<iframe" + size);
            matcher.appendReplacement(result, Matcher.quoteReplacement(frame));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    /** The date and time stored on a new bookmark. */
    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** Today as the sync filter's date literal, e.g. "2016-03-02". */
    public static String getTodaysDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private static final Pattern JSON_DATE = Pattern.compile("Date\\((-?\\d+)");

    /**
     * The CMS's JSON date "/Date(1456876800000)/" (milliseconds, maybe with an offset after them)
     * as a date to show, e.g. "2 March 2016". Any other text is returned as it is.
     */
    public static String convertDate(String jsonDate) {
        if (jsonDate == null) return "";
        Matcher matcher = JSON_DATE.matcher(jsonDate);
        if (!matcher.find()) return jsonDate;
        return new SimpleDateFormat("d MMMM yyyy", Locale.US).format(new Date(Long.parseLong(matcher.group(1))));
    }
}
