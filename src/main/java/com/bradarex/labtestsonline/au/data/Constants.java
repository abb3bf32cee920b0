/*
 * Collects shared, app-wide values: the content service and site base addresses, a contact form
 * name, the CSS and JavaScript fragments prepended to HTML shown in web views, and integer codes
 * that tell the content types apart. All of them are public static and not final, so any code can
 * reassign them at runtime.
 */
package com.bradarex.labtestsonline.au.data;

public class Constants {

    public static String FORM_CONTACT = "LTOAppContactForm";

    /**
     * Base address of the REST content service; the site root sits in the next field.
     */
    public static String APP_URL = "http://www.labsite.example/rest/content/currentsite/en-us";

    public static String SITE_URL = "http://www.labsite.example";

    public static String CSS_WEBVIEW = "<style type=\"text/css\">@font-face {    font-family: Lato-Light;    src: url(\"file:///android_asset/fonts/Lato-Light.ttf\")}@font-face {    font-family: Lato-Regular;    src: url(\"file:///android_asset/fonts/Lato-Regular.ttf\")}body {    font-family: Lato-Light;    font-size: small;}h1 { color:#088040; font-family: Lato-Light; font-size: x-large; font-weight: normal }h3 { margin: 0px 0px 0px 0px; padding: 0px 0px 0px 0px; font-size: medium; font-family: Lato-Light; }h6 { margin: 0px 0px 0px 0px; padding: 0px 0px 0px 0px; font-size: medium; text-transform: uppercase; font-family: Lato-Light; }a { color: #088040; text-decoration: none }img{display: inline; height: auto; max-width: 70%;} table th {font-size: small;padding: 6px 0 6px 14px;border: 1px solid #fff;background: #00a664;color: #fff;text-align: left;font-weight: 400;text-transform: uppercase; }table td {font-size: small;padding: 6px 0 6px 14px;border: 1px solid #fff;background: #f6f6f6;color: #333;text-align: left;}</style>";
    /**
     * Defines a page-level scrollTo(element) that looks up an element by id and calls
     * scrollIntoView(true), which lines the element's top up with the top of the view. An id that
     * is not on the page makes getElementById return null and the call throw in the page script.
     */
    public static String JAVASCRIPT = "<script type=\"text/javascript\"> \n" +
            "      function scrollTo(element) {\n" +
            "        document.getElementById(element).scrollIntoView(true);\n" +
            "      }\n" +
            "\n" +
            "</script>";
    public static int TOTAL_OBJECTS = 19;
    /**
     * Content type codes run from 1 through 20, one distinct value per content kind, so each code
     * identifies exactly one type.
     */
    public static int TYPE_TEST_INFORMATION_CATS = 1;
    public static int TYPE_TEST = 2;
    public static int TYPE_FAQ = 3;
    public static int TYPE_CONDITIONS = 4;
    public static int TYPE_CONDITION_DETAIL = 5;
    public static int TYPE_SCREENING = 6;
    public static int TYPE_SCREENING_DETAIL = 7;
    public static int TYPE_NEWS = 8;
    public static int TYPE_NEWS_CATEGORY = 9;
    public static int TYPE_INSIDE_THE_LAB = 10;
    public static int TYPE_INSIDE_THE_LAB_ACCORDION = 11;
    public static int TYPE_UNDERSTANDING_YOUR_TEST = 12;
    public static int TYPE_UNDERSTANDING_YOUR_TEST_ACCORDION = 13;
    public static int TYPE_GLOSSARY = 14;
    public static int TYPE_ABOUTUS = 15;
    public static int TYPE_ABOUT_ACCORDION = 16;
    public static int TYPE_STAFF = 17;
    public static int TYPE_TERMS = 18;
    public static int TYPE_HEALTH_CHECK = 19;
    public static int TYPE_URINALYSIS = 20;
}
