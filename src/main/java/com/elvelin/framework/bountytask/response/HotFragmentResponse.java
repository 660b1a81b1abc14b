/*
 * Reply wrapper carrying the list of hot tasks in Data.
 */
package com.elvelin.framework.bountytask.response;

import com.elvelin.framework.bountytask.entity.HotFragmentEntity;

import java.util.List;

public class HotFragmentResponse {
	public List<HotFragmentEntity> Data;
}
