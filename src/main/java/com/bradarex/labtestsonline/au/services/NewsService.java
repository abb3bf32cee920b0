/*
 * Stores news articles and news categories synced from JSON and reads them back as list items.
 * saveNews and saveNewsCategory upsert rows keyed by NodeID through getNews and getNewsCategory,
 * which return a stored row or a new record holding only the node ID. Both save methods mark each
 * row published. The read methods either search titles, summaries and body text, list rows, or
 * pick published articles under an alias-path prefix. The prefix lists are ordered newest first by
 * sortNewsList, which ranks each release date by the first number found in it.
 */
package com.bradarex.labtestsonline.au.services;

import android.util.Log;

import com.bradarex.labtestsonline.au.data.Constants;
import com.bradarex.labtestsonline.au.data.ListItem;
import com.bradarex.labtestsonline.au.data.News;
import com.bradarex.labtestsonline.au.data.NewsCategory;
import com.bradarex.labtestsonline.au.data.NewsListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsService {
    /**
     * Reads the "cms_News" array. A JSONException on any entry stops the loop with the earlier
     * entries already saved and is only printed. NewsID is copied from the payload, but rows are
     * matched by NodeID.
     */
    public static void saveNews(JSONObject jsonObject) {
        try {
            JSONArray newsJSONArray = jsonObject.getJSONArray("cms_News");
            for (int i=0; i<newsJSONArray.length(); i++) {
                JSONObject jsonObj = (JSONObject) newsJSONArray.get(i);
                News news = getNews(jsonObj.getInt("NodeID"));

                news.NewsReleaseDate = jsonObj.getString("NewsReleaseDate");
                news.NewsTeaser = jsonObj.getString("NewsTeaser");
                news.NewsSummary = jsonObj.getString("NewsSummary");
                news.NewsText = jsonObj.getString("NewsText");
                news.NewsTitle = jsonObj.getString("NewsTitle");
                news.Published = 1;
                news.DocumentID = jsonObj.getInt("DocumentID");
                news.NodeAlias = jsonObj.getString("NodeAlias");
                news.DocumentNamePath = jsonObj.getString("DocumentNamePath");
                news.DocumentModifiedWhen = jsonObj.getString("DocumentModifiedWhen");
                news.DocumentCreatedWhen = jsonObj.getString("DocumentCreatedWhen");
                news.NodeName = jsonObj.getString("NodeName");
                news.NewsID = jsonObj.getInt("NewsID");
                news.DocumentName = jsonObj.getString("DocumentName");
                news.NodeAliasPath = jsonObj.getString("NodeAliasPath");
                news.NodeParentID = jsonObj.getInt("NodeParentID");
                news.DocumentMenuItemHideInNavigation =  jsonObj.getBoolean("DocumentMenuItemHideInNavigation");

                news.save();
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With no stored row it returns a new record holding only NodeID; nodeID must not be null.
     */
    public static News getNews(Integer nodeID) {
        List<News> result = News.find(News.class,"Node_ID = ?", nodeID.toString());
        if (result.size() > 0) {
            return result.get(0);
        }
        else {
            News news = new News();
            news.NodeID = nodeID;
            return news;
        }
    }

    /**
     * Binds one wildcard pattern to three placeholders, so an article matching in its title,
     * summary or body comes back as a single row. Hidden articles are dropped in the loop, and the
     * final count goes to the debug log.
     */
    public static List<ListItem> searchNews(String searchText) {
        String likePattern = "%" + searchText + "%";
        List<News> result = News.findWithQuery(News.class,
                "Select * From News WHERE News_Title LIKE ? " +
                        "OR News_Summary LIKE ? " +
                        "OR News_Text LIKE ?", likePattern, likePattern, likePattern);
        List<ListItem> returnList = new ArrayList<ListItem>();
        for (News news : result) {
            if(!news.DocumentMenuItemHideInNavigation){
                ListItem tempNews =new ListItem();
                tempNews.NodeID = news.NodeID;
                tempNews.NodeName = news.NodeName;
                tempNews.ClassType = Constants.TYPE_NEWS;
                returnList.add(tempNews);
            }
        }
        Log.d("Searching News", String.valueOf(returnList.size()));
        return returnList;
    }

    /**
     * Returns every stored article in the order listAll yields, unpublished and hidden ones
     * included. ClassType and NodeAliasPath are left unset, unlike in getAllNews.
     */
    public static List<NewsListItem> getAllNewsItems(){
        List<News> allNews = News.listAll(News.class);
        List<NewsListItem> newsList = new ArrayList<>();
        for (News n : allNews){
            NewsListItem temp = new NewsListItem();
            temp.NodeID = n.NodeID;
            temp.NodeName = n.NodeName;
            temp.NewsReleaseDate = n.NewsReleaseDate;
            newsList.add(temp);
        }
        return newsList;
    }

    /**
     * Reads category nodes from a "cms_MenuItem" array, the same key the lab save methods read. A
     * JSONException stops the loop with the earlier entries kept.
     */
    public static void saveNewsCategory(JSONObject jsonObject) {
        try {
            JSONArray newsJSONArray = jsonObject.getJSONArray("cms_MenuItem");
            for (int i=0; i<newsJSONArray.length(); i++) {
                JSONObject jsonObj = (JSONObject) newsJSONArray.get(i);
                NewsCategory newsCategory = getNewsCategory(jsonObj.getInt("NodeID"));

                newsCategory.Published = 1;
                newsCategory.DocumentID = jsonObj.getInt("DocumentID");
                newsCategory.NodeAlias = jsonObj.getString("NodeAlias");
                newsCategory.DocumentNamePath = jsonObj.getString("DocumentNamePath");
                newsCategory.DocumentModifiedWhen = jsonObj.getString("DocumentModifiedWhen");
                newsCategory.DocumentCreatedWhen = jsonObj.getString("DocumentCreatedWhen");
                newsCategory.NodeName = jsonObj.getString("NodeName");
                newsCategory.DocumentName = jsonObj.getString("DocumentName");
                newsCategory.NodeAliasPath = jsonObj.getString("NodeAliasPath");
                newsCategory.NodeParentID = jsonObj.getInt("NodeParentID");
                newsCategory.NodeOrder = jsonObj.getInt("NodeOrder");
                newsCategory.NodeLevel = jsonObj.getInt("NodeLevel");
                newsCategory.DocumentMenuItemHideInNavigation =  jsonObj.getBoolean("DocumentMenuItemHideInNavigation");

                newsCategory.save();
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static NewsCategory getNewsCategory(Integer nodeID) {
        List<NewsCategory> result = NewsCategory.find(NewsCategory.class,"Node_ID = ?", nodeID.toString());
        if (result.size() > 0) {
            return result.get(0);
        }
        else {
            NewsCategory newsCategory = new NewsCategory();
            newsCategory.NodeID = nodeID;
            return newsCategory;
        }
    }

    /**
     * Fills in only NodeName, so NodeID stays unset and each top-level category is identified by
     * name alone. Hidden and unpublished categories are not filtered out.
     */
    public static List<ListItem> getAllNewsCategories() {
        List<NewsCategory> result = NewsCategory.findWithQuery(NewsCategory.class, "Select * From News_Category Where Node_Level = 2 Order By Node_Order");
        List<ListItem> returnList = new ArrayList<ListItem>();
        for (NewsCategory n : result) {
            ListItem t = new ListItem();
            t.NodeName = n.NodeName;
            returnList.add(t);
        }

        return returnList;
    }

    /**
     * Keeps only published rows and lets the database order them by the stored release-date value,
     * not by the numeric key sortNewsList uses.
     */
    public static List<NewsListItem> getAllNews(){
        List<News> allNews = News.findWithQuery(News.class,
                "Select * From News "+
                "Where PUBLISHED = 1 "+
                "ORDER BY NEWS_RELEASE_DATE DESC");
        List<NewsListItem> newsList = new ArrayList<>();
        for (News n : allNews){
            NewsListItem temp = new NewsListItem();
            temp.NodeName = n.NodeName;
            temp.NodeID = n.NodeID;
            temp.ClassType = Constants.TYPE_NEWS;
            temp.NewsReleaseDate = n.NewsReleaseDate;
            temp.NodeAliasPath = n.NodeAliasPath;
            newsList.add(temp);
        }
        return newsList;
    }

    /**
     * Picks published articles whose alias path starts with "/news/Pathology", then orders them in
     * Java with sortNewsList rather than in SQL.
     */
    public static List<NewsListItem> getPathologyNews() {
        List<News> result = News.findWithQuery(News.class, "Select * From News Where Node_Alias_Path LIKE '/news/Pathology%' AND PUBLISHED = 1");

        sortNewsList(result);

        List<NewsListItem> newsList = new ArrayList<NewsListItem>();
        for (News n : result) {
            NewsListItem temp = new NewsListItem();
            temp.NodeName = n.NodeName;
            temp.NodeID = n.NodeID;
            temp.ClassType = Constants.TYPE_NEWS;
            temp.NewsReleaseDate = n.NewsReleaseDate;
            newsList.add(temp);
        }
        return newsList;
    }

    /**
     * Same as getPathologyNews, for the "/news/Site" alias-path prefix.
     */
    public static List<NewsListItem> getSiteNews() {
        List<News> result = News.findWithQuery(News.class, "Select * From News Where Node_Alias_Path LIKE '/news/Site%' AND PUBLISHED = 1");

        sortNewsList(result);
        List<NewsListItem> newsList = new ArrayList<NewsListItem>();
        for (News n : result) {
            NewsListItem temp = new NewsListItem();
            temp.NodeName = n.NodeName;
            temp.NodeID = n.NodeID;
            temp.ClassType = Constants.TYPE_NEWS;
            temp.NewsReleaseDate = n.NewsReleaseDate;
            newsList.add(temp);
        }
        return newsList;
    }

    /**
     * Same as getPathologyNews, for the "/news/Latest" alias-path prefix.
     */
    public static List<NewsListItem> getSupporterNews() {
        List<News> result = News.findWithQuery(News.class, "Select * From News Where Node_Alias_Path LIKE '/news/Latest%' AND PUBLISHED = 1");

        sortNewsList(result);

        List<NewsListItem> newsList = new ArrayList<NewsListItem>();
        for (News n : result) {
            NewsListItem temp = new NewsListItem();
            temp.NodeName = n.NodeName;
            temp.NodeID = n.NodeID;
            temp.ClassType = Constants.TYPE_NEWS;
            temp.NewsReleaseDate = n.NewsReleaseDate;
            newsList.add(temp);
        }
        return newsList;
    }

    // Returns the first run of digits in the string as a number, or 0 if there is none.
    private static long stringToInteger(String stringToParse) {
        // A digit run too long for a long, such as twenty digits, makes parseLong throw
        // NumberFormatException.
        Pattern p = Pattern.compile(".*?" + "(\\d+)", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(stringToParse);
        // The lazy prefix used with find makes group 1 the earliest digit run. For example,
        // "12/03/2020" yields 12, since only that first run counts.
        if (m.find()) {
            return Long.parseLong(m.group(1));
        }

        return 0;
    }

    // Sorts the list in place by the numeric value of the release date, newest first.
    private static void sortNewsList(List<News> newsList) {
        // In each pass i, any later item with a larger key is swapped into position i, so position
        // i ends up holding the largest remaining key. For keys [3,5,4], pass 0 swaps 5 to the
        // front giving [5,3,4], and pass 1 swaps 4 ahead of 3 giving [5,4,3]. Equal keys are never
        // swapped, and dates with no digits get key 0 and sink to the end.
        for (int i = 0; i < newsList.size(); i++) {
            long max = stringToInteger(newsList.get(i).NewsReleaseDate);
            for (int j = i + 1; j < newsList.size(); j++) {
                long temp = stringToInteger(newsList.get(j).NewsReleaseDate);
                if (temp > max) {
                    News tempNews = newsList.get(i);
                    newsList.set(i, newsList.get(j));
                    newsList.set(j, tempNews);
                    // max must follow the key now at position i; without this update a later item
                    // between the old and new maximum would be swapped in wrongly.
                    max = temp;
                }
            }
        }
    }
}
