/*
 * A hot task with its stats and joiners. join_detail starts as an empty list rather than null when
 * nothing assigns it.
 */
package com.elvelin.framework.bountytask.entity;

import java.util.ArrayList;
import java.util.List;

public class HotFragmentEntity {
	public String id, title, icon, surplus_number;
	public double amount, hots;
	public int join_count, t_type, state, join_state, receive_state;
	public List<JoinDetails> join_detail = new ArrayList<JoinDetails>();
}
