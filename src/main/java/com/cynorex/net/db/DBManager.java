/*
 * Opens a SQLite database through DBHelper and runs filtered queries over song and singer
 * first-character tables. It returns the distinct first characters packed into fixed-size string
 * pages. instance() lazily creates one shared manager whose writable handle both select methods
 * use; close() releases that handle and clears the shared instance so the next instance() call
 * builds a new one. Each select method builds its WHERE clause from its filter arguments and binds
 * only the spelling as a parameter. It then joins every returned firstword into one string and
 * slices that string into chunks of onceQueryCount characters.
 */
package com.cynorex.net.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
    private DBHelper helper;
    private SQLiteDatabase db;
    /**
     * Shared manager handed out by instance(); close() sets it back to null when called on that
     * same object.
     */
    private static DBManager dbManager = null;

    /**
     * Synchronized so that concurrent first calls create only one manager; later calls return it
     * whatever context they pass.
     */
    public static synchronized DBManager instance(Context context) {
        if (dbManager == null) {
            dbManager = new DBManager(context);
        }
        return dbManager;
    }

    /**
     * Opens the writable handle at construction, so the query methods use db without a null check;
     * calling the constructor directly gives a manager separate from the shared one.
     */
    public DBManager(Context context) {
        helper = new DBHelper(context);
        db = helper.getWritableDatabase();
    }

    /**
     * 获取歌曲列表（第分组首汉字）
     *
     * @param cls             点歌分类
     * @param spell           拼音
     * @param words           字数
     * @param language        语种
     * @param isIs9           是否I9
     * @param onceQueryCount  每次查询数量
     */
    public List<String> selectMusic(int cls, String spell, int words, int language, int isIs9,
                                    int onceQueryCount) {
        // The class number picks the table by name; "where 1 = 1" lets every later filter start
        // with "and".
        String sql = "SELECT firstword from musicwithfirstword_" + cls + " where 1 = 1 ";
        List<String> args = new ArrayList<String>();
        // An empty spell means no spelling filter, and spell must not be null; the spelling is the
        // only value bound as a parameter.
        if (spell.length() != 0) {
            sql += " and firstspell = ? ";
            args.add(spell);
        }
        if (language != 0) {
            sql += " and language = " + language + " ";
        }
        // The value 2 turns this filter off; any other value is matched exactly.
        if (isIs9 != 2) {
            sql += " and isis9 = " + isIs9 + " ";
        }
        if (words > 0) {
            // Counts above 9 share one bucket, so words = 12 becomes "words > 9"; zero or negative
            // turns the filter off.
            if (words > 9) {
                sql += " and words > 9 ";
            } else {
                sql += " and words = " + words + " ";
            }
        }
        sql += " group by firstword order by strokeorder,firstspell";
        String tmpstr = "";
        String temp = "";
        List<String> list = new ArrayList<String>();
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        // Each row's first character is appended, so the string keeps the strokeorder, firstspell
        // order.
        while (cursor.moveToNext()) {
            tmpstr += cursor.getString(0);
        }
        cursor.close();
        int div;
        // Ceiling division: 23 characters with onceQueryCount 10 gives div 3 and pages of 10, 10
        // and 3. No rows give an empty list, and onceQueryCount 0 throws ArithmeticException.
        if (tmpstr.length() % onceQueryCount == 0) {
            div = tmpstr.length() / onceQueryCount;
        } else {
            div = tmpstr.length() / onceQueryCount + 1;
        }
        for (int i = 0; i < div; i++) {
            int begin = i * onceQueryCount;
            int end = (i + 1) * onceQueryCount;
            if (end > tmpstr.length()) {
                end = tmpstr.length();
            }
            temp = tmpstr.substring(begin, end);
            list.add(temp);
        }
        return list;
    }
    /**
     * 获取歌手列表（第分组首汉字）
     *
     * @param cls             点歌分类
     * @param spell           拼音
     * @param stroke          比划
     * @param onceQueryCount  每次查询数量
     */
    public List<String> selectSinger(int cls, String spell, int stroke, int onceQueryCount) {
        String sql = "";
        List<String> args = new ArrayList<String>();
        // Classes 0 to 3 read singerwithfirstword_<cls>. Any other value, negative ones included,
        // unions four column sets from singerviewwithfirstword_<cls - 3>, so cls 5 reads view 2.
        if (cls == 0) {
            sql = "select firstword from singerwithfirstword_0 where firstword <> '' ";
            if (spell.length() != 0) {
                sql += " and firstspell = ? ";
                args.add(spell);
            }
            if (stroke != 0) {
                // Stroke counts above 21 share one bucket; 0 turns the filter off.
                if (stroke > 21) {
                    sql += " and stroke > 21 ";
                } else {
                    sql += " and stroke = " + stroke + " ";
                }
            }
            sql += " group by firstword order by strokeorder,firstspell";
        } else if (cls < 4 && cls > 0) {
            sql = "select firstword from singerwithfirstword_" + cls + " where firstword <> '' ";
            if (spell.length() != 0) {
                sql += " and firstspell = ? ";
                args.add(spell);
            }
            if (stroke != 0) {
                if (stroke > 21) {
                    sql += " and stroke > 21 ";
                } else {
                    sql += " and stroke = " + stroke + " ";
                }
            }
            sql += " group by firstword order by strokeorder,firstspell";
        } else {
            sql += "select firstword from (";
            // the same view is queried four times, once per firstword/firstspell/stroke column set
            for (int i = cls - 3, j = 1; j < 5; j++) {
                String temp = "select firstword" + j + " as firstword,firstspell" + j
                        + " as firstspell from singerviewwithfirstword_" + i
                        + " where firstword <> '' ";
                if (spell.length() != 0) {
                    temp += " and firstspell" + j + " = ? ";
                    // Adding one bound value per subquery keeps args aligned with up to four
                    // placeholders in union order.
                    args.add(spell);
                }
                if (stroke != 0) {
                    if (stroke > 21) {
                        temp += " and stroke" + j + " > 21 ";
                    } else {
                        temp += " and stroke" + j + " = " + stroke + " ";
                    }
                }
                // The last subquery gets no trailing "union all", so the parenthesised query stays
                // valid.
                if (j == 4) {
                    sql += temp;
                } else {
                    sql += temp + " union all ";
                }
            }
            // This branch sorts by firstword descending rather than by stroke order.
            sql += ") as singerview group by firstword order by firstword desc";
        }
        String tmpstr = "";
        String temp = "";
        List<String> list = new ArrayList<String>();
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));
        while (cursor.moveToNext()) {
            tmpstr += cursor.getString(0);
        }
        cursor.close();
        int div;
        // Same ceiling-division paging as selectMusic, with the same empty and zero cases.
        if (tmpstr.length() % onceQueryCount == 0) {
            div = tmpstr.length() / onceQueryCount;
        } else {
            div = tmpstr.length() / onceQueryCount + 1;
        }
        for (int i = 0; i < div; i++) {
            int begin = i * onceQueryCount;
            int end = (i + 1) * onceQueryCount;
            if (end > tmpstr.length()) {
                end = tmpstr.length();
            }
            temp = tmpstr.substring(begin, end);
            list.add(temp);
        }
        return list;
    }

    /**
     * Closes the shared handle and clears the singleton, so the next instance() call opens a new
     * manager.
     */
    public void close() {
        // Clears the shared reference only when this object is the shared one, so closing a
        // directly constructed manager leaves instance() returning the existing manager.
        db.close();
        if (dbManager == this) {
            dbManager = null;
        }
    }

}
