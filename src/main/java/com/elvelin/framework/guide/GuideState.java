/*
 * Scans all guide rows: a -1 returns true at once; otherwise the result is true only when no state
 * is 0. States 1, 0, 2 give false, and an empty table gives true.
 */
package com.elvelin.framework.guide;

import com.elvelin.framework.db.AppTaskManager;
import com.elvelin.framework.guide.entity.GuideEntity;

/** Whether the new-user guide is over: broken off (a task at -1) or no task left due (state 0). */
public class GuideState {

	public static boolean isCompleted() {
		boolean due = false;
		for (GuideEntity entity : AppTaskManager.getInstance().getGuides()) {
			if (entity.state == -1) {
				return true;
			}
			due |= entity.state == 0;
		}
		return !due;
	}
}
