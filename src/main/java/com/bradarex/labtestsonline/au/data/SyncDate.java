/*
 * Sugar ORM record holding a single last-synchronisation date, kept as a string.
 */
package com.bradarex.labtestsonline.au.data;

import com.orm.SugarRecord;

public class SyncDate extends SugarRecord<SyncDate> {

    public String LastSyncDate;

}
