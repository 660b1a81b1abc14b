/*
 * Carries a task's joiners; join_detail starts empty rather than null.
 */
package com.elvelin.framework.bountytask.response;

import com.elvelin.framework.bountytask.entity.JoinDetails;

import java.util.ArrayList;
import java.util.List;

public class JoinDetailResponse {
	public List<JoinDetails> join_detail = new ArrayList<JoinDetails>();
}
