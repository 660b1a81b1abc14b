/*
 * Reuses the participant screen's loading with the record row type, the get_task_record_list
 * action and the signed-in seller's id, and stops the row timers when the screen closes.
 */
package com.elvelin.framework.bountytask.activity;

import com.elvelin.framework.bountytask.adapter.BountyPartUserRecordAdapter;
import com.elvelin.framework.bountytask.entity.BountyPartUserRecordEntity;
import com.elvelin.framework.util.UserManager;
import com.google.gson.reflect.TypeToken;

/** The signed-in seller's task records. */
public class BountyPartUserRecordActivity extends BountyPartUserActivity {
	/**
	 * Kept as a field so onDestroy can reach the same adapter that load() created.
	 */
	private BountyPartUserRecordAdapter adapter;

	@Override
	void load() {
		adapter = new BountyPartUserRecordAdapter(this);
		list(adapter, adapter.getList(), new TypeToken<ListResponse<BountyPartUserRecordEntity>>() {}.getType(),
				"get_task_record_list", "seller_id", UserManager.getUserEntity().getSeller_id());
	}

	@Override
	protected void onDestroy() {
		// The rows' countdowns would otherwise keep writing to this closed screen until they end.
		adapter.cancelTimers();
		super.onDestroy();
	}
}
