/*
 * Five task categories: main, branch, daily, activity and other.
 */
package com.quadatix.android.gatasdkbase.enums;

/**任务类型*/
public enum GATATaskType {
	GATA_Main, GATA_Branch, GATA_Daily, GATA_Activity, GATA_Other
}
