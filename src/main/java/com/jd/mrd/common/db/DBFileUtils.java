/*
 * Deletes from the app's database directory every database file whose name does not contain the
 * given name; any failure is only printed.
 */
package com.jd.mrd.common.db;

import android.content.Context;

import java.io.File;

public class DBFileUtils {

    /**
     * 删除该数据库同一个目录中的其他数据库文件，不删除当前数据库文件
     *
     * @param context
     */
    public static void delAllDBFile(Context context, String newDataBaseName) {
        try {
            String[] databaseList = context.databaseList();
            for (int i = 0; i < databaseList.length; i++) {
                // The substring test keeps the current database and its companion files: with name
                // "a.db", the file "a.db-journal" is kept too.
                if (databaseList[i].indexOf(newDataBaseName) == -1) {
                    File databasePath = context.getDatabasePath(databaseList[i]);
                    if (databasePath.exists()) {
                        databasePath.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
